/*
 * Presenter for the discovery screen. Each public method takes its inputs from the
 * IDiscoveryFragmentView or from a parameter, and builds a request object tied to the stored
 * context. It passes that request to one of five business objects made in the constructor, then
 * sends the asynchronous JiabaCallback success or failure to a matching view method. Every request
 * except the discovery list load first shows a progress indicator through ProgressUtil. The
 * presenter keeps no per-request state, so the view's getters (check token, event aid, filter
 * list, order flag) must already hold the right values when a method is called.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import java.util.List;

import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.model.biz.ICheckImportantInfoBiz;
import net.solvetra.jiaba.model.biz.IDiscoveryBiz;
import net.solvetra.jiaba.model.biz.ILikeUnLikeUserBiz;
import net.solvetra.jiaba.model.biz.ISendInviteBiz;
import net.solvetra.jiaba.model.biz.IUserHomePageInfoBiz;
import net.solvetra.jiaba.model.biz.impl.CheckImportantInfoBiz;
import net.solvetra.jiaba.model.biz.impl.DiscoveryBiz;
import net.solvetra.jiaba.model.biz.impl.LikeUnLikeUserBiz;
import net.solvetra.jiaba.model.biz.impl.SendInviteBiz;
import net.solvetra.jiaba.model.biz.impl.UserHomePageInfoBiz;
import net.solvetra.jiaba.model.discovery.CheckImportantPost;
import net.solvetra.jiaba.model.discovery.CheckImportantResultItems;
import net.solvetra.jiaba.model.discovery.DiscoveryPost;
import net.solvetra.jiaba.model.discovery.DiscoveryResultItems;
import net.solvetra.jiaba.model.discovery.EventJionPost;
import net.solvetra.jiaba.model.discovery.EventJoinResult;
import net.solvetra.jiaba.model.discovery.PostLikeUnlikeUser;
import net.solvetra.jiaba.model.discovery.PostSendInvite;
import net.solvetra.jiaba.model.discovery.UserHomePagePost;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.view.IDiscoveryFragmentView;

/**
 * the DiscoverPresenter for the discoverFragment
 */

public class DiscoveryPresenter {

    /**
     * Log tag used by every LogUtil call in this presenter.
     */
    private final String TAG = "DiscoveryPresenter";
    /**
     * Used to build every request object and to show the progress indicator.
     */
    private Context context;


    /*业务层*/
    private IDiscoveryBiz discoveryBiz;
    private IUserHomePageInfoBiz homePageInfoBiz;
    private ICheckImportantInfoBiz checkImportantInfoBiz;
    private ILikeUnLikeUserBiz likeUnLikeUserBiz;
    private ISendInviteBiz sendInviteBiz;



    /*视图层*/
    private IDiscoveryFragmentView discoverView;

    /**
     * 构造器
     * @param context
     * @param discoverView
     */
    public DiscoveryPresenter(Context context, IDiscoveryFragmentView discoverView)
    {
        this.context = context;
        this.discoverView = discoverView;

        // Each business object is created here, one per presenter; the discovery one handles both
        // the list load and event sign-up.
        this.discoveryBiz = new DiscoveryBiz();
        this.homePageInfoBiz = new UserHomePageInfoBiz();
        this.checkImportantInfoBiz = new CheckImportantInfoBiz();
        this.likeUnLikeUserBiz = new LikeUnLikeUserBiz();
        this.sendInviteBiz = new SendInviteBiz();
    }

    /**
     * 加载发现界面的内容！
     * @param page
     * @param max_time
     */
    public void showUserAndEventInfo(final int page, String max_time) {

        // The request is built before the call, so the view's filter list and order flag are read
        // now, not when the reply arrives.
        discoveryBiz.getDiscoveryResult(setDiscoveryPost(page, max_time), new JiabaCallback<DiscoveryResultItems>() {
            @Override
            public void success(DiscoveryResultItems discoveryResultItems, String mes) {
                LogUtil.d(TAG, "发现加载成功！");
                LogUtil.d(TAG, "getUser().size() = " + discoveryResultItems.getUser().size());
                LogUtil.d(TAG, "discoveryResult.getItems().getMax_time() = " + discoveryResultItems.getMax_time());
                // page is final so this callback can hand the same page number back to the view
                // with the users; the reply's max_time is only logged here.
                discoverView.showUserAndEventInfo(discoveryResultItems.getUser(), page);
            }

            @Override
            public void failure(int errorCode, String error) {
                // Only the error text reaches the view; errorCode is dropped for list loads, as it
                // is for invites.
                discoverView.loadDataFailure(error);
            }
        });
    }

    /**
     * 封装用户发现界面请求内容
     * @param page
     * @param max_time
     */
    private DiscoveryPost setDiscoveryPost(int page, String max_time) {
        // Builds the list request from the stored login token, the optional filters and then the
        // paging fields.
        DiscoveryPost discoveryPost = new DiscoveryPost(context);
        discoveryPost.setToken(SettingsPreferenceHelper.getIntance().getString("my_info_token", ""));
        //设置筛选信息
        List<String> filterResult = discoverView.getFilterInfo();
        // An empty filter list means no filtering and leaves all six filter fields unset. A
        // non-empty list must hold at least six entries in this fixed order, or the reads below
        // throw; for example, entry 2 becomes age and entry 5 becomes auth_status.
        if(filterResult.size() != 0) {
            LogUtil.d(TAG, "filterResult.get(0) is ：" + filterResult.get(0));
            LogUtil.d(TAG, "filterResult.get(1) is ：" + filterResult.get(1));
            LogUtil.d(TAG, "filterResult.get(2) is ：" + filterResult.get(2));
            LogUtil.d(TAG, "filterResult.get(3) is ：" + filterResult.get(3));
            LogUtil.d(TAG, "filterResult.get(4) is ：" + filterResult.get(4));
            LogUtil.d(TAG, "filterResult.get(5) is ：" + filterResult.get(5));

            discoveryPost.setNative_place(filterResult.get(0));
            discoveryPost.setHome_place(filterResult.get(1));
            discoveryPost.setAge(filterResult.get(2));
            discoveryPost.setHigh(filterResult.get(3));
            discoveryPost.setIf_activity(filterResult.get(4));
            discoveryPost.setAuth_status(filterResult.get(5));


        }

        discoveryPost.setPage(page);
        // Page size is fixed at 10 items per request; max_time is passed through from the caller
        // unchanged.
        discoveryPost.setCount(10);
        discoveryPost.setOrder_rand(discoverView.getOrder_rand());
        discoveryPost.setMax_time(max_time);

        return discoveryPost;
    }

    /**
     * 报名活动
     */
    public void getEventJionResult() {
        ProgressUtil.getIntance().show(context);
        // The event to join is not a parameter: setEventJionPost reads its aid from the view, so
        // the view must hold the chosen event before this call.
        discoveryBiz.getJoinEventResult(setEventJionPost(), new JiabaCallback<EventJoinResult.Items>() {
            @Override
            public void success(EventJoinResult.Items eventFoinResultItems, String mes) {
                LogUtil.d(TAG, "报名成功成功！");

                discoverView.joinEventSuccess(eventFoinResultItems);
            }

            @Override
            public void failure(int errorCode, String error) {
                LogUtil.d(TAG, "报名失败！");
                LogUtil.d(TAG, "errorcode is : " + errorCode);
                LogUtil.d(TAG, "error is : " + error);
                // Both code and message are passed on so the view can respond to specific
                // failures.
                discoverView.joinEventFailure(errorCode, error);
            }
        });
    }

    /*
    封装活动报名请求数据
     */
    private EventJionPost setEventJionPost() {
        EventJionPost eventJionPost = new EventJionPost(context);
        // Sign-up is made as the logged-in user, whose token is read from settings on every call.
        eventJionPost.setToken(SettingsPreferenceHelper.getIntance().getString("my_info_token", ""));
        eventJionPost.setAid(discoverView.getEventAid());
        LogUtil.d(TAG, "aid is : " + discoverView.getEventAid());

        return eventJionPost;
    }


    /**
     * 获取查看用户聊天联系方式
     */
    public void getImportantInfo() {
        ProgressUtil.getIntance().show(context);
        CheckImportantPost checkImportantPost = new CheckImportantPost(context);
        checkImportantPost.setCheck_token(discoverView.getCheckToken());
        checkImportantPost.setType(discoverView.getCheckType());
        // This request is the same as getNeedPay's except for is_deduct. Here "1" confirms viewing
        // the contact info, while getNeedPay sends "0" to ask whether points must be paid first.
        // Both replies go to the same view method, showImportantInfo.
        checkImportantPost.setIs_deduct("1");//确认要查看时的Is_deduct是1

        checkImportantInfoBiz.getImportantInfoResult(checkImportantPost, new JiabaCallback<CheckImportantResultItems>() {
            @Override
            public void success(CheckImportantResultItems checkImportantResultItems, String mes) {
                discoverView.showImportantInfo(checkImportantResultItems);
                LogUtil.d(TAG, "查看或聊天成功！");

            }

            @Override
            public void failure(int errorCode, String error) {
                discoverView.getImportantFailure(errorCode, error);
                LogUtil.d(TAG, "查看或聊天失败！");
                LogUtil.d(TAG, "errorcode is : " + errorCode);
                LogUtil.d(TAG, "error is : " + error);
            }
        });
    }

    /**
     * 判断查看用户联系方式是否需要支付积分
     */
    public void getNeedPay() {
        ProgressUtil.getIntance().show(context);
        CheckImportantPost checkImportantPost = new CheckImportantPost(context);
        checkImportantPost.setCheck_token(discoverView.getCheckToken());
        checkImportantPost.setType(discoverView.getCheckType());
        // Same request as getImportantInfo but with is_deduct "0"; the reply's is_pay flag is
        // logged below.
        checkImportantPost.setIs_deduct("0");//判断是否需要支付积分时为0
        checkImportantInfoBiz.getImportantInfoResult(checkImportantPost, new JiabaCallback<CheckImportantResultItems>() {
            @Override
            public void success(CheckImportantResultItems checkImportantResultItems, String mes) {
                discoverView.showImportantInfo(checkImportantResultItems);
                LogUtil.d(TAG, "查看或聊天成功！");
                LogUtil.d(TAG, "checkImportantResultItems.getIs_pay() is:" + checkImportantResultItems.getIs_pay());
            }

            @Override
            public void failure(int errorCode, String error) {
                discoverView.getImportantFailure(errorCode, error);
                LogUtil.d(TAG, "查看或聊天失败！");
                LogUtil.d(TAG, "errorcode is : " + errorCode);
                LogUtil.d(TAG, "error is : " + error);
            }
        });

    }

    /**
     * 喜欢该用户
     */
    public void likeUser() {
        ProgressUtil.getIntance().show(context);
        PostLikeUnlikeUser postLikeUnlikeUser = new PostLikeUnlikeUser(context);
        postLikeUnlikeUser.setToken(SettingsPreferenceHelper.getIntance().getString("my_info_token", ""));
        // The same view check token names the target user for like, unlike, invite and contact
        // requests.
        postLikeUnlikeUser.setTo_token(discoverView.getCheckToken());
        // The reply body is ignored; only the server message is given to the view.
        likeUnLikeUserBiz.getLikeUserResult(postLikeUnlikeUser, new JiabaCallback<Object>() {
            @Override
            public void success(Object s, String mes) {
                discoverView.likeUserSuccess(mes);
            }

            @Override
            public void failure(int errorCode, String error) {
                discoverView.likeUserFailure(errorCode, error);
            }
        });
    }
    /**
     * 对该用户不感兴趣
     */
    public void unLikeUser() {
        ProgressUtil.getIntance().show(context);
        PostLikeUnlikeUser postLikeUnlikeUser = new PostLikeUnlikeUser(context);
        postLikeUnlikeUser.setToken(SettingsPreferenceHelper.getIntance().getString("my_info_token", ""));
        postLikeUnlikeUser.setTo_token(discoverView.getCheckToken());
        // Mirrors likeUser with the same request type, but calls the unlike endpoint and the
        // unlike view methods.
        likeUnLikeUserBiz.getUnLikeUserResult(postLikeUnlikeUser, new JiabaCallback<Object>() {
            @Override
            public void success(Object s, String mes) {
                discoverView.unLikeUserSuccess(mes);
            }

            @Override
            public void failure(int errorCode, String error) {
                discoverView.unLikeUserFailure(errorCode, error);
            }
        });
    }

    /**
     * 获取邀约信息的发送结果的内容
     */
    public void getSendInviteResult() {
        ProgressUtil.getIntance().show(context);
        PostSendInvite postSendInvite = new PostSendInvite(context);
        postSendInvite.setTo_token(discoverView.getCheckToken());
        // The invite target and type both come from the view; on failure only the error text
        // reaches the view.
        postSendInvite.setType(discoverView.getSendInviteType());
        sendInviteBiz.getSendInviteResult(postSendInvite, new JiabaCallback<Object>() {
            @Override
            public void success(Object o, String mes) {
                discoverView.sendInviteSuccess(mes);
            }
            @Override
            public void failure(int errorCode, String error) {
                discoverView.sendInviteFailure(error);
            }
        });
    }

    /**
     * 获取用户主页信息
     * @param checkToken
     */
    public void getUserHomePageInfo(String checkToken) {
        ProgressUtil.getIntance().show(context);
        UserHomePagePost userHomePagePost = new UserHomePagePost(context);
        // Unlike the other requests, the user to show is passed in here rather than read from the
        // view.
        userHomePagePost.setCheck_token(checkToken);
        homePageInfoBiz.getUserHomePageInfo(userHomePagePost, new JiabaCallback<UserHomePageResult.Items>() {
            @Override
            public void success(UserHomePageResult.Items items, String mes) {
                discoverView.loadUserHomeInfoSuccess(items);
            }

            @Override
            public void failure(int errorCode, String error) {
                discoverView.loadUserHomeInfoFailure(errorCode, error);
            }
        });
    }


}
