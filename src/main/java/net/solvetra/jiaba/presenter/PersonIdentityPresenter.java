/*
 * Runs identity verification for the profile: it loads the stored name, ID card number and
 * pictures, and submits them through UserIdentityInfoBiz. Pictures are uploaded by
 * BaseUploadPresenter, whose uploadSuccess hands the uploaded list to the view's submit, while
 * submitIdentities sends the name, ID card and picture list in one post. Both load and submit
 * record the identity status in SettingsPreferenceHelper.
 */
package net.solvetra.jiaba.presenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.jiaba.activity.ActivityFactory;
import net.solvetra.jiaba.model.biz.IUserIdentityInfoBiz;
import net.solvetra.jiaba.model.biz.impl.UserIdentityInfoBiz;
import net.solvetra.jiaba.model.person.CropPhotosInfo;
import net.solvetra.jiaba.model.person.IdentityInfo;
import net.solvetra.jiaba.model.person.post.AuthenticatePost;
import net.solvetra.jiaba.model.person.post.UserIdentityInfoPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.view.IHomePersonIdentityActivityView;

public class PersonIdentityPresenter extends BaseUploadPresenter {

    private IHomePersonIdentityActivityView identityView;

    private IUserIdentityInfoBiz identityInfoBiz = null;

    public PersonIdentityPresenter(IHomePersonIdentityActivityView view){
        this.identityView = view;
        identityInfoBiz = new UserIdentityInfoBiz();
    }

    public void loadUserIdentityInfo(Context context){
        // The second argument of AuthenticatePost is true for this load.
        AuthenticatePost post = new AuthenticatePost(context, true);
        identityInfoBiz.loadIdentityInfo(post, new JiabaCallback<IdentityInfo>() {
            @Override
            public void success(IdentityInfo identityInfo, String mes) {
                // The server's identity status replaces the stored one each time the info loads.
                SettingsPreferenceHelper.getIntance().setParam("my_info_identity_status", identityInfo.getIdentity_status(), "2");
                identityView.loadSuccess(identityInfo.getName(),identityInfo.getId_card(),identityInfo.getPic());
            }

            @Override
            public void failure(int errorCode, String error) {
                identityView.loadFailure(error);
            }
        });
    }

    public void submitIdentities(Context context, String name, String idcard, List<CropPhotosInfo> list){
        UserIdentityInfoPost post = new UserIdentityInfoPost(context, name, idcard, list);
        // The response body is unused, and the server's mes becomes the success text shown by the
        // view.
        identityInfoBiz.submitIdentityInfo(post, new JiabaCallback() {
            @Override
            public void success(Object o, String mes) {
                // After a successful submit, the status is stored as the string 2 without waiting
                // for a reload.
                SettingsPreferenceHelper.getIntance().setParam("my_info_identity_status", "2", "1");
                identityView.submitSuccess(mes);
            }

            @Override
            public void failure(int errorCode, String error) {
                identityView.submitFailure(error);
            }
        });
    }

    public Uri takePhoto(Activity activity){
        return ActivityFactory.takePhoto(activity);
    }

    public void chooseFromPhone(Activity activity, int num){
        ActivityFactory.chooseFromPhone(activity, num);
    }

    /**
     * A status of 1 uses previewOtherPhotos with 0 and a null extra; any other value, including
     * null, uses previewAddPhotos as PersonHousePresenter does.
     */
    public void previewPhotos(Activity activity, ArrayList<PhotoModel> list, int position, String identityStatus){
        if ("1".equals( identityStatus)){
            ActivityFactory.previewOtherPhotos(activity, list, position, 0, null);
        } else {
            ActivityFactory.previewAddPhotos(activity, list, position);
        }
    }

    /**
     * The uploaded list goes to the view's submit rather than to submitIdentities here.
     */
    @Override
    protected void uploadSuccess(Context context, List<CropPhotosInfo> list) {
        identityView.submit(list);
    }

    /**
     * Upload failures and submit failures share submitFailure.
     */
    @Override
    protected void uploadFailure(String error) {
        identityView.submitFailure(error);
    }
}
