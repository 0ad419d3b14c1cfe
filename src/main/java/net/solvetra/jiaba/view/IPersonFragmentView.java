/*
 * Declares a person fragment that shows album photos and receives three outcomes: photo upload,
 * the submit with added keys, and the self-info load.
 */
package net.solvetra.jiaba.view;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.jiaba.model.person.UserSelfInfo;

public interface IPersonFragmentView {

    /**
     * 显示相册列表
     */
    void showAlbum(ArrayList<PhotoModel> photoModelList);


    /**
     * On success the uploaded PhotoModel list comes back with a server message; a failure carries
     * only a message.
     */
    void uploadSuccess(List<PhotoModel> photoModelList, String message);


    void uploadFailure(String message);


    /**
     * addKeys passes the keys the change earned back to the view.
     */
    void submitCailiSuccess(int addKeys, String result);


    void submitCailiFailure(String resultMessage);


    /**
     * Success delivers a UserSelfInfo object, and failure a result text.
     */
    void loadSelfUserInfosSuccess(UserSelfInfo userSelfInfo);

    void loadSelfUserInfosFailure(String resultInfo);

}
