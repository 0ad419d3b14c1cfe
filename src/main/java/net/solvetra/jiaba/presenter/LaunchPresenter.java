/*
 * Loads startup data from the server. getSystemSwitchResult fetches system settings, stores three
 * service user ids and two keys in shared preferences, then lets the welcome view continue.
 * getMyLikedUsersUid fetches a comma-separated uid list and hands it to HuanXinHelper. The welcome
 * view is optional: with the one-argument constructor the system switch call still stores its
 * results but notifies nobody.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.jiaba.huanxin.HuanXinHelper;
import net.solvetra.jiaba.model.basemodel.PostBase;
import net.solvetra.jiaba.model.biz.ILaunchBiz;
import net.solvetra.jiaba.model.biz.IMyLikeUsersBiz;
import net.solvetra.jiaba.model.biz.impl.LuanchBiz;
import net.solvetra.jiaba.model.biz.impl.MyLikeUsersBiz;
import net.solvetra.jiaba.model.message.MyLikeUsersPost;
import net.solvetra.jiaba.model.systemswitch.SystemSwitchResult;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.view.IWelcomeActivityView;

public class LaunchPresenter {
    private Context context;
    private ILaunchBiz launchBiz;
    private IMyLikeUsersBiz myLikeUsersBiz;
    private IWelcomeActivityView welcomeActivityView;

    public LaunchPresenter(Context context) {
        this.context = context;
        launchBiz = new LuanchBiz();
        myLikeUsersBiz = new MyLikeUsersBiz();
    }

    public LaunchPresenter(Context context, IWelcomeActivityView welcomeActivityView) {
        // Delegating here gives both constructors the same business objects; only the view
        // differs.
        this(context);
        this.welcomeActivityView = welcomeActivityView;
    }

    /**
     * 返回系统开关
     */
    public void getSystemSwitchResult() {
        // The request is a plain PostBase built from the context alone.
        launchBiz.getSystemSwitchResult(new PostBase(context), new JiabaCallback<SystemSwitchResult.Items>() {
            @Override
            public void success(SystemSwitchResult.Items systemSwitchResult, String mes) {
                LogUtil.d("LaunchPresenter", "获取系统开关成功！");
                LogUtil.d("LaunchPresenter", "sms_channel is :" + systemSwitchResult.getSms_channel());
                Map<String, Object> params = new HashMap<>();
                params.put("system_huanxin_kefu_id", systemSwitchResult.getSystem_user_id());
                params.put("system_huanxin_liked_id", systemSwitchResult.getLike_user_id());
                params.put("system_huanxin_guest_id", systemSwitchResult.getVisit_user_id());
                params.put("system_sign_key", systemSwitchResult.getSign_key());
                params.put("system_encrypt_key", systemSwitchResult.getEncrypt_key());
                // All five values are written in a single putParams call, before the view is told
                // to move on.
                SettingsPreferenceHelper.getIntance().putParams(params);

                if (welcomeActivityView != null) {
                    welcomeActivityView.loadSysInfosNext();
                }
            }

            @Override
            public void failure(int errorCode, String error) {
                LogUtil.d("LaunchPresenter", "获取系统开关失败！");
                LogUtil.d("LaunchPresenter", "获取系统开关失败！ " + error);

                // Failure also calls loadSysInfosNext, so the welcome flow continues either way.
                // After a failure the five preference keys keep whatever they held before.
                if (welcomeActivityView != null) {
                    welcomeActivityView.loadSysInfosNext();
                }
            }
        });
    }

    public void getMyLikedUsersUid() {
        MyLikeUsersPost myLikeUsersPost = new MyLikeUsersPost(context);
        // The request type is fixed at 2 for this call.
        myLikeUsersPost.setType(2);
        myLikeUsersBiz.getLikedUsersUid(myLikeUsersPost, new JiabaCallback<String>() {
            @Override
            public void success(String likedUsersResult, String mes) {
                // The response is split on commas: "a1,b2" becomes [a1, b2], while an empty string
                // gives one empty entry. Arrays.asList returns a fixed-size list backed by the
                // split array.
                List<String> userUidList = Arrays.asList(likedUsersResult.split(","));
                HuanXinHelper.getInstance().setLikeUserUids(userUidList);
                LogUtil.d("LaunchPresenter", "userUidList is " + userUidList);
            }

            @Override
            public void failure(int errorCode, String error) {
                // Failure is only logged, and HuanXinHelper is not updated by this call.
                LogUtil.d("LaunchPresenter", "分流页获取喜欢我的用户uid失败：  " + error);
            }
        });
    }
}
