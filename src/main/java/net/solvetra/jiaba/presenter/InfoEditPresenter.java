/*
 * Submits profile edits after an avatar upload. The overridden upload hooks route the result:
 * uploadSuccess sends the edited fields together with the first uploaded photo, and uploadFailure
 * dismisses the progress indicator and reports the error to the view. When the edit succeeds, the
 * profile values the server returns are copied into shared preferences before the view is told.
 * takePhoto and chooseFromPhone only start photo capture or selection through ActivityFactory.
 */
package net.solvetra.jiaba.presenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.activity.ActivityFactory;
import net.solvetra.jiaba.model.biz.IInfoEditBiz;
import net.solvetra.jiaba.model.biz.impl.InfoEditBiz;
import net.solvetra.jiaba.model.person.CropPhotosInfo;
import net.solvetra.jiaba.model.register.InfoEditPost;
import net.solvetra.jiaba.model.register.InfoEditResult;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.view.IInfoEditActivityView;

public class InfoEditPresenter extends BaseUploadPresenter {
    private static String TAG = "InfoEditPresenter";
    private Context context;
    private IInfoEditBiz infoEditBiz = null;
    private IInfoEditActivityView infoEditActivityView;

    public InfoEditPresenter(Context context, IInfoEditActivityView view) {
        this.context = context;
        this.infoEditActivityView = view;
        infoEditBiz = new InfoEditBiz();
    }

    /**
     * 提交更新用户信息
     */
    public void getInfoEditResult(CropPhotosInfo photo) {
        // The request, including every view read, is built synchronously before the network call
        // starts, so later view edits do not affect this submission.
        infoEditBiz.getInfoEditResult(setInfoEditPost(photo), new JiabaCallback<InfoEditResult.Items>() {
            @Override
            public void success(InfoEditResult.Items infosEditResult, String mes) {
                LogUtil.d(TAG, "MY_INFO_NICKNAME register before preference = " + infosEditResult.getNickname());
                LogUtil.d(TAG, "MY_INFO_HIGH register before preference = " + infosEditResult.getHigh());
                LogUtil.d(TAG, "MY_INFO_NATIVE_PLACE register before preference = " + infosEditResult.getNative_place());
                LogUtil.d(TAG, "MY_INFO_BIRTHDAY register before preference = " + infosEditResult.getBirthday());
                LogUtil.d(TAG, "MY_INFO_ABODE register before preference = " + infosEditResult.getAbode());
                LogUtil.d(TAG, "MY_INFO_JOB register before preference = " + infosEditResult.getJob());
                LogUtil.d(TAG, "getAvatar().getUrl() register before preference = " + infosEditResult.getAvatar().getUrl());
                // The values the server returns, not the edited inputs, are cached, so preferences
                // hold what the server sent back. The keys follow the same "my_info_" naming as
                // the stored "my_info_token".
                Map<String, Object> params = new HashMap<>();
                params.put("my_info_nickname", infosEditResult.getNickname());
                params.put("my_info_high", infosEditResult.getHigh());
                params.put("my_info_abode", infosEditResult.getAbode());
                params.put("my_info_native_place", infosEditResult.getNative_place());
                params.put("my_info_birthday", infosEditResult.getBirthday());
                params.put("my_info_job", infosEditResult.getJob());
                // getAvatar() must be non-null in the response, both here and in the log line
                // above, or the callback throws before the view is notified.
                params.put("my_info_avatar_url", infosEditResult.getAvatar().getUrl());
                // Preferences are written before submitSuccess, so the view can read the new
                // values as soon as it is notified.
                SettingsPreferenceHelper.getIntance().putParams(params);
                infoEditActivityView.submitSuccess(mes);
            }

            @Override
            public void failure(int errorCode, String error) {
                infoEditActivityView.submitFailure(error);
            }
        });
    }

    /**
     * 构造请求对象
     */
    private InfoEditPost setInfoEditPost(CropPhotosInfo photo) {
        InfoEditPost infoEditPost = new InfoEditPost(context);
        // The token is read from preferences; if none is stored, an empty string is sent.
        infoEditPost.setToken(SettingsPreferenceHelper.getIntance().getString("my_info_token", ""));
        // EditInfo() is called once per field and read by position: 0 nickname, 1 high, 2 abode, 3
        // native place, 4 birthday, 5 job. The list needs at least six String entries, or get
        // throws.
        infoEditPost.setNickname(infoEditActivityView.EditInfo().get(0));
        infoEditPost.setHigh(infoEditActivityView.EditInfo().get(1));
        infoEditPost.setAbode(infoEditActivityView.EditInfo().get(2));
        infoEditPost.setNative_place(infoEditActivityView.EditInfo().get(3));
        infoEditPost.setBirthday(infoEditActivityView.EditInfo().get(4));
        infoEditPost.setJob(infoEditActivityView.EditInfo().get(5));
        // The avatar is sent as the photo object itself; its URL is read back from the response on
        // success.
        infoEditPost.setAvatar(photo);
        return infoEditPost;
    }

    @Override
    protected void uploadSuccess(final Context context, List<CropPhotosInfo> list) {
        // Only the first uploaded photo is used. The list must hold at least one entry, or get(0)
        // throws.
        getInfoEditResult(list.get(0));
    }

    @Override
    protected void uploadFailure(String error) {
        // The shared progress indicator is dismissed before the view is told about the avatar
        // failure.
        ProgressUtil.getIntance().dismiss();
        infoEditActivityView.submitAvatarFailure(error);
    }

    /**
     * Returns the Uri that ActivityFactory.takePhoto gives back, so the caller can keep it.
     */
    public Uri takePhoto(Activity activity) {
        return ActivityFactory.takePhoto(activity);
    }

    public void chooseFromPhone(Activity activity) {
        ActivityFactory.chooseFromPhoneSingle(activity);
    }
}
