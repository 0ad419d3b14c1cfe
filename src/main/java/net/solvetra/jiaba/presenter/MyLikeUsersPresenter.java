/*
 * Backs the like screen. It pages through two like lists, withdraws a like, loads a user's profile
 * and pays to reveal a type of information. Both list methods send the same request shape and
 * report to the same view methods, showUsersInfo and loadFailure, so the caller must keep track of
 * which list it asked for. Each call is independent; the only stored state read is the login token
 * from preferences, used when unliking.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import java.util.List;

import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.model.biz.ICheckImportantInfoBiz;
import net.solvetra.jiaba.model.biz.ILikeUnLikeUserBiz;
import net.solvetra.jiaba.model.biz.IMyLikeUsersBiz;
import net.solvetra.jiaba.model.biz.IUserHomePageInfoBiz;
import net.solvetra.jiaba.model.biz.impl.CheckImportantInfoBiz;
import net.solvetra.jiaba.model.biz.impl.LikeUnLikeUserBiz;
import net.solvetra.jiaba.model.biz.impl.MyLikeUsersBiz;
import net.solvetra.jiaba.model.biz.impl.UserHomePageInfoBiz;
import net.solvetra.jiaba.model.discovery.CheckImportantPost;
import net.solvetra.jiaba.model.discovery.CheckImportantResultItems;
import net.solvetra.jiaba.model.discovery.PostLikeUnlikeUser;
import net.solvetra.jiaba.model.discovery.UserHomePagePost;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;
import net.solvetra.jiaba.model.message.MyLikeUsers;
import net.solvetra.jiaba.model.message.MyLikeUsersPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.view.IHomeMessageLikeFragmentView;

public class MyLikeUsersPresenter {

    private IHomeMessageLikeFragmentView myView;
    private IMyLikeUsersBiz myLikeUsersBiz;
    private ILikeUnLikeUserBiz likeUnLikeUserBiz;
    private ICheckImportantInfoBiz checkImportantInfoBiz;
    private IUserHomePageInfoBiz homePageInfoBiz;
    private Context context;
    private static String TAG = "MyLikeUsersPresenter";

    public MyLikeUsersPresenter(Context context, IHomeMessageLikeFragmentView myView) {
        this.context = context;
        this.myView = myView;
        // The four business objects are created here, one for each group of requests this
        // presenter sends.
        myLikeUsersBiz = new MyLikeUsersBiz();
        likeUnLikeUserBiz = new LikeUnLikeUserBiz();
        homePageInfoBiz = new UserHomePageInfoBiz();
        checkImportantInfoBiz = new CheckImportantInfoBiz();
    }


    /**
     * Requests the list through getLikeUsers; page is captured as final so the success callback
     * can return it to showUsersInfo together with the list.
     */
    public void getMyLikeUsers(final int page, String time) {

        MyLikeUsersPost myLikeUsersPost = new MyLikeUsersPost(context);
        // The page size is fixed at 10 and time is passed through unchanged, the same as in
        // getMyLikedUsers.
        myLikeUsersPost.setCount(10);
        myLikeUsersPost.setPage(page);
        myLikeUsersPost.setTime(time);

        myLikeUsersBiz.getLikeUsers(myLikeUsersPost, new JiabaCallback<List<MyLikeUsers>>() {
            @Override
            public void success(List<MyLikeUsers> myLikeUserses, String mes) {
                myView.showUsersInfo(myLikeUserses, page);
            }

            @Override
            public void failure(int errorCode, String error) {
                // Only the message reaches the view; the error code is not passed on.
                myView.loadFailure(error);
            }
        });
    }


    /**
     * 我喜欢对方的人
     */
    public void getMyLikedUsers(final int page, String time) {

        MyLikeUsersPost myLikeUsersPost = new MyLikeUsersPost(context);
        myLikeUsersPost.setCount(10);
        myLikeUsersPost.setPage(page);
        myLikeUsersPost.setTime(time);

        // This differs from getMyLikeUsers only in calling getLikedUsers; the request fields and
        // view callbacks are identical.
        myLikeUsersBiz.getLikedUsers(myLikeUsersPost, new JiabaCallback<List<MyLikeUsers>>() {
            @Override
            public void success(List<MyLikeUsers> myLikeUserses, String mes) {
                myView.showUsersInfo(myLikeUserses, page);
            }

            @Override
            public void failure(int errorCode, String error) {
                myView.loadFailure(error);
            }
        });

    }


    /**
     * 取消对方喜欢
     */
    public void unLikeUser(String check_token) {
        ProgressUtil.getIntance().show(context);
        PostLikeUnlikeUser postLikeUnlikeUser = new PostLikeUnlikeUser(context);
        // The user's own token comes from preferences, where LoginPresenter wrote it at login;
        // to_token is the other user's token, supplied by the caller.
        postLikeUnlikeUser.setToken(SettingsPreferenceHelper.getIntance().getString("my_info_token", ""));
        postLikeUnlikeUser.setTo_token(check_token);

        likeUnLikeUserBiz.getUnLikeUserResult(postLikeUnlikeUser, new JiabaCallback<Object>() {
            @Override
            public void success(Object s, String mes) {
                // The Object payload is ignored; the view receives only the server message.
                myView.unLikeUserSuccess(mes);
            }

            @Override
            public void failure(int errorCode, String error) {
                // Unlike the list failures, this one passes the error code as well as the message.
                myView.unLikeUserFailure(errorCode, error);
            }
        });
    }


    /**
     * 获取某用户信息详情
     */
    public void getUserHomePageInfo(String checkToken, boolean isShowProgress) {
        // This is the same request as MyGuestPresenter.getUserHomePageInfo; false only skips the
        // progress indicator.
        if (isShowProgress)
            ProgressUtil.getIntance().show(context);
        UserHomePagePost userHomePagePost = new UserHomePagePost(context);
        userHomePagePost.setCheck_token(checkToken);

        homePageInfoBiz.getUserHomePageInfo(userHomePagePost, new JiabaCallback<UserHomePageResult.Items>() {
            @Override
            public void success(UserHomePageResult.Items items, String mes) {
                myView.loadUserHomeInfoSuccess(items);
            }

            @Override
            public void failure(int errorCode, String error) {
                myView.loadUserHomeInfoFailure(errorCode, error);
            }
        });
    }


    /**
     * 支付交换类型
     *
     * @param check_token 对方token
     * @param check_type  交换的type
     */
    public void getPayVisitTypeResult(final String check_token, final String check_type) {

        ProgressUtil.getIntance().show(context);

        CheckImportantPost checkImportantPost = new CheckImportantPost(context);
        checkImportantPost.setCheck_token(check_token);
        checkImportantPost.setType(check_type);
        // This is the same request as the guest screen's pay call, with the deduct flag fixed at
        // "1"; the reply goes to payLikeTypeSuccess instead of a visit callback.
        checkImportantPost.setIs_deduct("1");

        checkImportantInfoBiz.getImportantInfoResult(checkImportantPost, new JiabaCallback<CheckImportantResultItems>() {
            @Override
            public void success(CheckImportantResultItems checkImportantResultItems, String mes) {
                myView.payLikeTypeSuccess(checkImportantResultItems);
                LogUtil.d("DiscoveryPresenter", "支付喜欢我的人成功！");
            }

            @Override
            public void failure(int errorCode, String error) {
                // The error code and the message both reach the view before the log line.
                myView.payLikeTypeFailure(errorCode, error);
                LogUtil.d("DiscoveryPresenter", "支付喜欢我的人失败！");
            }
        });
    }

}
