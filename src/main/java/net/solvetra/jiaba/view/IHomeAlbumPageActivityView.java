package net.solvetra.jiaba.view;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Album page callbacks; totalNum lets the view decide whether more pages remain.
 */
public interface IHomeAlbumPageActivityView {

    void loadMoreSuccess(ArrayList<PhotoModel> photoModelList, int totalNum);


    /**
     * URL refers to the uploaded photo.
     */
    void uploadSuccess(List<PhotoModel> photoModelList, String URL);


    void loadMoreFailure(String message);

    /**
     * 上传失败
     */
    void uploadFailure(String message);


    /**
     * updateStatus is passed back to the view after a save to temp storage.
     */
    void saveToTempSuccess(String updateStatus);
}
