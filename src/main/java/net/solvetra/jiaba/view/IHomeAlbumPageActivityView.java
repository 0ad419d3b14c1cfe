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
     * message is the server's message for the upload.
     */
    void uploadSuccess(List<PhotoModel> photoModelList, String message);


    void loadMoreFailure(String message);

    /**
     * 上传失败
     */
    void uploadFailure(String message);


    /**
     * path is passed back to the view after a save to temp storage.
     */
    void saveToTempSuccess(String path);
}
