package net.solvetra.jiaba.view;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;

/**
 * Photo preview paging and delete callbacks.
 */
public interface IPhotoPreviewActivityView {

    /**
     * flag is passed back to the view along with the loaded page.
     */
    void loadMoreSuccess(ArrayList<PhotoModel> photoModelList, int totalNum, int flag);

    void loadMoreFailure(String resultMessage, int getCode);
    void deleteFromServerFailure(String resultMessage);

    void deleteFromServerSuccess(String URL);

}
