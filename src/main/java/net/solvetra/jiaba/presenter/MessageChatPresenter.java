/*
 * Serves the chat screen with two independent lookups: a user's profile keyed by an md5 uid, and
 * an event's details keyed by its aid. Each method shows a progress indicator, builds a request
 * object from the context, sends it through its business object and forwards success or failure to
 * the view. Failures carry both the error code and the message. No state is kept between calls.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.model.biz.IEventJionBiz;
import net.solvetra.jiaba.model.biz.IUserHomePageInfoBiz;
import net.solvetra.jiaba.model.biz.impl.EventJionBiz;
import net.solvetra.jiaba.model.biz.impl.UserHomePageInfoBiz;
import net.solvetra.jiaba.model.discovery.DiscoveryResultItemsUser;
import net.solvetra.jiaba.model.discovery.UserHomePagePost;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;
import net.solvetra.jiaba.model.message.EventInfoPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.view.IHomeMessageChatFragmentView;

/**
 * 聊天私密相关操作
 */
public class MessageChatPresenter {

    private IHomeMessageChatFragmentView myView;
    private IUserHomePageInfoBiz homePageInfoBiz;
    private IEventJionBiz eventJionBiz;
    private Context context;

    private final String TAG = "MessageChatPresenter";


    public MessageChatPresenter(Context context, IHomeMessageChatFragmentView myView) {
        this.context = context;
        this.myView = myView;
        homePageInfoBiz = new UserHomePageInfoBiz();
        eventJionBiz = new EventJionBiz();
    }


    /**
     * 聊天界面下获取用户信息
     */
    public void getUserHomePageInfo(String checkMd5_Uid) {
        ProgressUtil.getIntance().show(context);

        UserHomePagePost userHomePagePost = new UserHomePagePost(context);
        // The chat screen identifies the other user by md5 uid and uses
        // getUserHomePageInfoFromChat. The guest and like presenters instead look users up by
        // check token through getUserHomePageInfo.
        userHomePagePost.setMd5_uid(checkMd5_Uid);

        homePageInfoBiz.getUserHomePageInfoFromChat(userHomePagePost, new JiabaCallback<UserHomePageResult.Items>() {
            @Override
            public void success(UserHomePageResult.Items items, String mes) {
                myView.loadUserHomeInfoSuccess(items);
            }

            @Override
            public void failure(int errorCode, String error) {
                // Both the error code and the message are passed on, so the view can branch on the
                // code.
                myView.loadUserHomeInfoFailure(errorCode, error);
            }
        });
    }


    /**
     * 获取活动详细信息
     *
     * @param aid 活动aid
     */
    public void getEventInfo(String aid) {
        ProgressUtil.getIntance().show(context);

        EventInfoPost eventInfoPost = new EventInfoPost(context);
        eventInfoPost.setAid(aid);

        // The event reply is typed as DiscoveryResultItemsUser and handed to the view unchanged.
        eventJionBiz.getEventInfo(eventInfoPost, new JiabaCallback<DiscoveryResultItemsUser>() {
            @Override
            public void success(DiscoveryResultItemsUser discoveryResultItemsUser, String mes) {
                myView.getEventInfoSuccess(discoveryResultItemsUser);
            }

            @Override
            public void failure(int errorCode, String error) {
                // As with the profile lookup, the error code goes to the view together with the
                // message.
                myView.getEventInfoFailure(errorCode, error);

            }
        });
    }
}
