/*
 * Drives a user's home page screen. Each public method builds a request from values read off the
 * view, usually shows the shared progress indicator, and hands the request to one of five business
 * objects created in the constructor. The callback outcome then goes back to the view, so the view
 * is both the source of inputs (check token, check type, invite type, chat origin) and the
 * receiver of results. After construction no method changes any field, so the methods can be
 * called in any order.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.model.biz.ICheckImportantInfoBiz;
import net.solvetra.jiaba.model.biz.ILikeUnLikeUserBiz;
import net.solvetra.jiaba.model.biz.ISendInviteBiz;
import net.solvetra.jiaba.model.biz.IUserHomePageInfoBiz;
import net.solvetra.jiaba.model.biz.IUserOperationBiz;
import net.solvetra.jiaba.model.biz.impl.CheckImportantInfoBiz;
import net.solvetra.jiaba.model.biz.impl.LikeUnLikeUserBiz;
import net.solvetra.jiaba.model.biz.impl.SendInviteBiz;
import net.solvetra.jiaba.model.biz.impl.UserHomePageInfoBiz;
import net.solvetra.jiaba.model.biz.impl.UserOperationBiz;
import net.solvetra.jiaba.model.discovery.CheckImportantPost;
import net.solvetra.jiaba.model.discovery.CheckImportantResultItems;
import net.solvetra.jiaba.model.discovery.PostLikeUnlikeUser;
import net.solvetra.jiaba.model.discovery.PostSendInvite;
import net.solvetra.jiaba.model.discovery.UserHomePagePost;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;
import net.solvetra.jiaba.model.person.post.BlacksDeelPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.view.IUserHomePageActivityView;

//发现
public class DiscoveryUserHomePagePresenter {
    private final String TAG = "DiscoveryUserHomePagePresenter";
    private Context context;
    private IUserHomePageActivityView homePageView;
    private IUserHomePageInfoBiz homePageInfoBiz;
    private ICheckImportantInfoBiz checkImportantInfoBiz;
    private ILikeUnLikeUserBiz likeUnLikeUserBiz;
    private IUserOperationBiz operationBiz;
    private ISendInviteBiz sendInviteBiz;

    /**
     * Each business object is created here rather than passed in, so every presenter instance gets
     * its own set. The context is kept for building request objects and for showing the progress
     * indicator.
     */
    public DiscoveryUserHomePagePresenter(Context context, IUserHomePageActivityView view) {
        this.context = context;
        this.homePageView = view;
        homePageInfoBiz = new UserHomePageInfoBiz();
        checkImportantInfoBiz = new CheckImportantInfoBiz();
        likeUnLikeUserBiz = new LikeUnLikeUserBiz();
        operationBiz = new UserOperationBiz();
        sendInviteBiz = new SendInviteBiz();
    }

    /**
     * 发现详情页展示
     */
    public void showUserHomePageInfo() {
        //progressbar
        ProgressUtil.getIntance().show(context);
        // The chat-origin flag selects the endpoint here and, inside setUserHomePagePost, which
        // identifier goes into the request. The view is asked again there, so it must give the
        // same answer both times for the endpoint and the identifier to match.
        if (homePageView.getHasFromChat()) {
            homePageInfoBiz.getUserHomePageInfoFromChat(setUserHomePagePost(),
                    new JiabaCallback<UserHomePageResult.Items>() {
                        @Override
                        public void success(UserHomePageResult.Items userHomePageResult, String mes) {
                        }

                        @Override
                        public void failure(int errorCode, String error) {

                        }
                    });
        } else {
            homePageInfoBiz.getUserHomePageInfo(setUserHomePagePost(), new JiabaCallback<UserHomePageResult.Items>() {
                @Override
                public void success(UserHomePageResult.Items userHomePageResult, String mes) {

                }

                @Override
                public void failure(int errorCode, String error) {

                }
            });
        }
    }

    /**
     * Builds the home page request with one identifier: the MD5 uid when the page was opened from
     * chat, otherwise the check token. For example, a chat-opened page sets only md5_uid and never
     * calls setCheck_token.
     */
    private UserHomePagePost setUserHomePagePost() {
        UserHomePagePost userHomePagePost = new UserHomePagePost(context);
        if (homePageView.getHasFromChat()) {
            userHomePagePost.setMd5_uid(homePageView.getCheckMd5_Uid());
        } else {
            userHomePagePost.setCheck_token(homePageView.getCheckToken());
        }
        return userHomePagePost;
    }

    /**
     * 返回查看的联系资料
     */
    public void getImportantInfo() {
        ProgressUtil.getIntance().show(context);

        //构造查看的请求
        CheckImportantPost checkImportantPost = new CheckImportantPost(context);
        // Token and type both come from the view, so the same screen state drives this request and
        // the one in getNeedPay.
        checkImportantPost.setCheck_token(homePageView.getCheckToken());
        checkImportantPost.setType(homePageView.getCheckType());
        // The deduct flag "1" is the only difference from getNeedPay, which sends "0". Success and
        // failure are routed to the view the same way in both methods.
        checkImportantPost.setIs_deduct("1");
        checkImportantInfoBiz.getImportantInfoResult(checkImportantPost,
                new JiabaCallback<CheckImportantResultItems>() {
                    @Override
                    public void success(CheckImportantResultItems checkImportantResultItems, String mes) {
                        // This method and getNeedPay feed the same view method, so the view cannot
                        // tell from the call which request produced the items.
                        homePageView.showImportantInfo(checkImportantResultItems);
                        LogUtil.d(TAG, "查看或聊天成功！");
                    }

                    @Override
                    public void failure(int errorCode, String error) {
                        homePageView.getImportantFailure(errorCode, error);
                        LogUtil.d(TAG, "查看或聊天失败！");
                        LogUtil.d(TAG, "errorcode is : " + errorCode);
                        LogUtil.d(TAG, "error is : " + error);
                    }
                });
    }

    /**
     * Sends the same check request as getImportantInfo but with the deduct flag set to "0". The
     * success path also logs the returned is_pay value.
     */
    public void getNeedPay() {
        ProgressUtil.getIntance().show(context);

        //构造查看的请求，不扣费
        CheckImportantPost checkImportantPost = new CheckImportantPost(context);
        checkImportantPost.setCheck_token(homePageView.getCheckToken());
        checkImportantPost.setType(homePageView.getCheckType());
        checkImportantPost.setIs_deduct("0");
        checkImportantInfoBiz.getImportantInfoResult(checkImportantPost,
                new JiabaCallback<CheckImportantResultItems>() {
                    @Override
                    public void success(CheckImportantResultItems checkImportantResultItems, String mes) {
                        homePageView.showImportantInfo(checkImportantResultItems);
                        LogUtil.d(TAG, "checkImportantResultItems.getIs_pay() is:" + checkImportantResultItems.getIs_pay());
                    }

                    @Override
                    public void failure(int errorCode, String error) {
                        homePageView.getImportantFailure(errorCode, error);
                        LogUtil.d("DiscoveryPresenter", "查看联系方式或聊天失败！");
                        LogUtil.d(TAG, "errorcode is : " + errorCode);
                        LogUtil.d(TAG, "error is : " + error);
                    }
                });
    }

    /**
     * 喜欢当前用户
     */
    public void likeUser() {
        ProgressUtil.getIntance().show(context);
        PostLikeUnlikeUser postLikeUnlikeUser = new PostLikeUnlikeUser(context);
        // The caller's own token is read from preferences under "my_info_token". If it was never
        // stored, the request goes out with an empty string instead of stopping here.
        postLikeUnlikeUser.setToken(SettingsPreferenceHelper.getIntance().getString("my_info_token", ""));
        // The target user is identified by the check token from the view, the same value used by
        // the important-info requests.
        postLikeUnlikeUser.setTo_token(homePageView.getCheckToken());
        likeUnLikeUserBiz.getLikeUserResult(postLikeUnlikeUser, new JiabaCallback<Object>() {
            @Override
            public void success(Object result, String mes) {
                homePageView.likeUserSuccess(mes);
            }

            @Override
            public void failure(int errorCode, String error) {
                homePageView.likeUserFailure(errorCode, error);
            }
        });
    }

    /**
     * 取消喜欢当前用户
     */
    public void unLikeUser() {
        ProgressUtil.getIntance().show(context);
        // Built exactly like the request in likeUser; only the business method and the view
        // callbacks differ.
        PostLikeUnlikeUser postLikeUnlikeUser = new PostLikeUnlikeUser(context);
        postLikeUnlikeUser.setToken(SettingsPreferenceHelper.getIntance().getString("my_info_token", ""));
        postLikeUnlikeUser.setTo_token(homePageView.getCheckToken());
        likeUnLikeUserBiz.getUnLikeUserResult(postLikeUnlikeUser, new JiabaCallback<Object>() {
            @Override
            public void success(Object result, String mes) {
                homePageView.unLikeUserSuccess(mes);
            }

            @Override
            public void failure(int errorCode, String error) {
                homePageView.unLikeUserFailure(errorCode, error);
            }
        });
    }

    /**
     * 添加当前用户到黑名单
     */
    public void joinBlackList(final String otherToken) {
        // When StringUtil.isEmpty reports the token empty, the method returns without showing
        // progress, sending a request or calling the view, so the screen gets no feedback at all.
        if (!StringUtil.isEmpty(otherToken)) {
            ProgressUtil.getIntance().show(context);
            BlacksDeelPost blacksDeelPost = new BlacksDeelPost(context, otherToken);
            // A raw JiabaCallback is used, so success receives an untyped Object that is ignored,
            // and only the message reaches the view.
            operationBiz.joinToBlacksList(blacksDeelPost, new JiabaCallback() {
                @Override
                public void success(Object object, String mes) {
                    homePageView.joinToBlacksListSuccess(mes);
                }

                @Override
                public void failure(int errorCode, String error) {
                    // Failures pass only the error text to the view; the error code is dropped.
                    homePageView.doNothingExceptToastForResult(error);
                }
            });
        }
    }

    /**
     * 返回私聊的应答
     * 发邀请
     */
    public void getSendInviteResult() {
        // Unlike the other requests in this class, no progress indicator is shown before the
        // invite is sent.
        PostSendInvite postSendInvite = new PostSendInvite(context);
        postSendInvite.setTo_token(homePageView.getCheckToken());
        // The invite type comes from its own view getter, separate from the check type used by the
        // important-info requests.
        postSendInvite.setType(homePageView.getSendInviteType());
        sendInviteBiz.getSendInviteResult(postSendInvite, new JiabaCallback<Object>() {
            @Override
            public void success(Object result, String mes) {
                homePageView.sendInviteSuccess(mes);
                LogUtil.d(TAG, "msg is : " + mes);
            }

            @Override
            public void failure(int errorCode, String error) {
                homePageView.sendInviteFailure(error);
            }

        });
    }
}
