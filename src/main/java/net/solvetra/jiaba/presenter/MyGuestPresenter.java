/*
 * Backs the guest screen. It pages through the users who visited the current user, loads one
 * visitor's profile, and pays to reveal a chosen type of information about another user. The guest
 * list request carries the token that login stored in preferences. Every reply is forwarded
 * straight to the view, and no state is kept between calls.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import java.util.List;

import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.model.biz.ICheckImportantInfoBiz;
import net.solvetra.jiaba.model.biz.IMyGuestBiz;
import net.solvetra.jiaba.model.biz.IUserHomePageInfoBiz;
import net.solvetra.jiaba.model.biz.impl.CheckImportantInfoBiz;
import net.solvetra.jiaba.model.biz.impl.MyGuestBiz;
import net.solvetra.jiaba.model.biz.impl.UserHomePageInfoBiz;
import net.solvetra.jiaba.model.discovery.CheckImportantPost;
import net.solvetra.jiaba.model.discovery.CheckImportantResultItems;
import net.solvetra.jiaba.model.discovery.UserHomePagePost;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;
import net.solvetra.jiaba.model.message.MyGuest;
import net.solvetra.jiaba.model.message.MyGuestPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.view.IHomeMessageGuestActivityView;

public class MyGuestPresenter {

    private IHomeMessageGuestActivityView myView;
    private IMyGuestBiz myGuestBiz;
    private IUserHomePageInfoBiz homePageInfoBiz;
    private ICheckImportantInfoBiz checkImportantInfoBiz;
    private Context context;


    public MyGuestPresenter(Context context, IHomeMessageGuestActivityView myView) {
        this.context = context;
        this.myView = myView;
        myGuestBiz = new MyGuestBiz();
        homePageInfoBiz = new UserHomePageInfoBiz();
        checkImportantInfoBiz = new CheckImportantInfoBiz();
    }


    /**
     * page is final so the success callback can hand it back with the list, which tells the view
     * which page the list belongs to; max_time is sent as rtime.
     */
    public void getMyGuest(final int page, String max_time) {
        MyGuestPost myGuestPost = new MyGuestPost(context);
        // Reads the token saved by LoginPresenter.saveUserInfo; it defaults to an empty string
        // when none is stored.
        myGuestPost.setToken(SettingsPreferenceHelper.getIntance().getString("my_info_token", ""));

        // The page size is fixed at 10; page and rtime are taken from the caller unchanged.
        myGuestPost.setCount(10);
        myGuestPost.setPage(page);
        myGuestPost.setRtime(max_time);

        myGuestBiz.getMyGuest(myGuestPost, new JiabaCallback<List<MyGuest>>() {
            @Override
            public void success(List<MyGuest> myGuestList, String mes) {
                myView.loadMyGuestSuccess(myGuestList, page);
            }

            @Override
            public void failure(int errorCode, String error) {
                // Only the message reaches the view; the error code is not passed on.
                myView.loadMyGuestFailure(error);
            }
        });
    }


    /**
     * 获取某用户信息详情
     */
    public void getUserHomePageInfo(String checkToken, boolean isShowProgress) {
        // With false, no progress indicator is shown; the request is sent the same way either way.
        if (isShowProgress)
            ProgressUtil.getIntance().show(context);
        UserHomePagePost userHomePagePost = new UserHomePagePost(context);
        // The other user is identified by check token here, not by the md5 uid that the chat
        // screen uses.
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
     * 支付重要信息
     *
     * @param check_token 对方token
     * @param check_type  试图查看的类型
     */
    public void getPayVisitTypeResult(final String check_token, final String check_type) {

        ProgressUtil.getIntance().show(context);

        CheckImportantPost checkImportantPost = new CheckImportantPost(context);
        checkImportantPost.setCheck_token(check_token);
        checkImportantPost.setType(check_type);
        // The deduct flag is fixed at "1" for every call from this screen; only the target token
        // and the type vary.
        checkImportantPost.setIs_deduct("1");

        checkImportantInfoBiz.getImportantInfoResult(checkImportantPost, new JiabaCallback<CheckImportantResultItems>() {
            @Override
            public void success(CheckImportantResultItems checkImportantResultItems, String mes) {
                myView.payVisitTypeSuccess(checkImportantResultItems);
                LogUtil.d("DiscoveryPresenter", "支付访客成功！");
            }

            @Override
            public void failure(int errorCode, String error) {
                // The error code is forwarded together with the message, and the log line follows
                // the view call.
                myView.payVisitTypeFailure(errorCode, error);
                LogUtil.d("DiscoveryPresenter", "支付访客失败！");
            }
        });
    }


}
