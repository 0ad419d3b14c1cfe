/*
 * Drives login for a view by building a login request either from the phone number and password
 * the view supplies or from the token kept in preferences, then sending it through the login
 * business object. Both login paths handle a reply the same way: store the returned token, video
 * status and basic profile, then tell the view. The token written on one login is the one the
 * token login reads on the next, so the two methods share state through the preferences key
 * my_info_token. A separate call fetches the uids of liked users and hands them to the chat
 * helper.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.huanxin.HuanXinHelper;
import net.solvetra.jiaba.model.biz.ILoginBiz;
import net.solvetra.jiaba.model.biz.IMyLikeUsersBiz;
import net.solvetra.jiaba.model.biz.impl.LoginBiz;
import net.solvetra.jiaba.model.biz.impl.MyLikeUsersBiz;
import net.solvetra.jiaba.model.login.LoginByPasswordPost;
import net.solvetra.jiaba.model.login.LoginByTokenPost;
import net.solvetra.jiaba.model.login.LoginResult;
import net.solvetra.jiaba.model.message.MyLikeUsersPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.view.ILoginActivityView;

public class LoginPresenter {

    private Context context;
    private ILoginActivityView loginActivityView;
    /**
     * Both business objects are created in the constructor, so each presenter builds its own
     * instead of receiving them from outside.
     */
    private ILoginBiz loginBiz;
    private IMyLikeUsersBiz myLikeUsersBiz;


    public LoginPresenter(Context context, ILoginActivityView loginActivityView) {
        this.context = context;
        this.loginActivityView = loginActivityView;
        loginBiz = new LoginBiz();
        myLikeUsersBiz = new MyLikeUsersBiz();
    }

    public void getLoginResultByPassword() {

        // A progress indicator is shown before the request; the token login below shows none.
        ProgressUtil.getIntance().show(context);
        loginBiz.getLoginResult(setLoginByPasswordPost(), new JiabaCallback<LoginResult.Items>() {
            @Override
            public void success(LoginResult.Items items, String mes) {
                LogUtil.d("RegisterPresenter", "登录成功！");
                LogUtil.d("LoginPresenter", "loadResult.getJob() = " + items.getBasic().getJob());
                LogUtil.d("LoginPresenter", "loadResult.getAvatar() by password = " + items.getBasic().getAvatar());

                // Persisting runs before loginSuccess so that anything started from that callback
                // already sees the new token, including the guest and like requests that read
                // my_info_token.
                saveUserInfo(items);

                loginActivityView.loginSuccess(items.getBasic());
            }

            @Override
            public void failure(int errorCode, String error) {
                // Only the message text reaches the view; errorCode is not passed on.
                loginActivityView.loginFailure(error);
            }
        });
    }

    public void getLoginResultByToken() {

        // Sends whatever token saveUserInfo stored on an earlier login; if none was ever stored,
        // the default empty string is sent as it is.
        loginBiz.getLoginResult(setLoginByTokenPost(), new JiabaCallback<LoginResult.Items>() {
            @Override
            public void success(LoginResult.Items items, String mes) {
                LogUtil.d("RegisterPresenter", "登录成功！");
                LogUtil.d("LoginPresenter", "loadResult.getJob() = " + items.getBasic().getJob());
                LogUtil.d("LoginPresenter", "loadResult.getAvatar() = " + items.getBasic().getAvatar());

                saveUserInfo(items);

                loginActivityView.loginSuccess(items.getBasic());
            }

            @Override
            public void failure(int errorCode, String error) {
                loginActivityView.loginFailure(error);
            }
        });
    }


    private LoginByPasswordPost setLoginByPasswordPost() {
        LoginByPasswordPost loginByPasswordPost = new LoginByPasswordPost(context);
        // The country code is fixed here rather than read from the view, so every password login
        // sends the same code whatever number is entered.
        loginByPasswordPost.setCountry_code("86");
        loginByPasswordPost.setPhone(loginActivityView.getPhoneNumber());
        loginByPasswordPost.setPassword(loginActivityView.getPassword());

        return  loginByPasswordPost;
    }


    private LoginByTokenPost setLoginByTokenPost() {
        LoginByTokenPost loginByTokenPost = new LoginByTokenPost(context);
        loginByTokenPost.setToken(SettingsPreferenceHelper.getIntance().getString("my_info_token", ""));

        return loginByTokenPost;
    }


    private void saveUserInfo(LoginResult.Items items) {
        // The token saved here is read back by setLoginByTokenPost and by the other presenters'
        // token-based requests.
        SettingsPreferenceHelper.getIntance().setParam("my_info_token", items.getToken(), "");
        SettingsPreferenceHelper.getIntance().setParam("my_info_video_status", items.getStatus().getVideo_status(), "");
        // Persisting the basic profile is left to the model object itself.
        items.getBasic().setToPreference(false);
    }


    /**
     * 获取我喜欢对方的人的uid，存入库中
     */
    public void getMyLikedUsersUid() {

        MyLikeUsersPost myLikeUsersPost = new MyLikeUsersPost(context);
        // Only the type is set; unlike the paged list requests in MyLikeUsersPresenter, no count,
        // page or time is sent.
        myLikeUsersPost.setType(2);

        myLikeUsersBiz.getLikedUsersUid(myLikeUsersPost, new JiabaCallback<String>() {
            @Override
            public void success(String s, String mes) {
                // The reply is one comma-separated string, so "12,34,56" becomes ["12", "34",
                // "56"]; Arrays.asList returns a fixed-size list, so whoever receives it cannot
                // add or remove entries.
                List<String> userUidList = Arrays.asList(s.split(","));

                HuanXinHelper.getInstance().setLikeUserUids(userUidList);
                LogUtil.d("LaunchPresenter", "userUidList is " + userUidList);
                // The view is told only after the helper holds the list, so it can rely on the
                // uids already being set.
                loginActivityView.getMyLikedUserUidSuccess();
            }

            @Override
            public void failure(int errorCode, String error) {

                LogUtil.d("LaunchPresenter", "登陆页获取喜欢我的用户uid失败：  " + error);
                loginActivityView.getMyLikedUserUidFailure(error);
            }
        });


    }


}
