/*
 * Loads data for the visitor browsing screen: a page of users, avatars of newly registered users,
 * broadcast items and a single user's home page. Visitor requests are sent with the token
 * "i-am-visitor" instead of a login token. Each method sends one request through VisitorBiz or
 * UserHomePageInfoBiz and hands the result, or the error text, to its own method on the view. The
 * methods do not depend on each other and can be called in any order.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.model.biz.IUserHomePageInfoBiz;
import net.solvetra.jiaba.model.biz.IVisitorBiz;
import net.solvetra.jiaba.model.biz.impl.UserHomePageInfoBiz;
import net.solvetra.jiaba.model.biz.impl.VisitorBiz;
import net.solvetra.jiaba.model.discovery.DiscoveryResultItems;
import net.solvetra.jiaba.model.discovery.UserHomePagePost;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;
import net.solvetra.jiaba.model.visitor.VisitorBroadcastAndNewUserPost;
import net.solvetra.jiaba.model.visitor.VisitorNewUserResult;
import net.solvetra.jiaba.model.visitor.VisitorPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.view.IVisitorActivityView;

/**
 * 随便逛逛界面Presenter
 */
public class VisitorPresenter{
    private Context context;
    private IVisitorBiz visitorBiz;
    private IVisitorActivityView visitorActivityView;
    private IUserHomePageInfoBiz homePageInfoBiz;

    public VisitorPresenter(Context context, IVisitorActivityView visitorActivityView) {
        this.context = context;
        this.visitorActivityView = visitorActivityView;
        visitorBiz=new VisitorBiz();
        homePageInfoBiz=new UserHomePageInfoBiz();
    }



    /**
     * page and max_time go straight into the request; gender is read from the view at call time.
     */
    public void showUserAndEventInfo(final int page, final String max_time) {
        visitorBiz.getVisitorResult(setVisitorPost(page,max_time), new JiabaCallback<DiscoveryResultItems>() {
            @Override
            public void success(DiscoveryResultItems discoveryResultItems, String mes) {
                LogUtil.d("VisitorPresenter", "逛一逛加载成功！");
                LogUtil.d("VisitorPresenter", "getUser().size() = " + discoveryResultItems.getUser().size());
                LogUtil.d("VisitorPresenter", "visitorResult.getItems().getMax_time() = " + discoveryResultItems.getMax_time());
                // Only the user list is passed on; the same page number that was requested goes to
                // the view with it.
                visitorActivityView.showUserAndEventInfo(discoveryResultItems.getUser(), page);
            }

            @Override
            public void failure(int errorCode, String error) {
                visitorActivityView.loadUserDataFailure(error);
            }
        });
    }

    public void showNewRegister() {
        //加载新注册用户
        visitorBiz.getVisitorNewUserResult(setVisitorBroadcastAndNewUserPost (), new JiabaCallback<List<VisitorNewUserResult.Items>>() {
            @Override
            public void success(List<VisitorNewUserResult.Items> itemses, String mes) {
               LogUtil.d("VisitorPresenter","逛一逛新注册用户加载成功！");
               LogUtil.d("VisitorPresenter","itemses.size() = "+itemses.size());
                List<String> listUrl=new ArrayList<> ();
                // Entries with an empty avatar URL are dropped: three users where one has an empty
                // URL give a list of two.
                for (int i=0;i<itemses.size ();i++){
                    LogUtil.d("VisitorPresenter","getUrl() = "+itemses.get (i).getAvatar().getUrl());
                    if (!StringUtil.isEmpty (itemses.get (i).getAvatar().getUrl())){
                        listUrl.add(itemses.get (i).getAvatar().getUrl());
                    }
                }
                visitorActivityView.showNewRegisterUsers (listUrl);
            }

            @Override
            public void failure(int errorCode, String error) {
                visitorActivityView.loadNewRegisterUserDataFailure (error);
            }
        });
    }

    public void showBroadCast() {
        //加载广播
        visitorBiz.getVisitorBroadcResult(setVisitorBroadcastAndNewUserPost (), new JiabaCallback<List<List<String>>>() {
            @Override
            public void success(List<List<String>> itemses, String mes) {
                LogUtil.d("VisitorPresenter","逛一逛广播载成功！");
                LogUtil.d("VisitorPresenter","itemses.size() = "+itemses.size());
                // The broadcast lists are passed on unchanged.
                visitorActivityView.showBroadCast (itemses);
            }

            @Override
            public void failure(int errorCode, String error) {
                visitorActivityView.loadBroadCastFailure(error);
            }
        });
    }

    /**
     * 设置VisitorPost
     */
    private VisitorPost setVisitorPost(int page,String max_time){
        VisitorPost visitorPost = new VisitorPost(context);
        // The fixed visitor token takes the place of a login token.
        visitorPost.setToken("i-am-visitor");
        visitorPost.setGender(String.valueOf(visitorActivityView.getGender()));
        visitorPost.setPage(page);
        // Each page asks for 10 users; order_rand is always sent as 1.
        visitorPost.setCount(10);
        visitorPost.setMax_time(max_time);
        visitorPost.setOrder_rand(1);
        return visitorPost;
    }

    /**
     * 设置VisitorBroadcastAndNewUserPost
     */
    private VisitorBroadcastAndNewUserPost setVisitorBroadcastAndNewUserPost(){
        VisitorBroadcastAndNewUserPost post = new VisitorBroadcastAndNewUserPost(context);
        post.setToken("i-am-visitor");
        return post;
    }

    public void getUserHomePageInfo(String checkToken) {
        // The progress dialog is shown here, and neither callback below dismisses it.
        ProgressUtil.getIntance().show(context);
        UserHomePagePost userHomePagePost = new UserHomePagePost(context);
        // The token of the user whose home page is wanted goes in check_token.
        userHomePagePost.setCheck_token(checkToken);
        homePageInfoBiz.getUserHomePageInfo(userHomePagePost, new JiabaCallback<UserHomePageResult.Items>() {
            @Override
            public void success(UserHomePageResult.Items items, String mes) {
                visitorActivityView.loadUserHomeInfoSuccess(items);
            }

            @Override
            public void failure(int errorCode, String error) {
                visitorActivityView.loadUserHomeInfoFailure(errorCode, error);
            }
        });
    }
}
