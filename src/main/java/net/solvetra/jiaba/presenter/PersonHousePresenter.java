/*
 * Manages the user's house pictures: it opens photo pickers and previews through ActivityFactory,
 * loads the stored picture list, and submits a list of CropPhotosInfo as the homeagain field of
 * the profile through InfoEditBiz. Picture uploads run in BaseUploadPresenter, which calls back
 * into uploadSuccess and uploadFailure here. Load and submit both show a progress indicator and
 * report to the view; nothing in this class hides the indicator.
 */
package net.solvetra.jiaba.presenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.activity.ActivityFactory;
import net.solvetra.jiaba.model.biz.IInfoEditBiz;
import net.solvetra.jiaba.model.biz.impl.InfoEditBiz;
import net.solvetra.jiaba.model.person.CropPhotosInfo;
import net.solvetra.jiaba.model.person.UserBaseInfo;
import net.solvetra.jiaba.model.person.UserHouseInfo;
import net.solvetra.jiaba.model.person.post.UserBaseInfoPost;
import net.solvetra.jiaba.model.person.post.UserHouseInfoPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.view.IHomePersonHouseActivityView;

public class PersonHousePresenter extends BaseUploadPresenter {

    private IHomePersonHouseActivityView houseView;

    private IInfoEditBiz infoBiz = null;

    public PersonHousePresenter(IHomePersonHouseActivityView view){
        this.houseView = view;
        infoBiz = new InfoEditBiz();
    }

    public void chooseFromPhone(Activity context, int num){
        ActivityFactory.chooseFromPhone(context, num);
    }

    public Uri takePhoto(Activity context){
        return ActivityFactory.takePhoto(context);
    }

    public void previewPhotos(Activity context, ArrayList<PhotoModel> list, int position){
        ActivityFactory.previewAddPhotos(context, list, position);
    }

    public void loadHousePics(Context context){
        ProgressUtil.getIntance().show(context);
        // The post is built from the Context alone; no other fields are set before loading.
        UserHouseInfoPost post = new UserHouseInfoPost(context);
        infoBiz.loadUserHousePics(post, new JiabaCallback<UserHouseInfo>() {
            @Override
            public void success(UserHouseInfo obj, String mes) {
                // Only the homeagain list of the response goes to the view.
                houseView.loadPicsSuccess(obj.getHomeagain());
            }

            @Override
            public void failure(int errorCode, String error) {
                houseView.loadPicsFailure(error);
            }
        });
    }

    public void submit(Context context, List<CropPhotosInfo> list){
        ProgressUtil.getIntance().show(context);
        UserBaseInfoPost infopost = new UserBaseInfoPost(context);
        // setHomeagain receives the caller's whole list as given.
        infopost.setHomeagain(list);
        infoBiz.updateUserBaseInfo(infopost, new JiabaCallback<UserBaseInfo>() {
            @Override
            public void success(UserBaseInfo userBaseInfo, String mes) {
                // A left_keys of zero or below leaves the stored count as it was.
                if (userBaseInfo.getLeft_keys() > 0){
                    SettingsPreferenceHelper.getIntance().setParam("my_info_left_keys", userBaseInfo.getLeft_keys(), 0);
                }
                houseView.submitSuccess(userBaseInfo.getAdd_keys(), "提交成功！");
            }

            @Override
            public void failure(int errorCode, String error) {
                houseView.submitFailure(error);
            }
        });
    }

    /**
     * Uploaded pictures are handed to the view, not submitted here; submit must be called
     * separately with the list.
     */
    @Override
    protected void uploadSuccess(Context context, List<CropPhotosInfo> list) {
        houseView.uploadPicsSuccess(list);
    }

    /**
     * Upload failures use the same view callback as failed submissions, so the view cannot tell
     * them apart.
     */
    @Override
    protected void uploadFailure(String error) {
        houseView.submitFailure(error);
    }
}
