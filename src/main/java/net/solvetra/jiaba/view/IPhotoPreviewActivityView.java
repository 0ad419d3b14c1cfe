package net.solvetra.jiaba.view;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;

/**
 * Photo preview paging and delete callbacks.
 */
public interface IPhotoPreviewActivityView {

    /**
     * totalCount is passed back to the view along with the loaded page.
     */
    void loadMoreSuccess(ArrayList<PhotoModel> photoModelList, int page, int totalCount);

    void loadMoreFailure(String resultMessage, int page);
    void deleteFromServerFailure(String resultMessage);

    void deleteFromServerSuccess(String message);

}
