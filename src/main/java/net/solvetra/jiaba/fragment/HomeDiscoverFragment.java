/*
 * Drives the home "discover" list: a pull-to-refresh, paged RecyclerView of users and events whose
 * data comes from DiscoveryPresenter, with this fragment acting as the presenter's view. A refresh
 * or the first load asks for page 1 with a fresh timestamp; later pages reuse that timestamp and a
 * shuffled order value. Taps on a row store the row's position, token and contact data in fields,
 * which the presenter reads back through the getters. Results then arrive through the success and
 * failure callbacks. Paid or confirming actions open a dialog whose OK button dispatches on
 * myflag. onResume applies like, join and black-list changes that other screens left in
 * MyApplication.
 */
package net.solvetra.jiaba.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.easeui.EaseConstant;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.solvetra.cnlib.android.recycler.adapter.BaseLoadingAdapter;
import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.utils.DateUtil;
import net.solvetra.cnlib.java.utils.DialogUtil;
import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.activity.ActivityFactory;
import net.solvetra.jiaba.activity.HomeDiscoveryEventActivity;
import net.solvetra.jiaba.activity.HomeDiscoveryFilterSettingActivity;
import net.solvetra.jiaba.activity.HomeDiscoveryUserHomePageAcitvity;
import net.solvetra.jiaba.activity.HomeMessageChatActivity;
import net.solvetra.jiaba.activity.HomePersonAccountActivity;
import net.solvetra.jiaba.adapter.HomeDiscoveryAdapter;
import net.solvetra.jiaba.agent.UmengAgent;
import net.solvetra.jiaba.app.MyApplication;
import net.solvetra.jiaba.model.discovery.CheckImportantResultItems;
import net.solvetra.jiaba.model.discovery.DiscoveryResultItemsUser;
import net.solvetra.jiaba.model.discovery.EventJoinResult;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;
import net.solvetra.jiaba.presenter.DiscoveryPresenter;
import net.solvetra.jiaba.utils.IntenetUtil;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IDiscoveryFragmentView;

public class HomeDiscoverFragment extends HomeBaseFragment implements IDiscoveryFragmentView, HomeDiscoveryAdapter.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseLoadingAdapter.OnLoadingListener {

    private View mRootView;
    /**
     * Set while a load-more request is pending, so repeated loading() calls don't queue
     * duplicates; cleared when that page arrives, on failure and on refresh.
     */
    private boolean isLoading = false;
    private HomeDiscoveryAdapter  mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView myRecyclerView;
    private TextView noFilterResultTv;
    /**
     * Next page number to request on load-more; reset to 2 after every non-empty page 1 and raised
     * only when a further page returns data, so it never drops below 2.
     */
    private int loadMorePage = 2;
    /**
     * Order value exposed through getOrder_rand. After each non-empty page 1 it advances through
     * 1, 2, 3, 4 and wraps back to 1. orderRandTemp keeps the value that page 1 used, so later
     * pages repeat it.
     */
    private int orderRand = 1;
    private int orderRandTemp = 1;
    private String checkToken;
    /**
     * Which check the pending getNeedPay call is for: "chat", "view_qq" or "view_weixin". It is
     * exposed through getCheckType and decides which dialog showImportantInfo opens.
     */
    private String checkType = "view_qq";
    private String checkUid;
    private String taWeiXin;
    private String taQQ;
    private String sendInviteType;
    private String ta_md5_uid; //对方的uid
    private String ta_Avatar; //对方的头像
    private String groupId = "";
    private String taNickname; //对方的昵称
    private String myNickname; //我的昵称
    private String myAvatar; //我的头像
    /**
     * Selects what the shared OK button does in onClick. Tip dialogs set it to 1 to 4, the contact
     * result dialog sets 7, and failure handlers set the server error code.
     */
    private int myflag = 0;
    private AlertDialog myDialog = null;
    private List<DiscoveryResultItemsUser> userLists = new ArrayList<>();
    private DiscoveryPresenter discoveryPresenter;
    /**
     * Timestamp taken when page 1 is requested and reused for every following page of the same
     * list.
     */
    private String postTime;
    private TextView likeView;
    private String in_black_list_tip = "";
    private ArrayList<String> filterResult = new ArrayList<>();
    private int eventId;
    /**
     * Position of the row the last action came from; the success and failure callbacks update
     * userLists at this index.
     */
    private int itemPosition;
    private HashMap<Integer, String> eventAid_GroupId;
    private ArrayList<String> unLikeUsers;
    private String groupChatTitle;

    @Override
    protected boolean isOverSrollShow() {
        return false;
    }

    @Override
    protected boolean hasOptionsMenu(){
        return true;
    }

    @Override
    protected View onCreateSubView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent is passed as null here, so the layout's root layout params are not resolved
        // against container.
        mRootView = inflater.inflate(R.layout.frag_home_discovery, null);
        return mRootView;
    }

    @Override
    protected void initialize() {
        // Injection runs first so any annotated fields are bound before the views below are looked
        // up by id.
        EMAnnotationParser.inject(this, mRootView);
        // The user's own nickname and avatar are read once here and later attached to every chat
        // Bundle; an empty string is the default when they are unset.
        myNickname = SettingsPreferenceHelper.getIntance().getString("my_info_nickname",
                "");
        myAvatar = SettingsPreferenceHelper.getIntance().getString("my_info_avatar_url",
                "");
        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.content_home_discovery_layout);
        myRecyclerView = (RecyclerView) mRootView.findViewById(R.id.content_home_discovery_recyclerview);
        noFilterResultTv = (TextView) mRootView.findViewById(R.id.tv_no_filter_result);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(0xFFFF584B);
        discoveryPresenter = new DiscoveryPresenter(getContext(), this);
        mSwipeRefreshLayout.setProgressViewOffset(false, 100, 200);
        // The spinner is shown at once, but the first page-1 request waits 1500 ms. The spinner is
        // then turned off right after the request is issued, not when the data arrives.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                postTime = DateUtil.getYYYYMMDDHHMMSS10Stamp(new Date());
                discoveryPresenter.showUserAndEventInfo(1, postTime);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 1500);
        // The map is created only after the delayed request is posted; onResume later swaps it for
        // the application's copy.
        eventAid_GroupId = new HashMap<>();

    }

    /**
     * Receives a page of rows. For page 1 it rebuilds the adapter; for later pages it appends to
     * the adapter and moves the footer state to complete or no-more.
     */
    @Override
    public void showUserAndEventInfo(List<DiscoveryResultItemsUser> userDatas, int page) {
        LogUtil.d("HomeDiscoverFragment", "page is :" + page);
        LogUtil.d("HomeDiscoverFragment", "userDatas size  is :" + userDatas.size());
        LogUtil.d("HomeDiscoverFragment", "orderRand  is :" + orderRand);

        // Page 1 with no rows hides the list and shows the empty-filter text, but userLists keeps
        // its previous contents.
        if (page==1) {
            if (userDatas.size() == 0) {
                myRecyclerView.setVisibility(View.GONE);
                noFilterResultTv.setVisibility(View.VISIBLE);
                if (mAdapter != null){
                    mAdapter.reset();
                }
            } else {
                userLists = userDatas;
                myRecyclerView.setVisibility(View.VISIBLE);
                noFilterResultTv.setVisibility(View.GONE);
                //初始化RecyclerView
                myRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                // A new adapter is built on every non-empty page 1, so listeners are attached
                // again and paging restarts at page 2.
                mAdapter = new HomeDiscoveryAdapter(getContext(), myRecyclerView, userLists);
                mAdapter.setOnItemClickListener(this);
                mAdapter.setOnLoadingListener(this);
                myRecyclerView.setAdapter(mAdapter);
                mAdapter.reset();
                loadMorePage = 2;
                // Example: orderRand 4 becomes 5 and orderRandTemp becomes 4, then the wrap resets
                // orderRand to 1. The next refresh therefore asks with 1, while load-more pages
                // for the list on screen ask with 4.
                orderRand++;
                orderRandTemp = orderRand -1;
                if (orderRand > 4) {
                    orderRand = 1;
                }
            }
        } else {
            // An empty later page marks the end without advancing loadMorePage, so a retry asks
            // for the same page.
            if (userDatas.size() == 0) {
                mAdapter.setLoadingNoMore();
                isLoading = false;
            } else {
                mAdapter.addList(userDatas);
                mAdapter.setLoadingComplete();
                isLoading = false;
                loadMorePage++;
            }
        }

    }

    /**
     * Swipe handler: after 1500 ms it takes a new timestamp, requests page 1 and clears both the
     * spinner and the isLoading guard, so a pending load-more cannot block the next one.
     */
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                postTime = DateUtil.getYYYYMMDDHHMMSS10Stamp(new Date());
                discoveryPresenter.showUserAndEventInfo(1, postTime);
                if (mAdapter != null) {
                    mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                }
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        }, 1500);
    }

    /**
     * Called by the adapter for more rows. During a pull-to-refresh nothing is requested.
     * Otherwise it requests page loadMorePage against the same postTime after 2000 ms, with
     * orderRand set back to the value the current page 1 used.
     */
    @Override
    public void loading() {
        boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
        if (isRefreshing) {
            if (mAdapter != null) {
                mAdapter.notifyItemRemoved(mAdapter.getItemCount());
            }
        } else if (!isLoading) {
            isLoading = true;
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After this, orderRand stays at the value page 1 used until the next
                    // non-empty page 1 advances it, so a refresh that follows a load-more repeats
                    // that order value.
                    orderRand = orderRandTemp;
                    discoveryPresenter.showUserAndEventInfo(loadMorePage, postTime);
                }
            }, 2000);
        }
    }

    /**
     * Shared failure path for list requests. Because loadMorePage is at least 2, the adapter is
     * put into its error state whenever one exists, including after a failed page 1.
     */
    @Override
    public void loadDataFailure(String error) {
        ToastUtil.showToast(getContext(), error);
        isLoading = false;
        if (loadMorePage >= 2){
            if (mAdapter != null) {mAdapter.setLoadingError(); }
        }
    }

    /**
     * Dispatches row taps by the id of the tapped child view. Each branch copies what later
     * callbacks need from the adapter into fields before calling the presenter or opening a
     * dialog.
     */
    @Override
    public void onItemClick(View view, final int position) {
        switch (view.getId()) {
            case R.id.tv_baoming: //活动报名检测
                UmengAgent.onEvent(getContext(), "fx_sign_up");
                eventId = mAdapter.getEventAid(position);
                groupChatTitle = mAdapter.getCheckGroupChatTltle(position);
                itemPosition = position;
                TextView textView = (TextView) view;
                // If the button already shows the group-chat label, the user has joined, so the
                // group chat opens directly without the confirmation dialog.
                if (textView.getText().equals(getContext().getResources().getString(R.string.home_discovery_event_group_chat))) {
                    groupId = mAdapter.getGroupid(position);
                    toGroupChat();
                    break;
                }
                // Flag 3 makes OK call getEventJionResult; joinEventSuccess or joinEventFailure
                // then handles the outcome.
                showTipDialog(3);
                break;
            case R.id.tv_check_contact: //查看联系方式检测
                UmengAgent.onEvent(getContext(), "fx_look_at_contact_info");
                checkToken = mAdapter.getChecktoken(position);
                if (!checkWhetherInBlackList(position, "查看联系方式")) {
                    taWeiXin = mAdapter.getCheckWeiXin(position);
                    taQQ = mAdapter.getCheckQQ(position);
                    // With neither contact shown on the row, the user is offered an invite
                    // instead: sendInviteType "10" is read through getSendInviteType when OK
                    // triggers getSendInviteResult.
                    if (StringUtil.isEmpty(taWeiXin) && StringUtil.isEmpty(taQQ)) {
                        sendInviteType = "10"; //查看对方联系方式
                        showTipDialog(4);
                    } else {
                        // QQ takes priority; WeChat is checked only when the row has no QQ value.
                        if (!StringUtil.isEmpty(taQQ)) {
                            checkType = "view_qq";
                            discoveryPresenter.getNeedPay();
                        } else {
                            checkType = "view_weixin";
                            discoveryPresenter.getNeedPay();
                        }
                    }
                }
                break;
            case R.id.ll_like: //喜欢检测
                UmengAgent.onEvent(getContext(), "fx_love");
                checkToken = mAdapter.getChecktoken(position);
                checkUid = mAdapter.getCheckUid(position);
                itemPosition = position;
                likeView = (TextView) view.findViewById(R.id.bt_like);
                // The selected state of the like button decides the direction; the row is updated
                // only in likeUserSuccess or unLikeUserSuccess, not here.
                if (!likeView.isSelected()) {
                    discoveryPresenter.likeUser();
                } else {
                    discoveryPresenter.unLikeUser();
                }
                break;
            case R.id.ll_chat: //聊天检测
                UmengAgent.onEvent(getContext(), "fx_chat");
                taNickname = mAdapter.getCheckNickname(position);
                ta_md5_uid = mAdapter.getCheckMd5_uid(position);
                ta_Avatar = mAdapter.getCheckAvatar(position);
                checkType = "chat";
                checkToken = mAdapter.getChecktoken(position);
                // Rows already marked 1091 or 1092 are refused locally, with a toast, before any
                // server call.
                if (!checkWhetherInBlackList(position, "聊天")) {
                    discoveryPresenter.getNeedPay();
                }
                break;
            case R.id.ll_event_info:  //查看活动信息
                UmengAgent.onEvent(getContext(), "fx_look_at_activities");
                itemPosition = position;
                // itemPosition is stored, but the event screen is opened directly with the row's
                // data rather than through startActivityForResult.
                HomeDiscoveryEventActivity.actionStart(getContext(), mAdapter.getUserData(position), false);
                break;
            case R.id.rl_user_info:
            case R.id.iv_image_photo:
            case R.id.iv_photo_master:
                itemPosition = position;
                // The user's page opens only after the profile loads, in loadUserHomeInfoSuccess,
                // which starts it with request code 200.
                discoveryPresenter.getUserHomePageInfo(mAdapter.getChecktoken(position));
                break;
            default:
                break;
        }
    }

    /**
     * Handles both buttons of whichever dialog is open in myDialog; OK branches on myflag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                switch (myflag) {
                    case 1:
                    case 2:
                        myDialog.dismiss();
                        discoveryPresenter.getImportantInfo();
                        break;
                    case 3:
                        myDialog.dismiss();
                        discoveryPresenter.getEventJionResult();
                        break;
                    case 4:
                        myDialog.dismiss();
                        discoveryPresenter.getSendInviteResult();
                        break;
                    // 1055 arrives as an error code through getImportantFailure or
                    // joinEventFailure and sends the user to the account screen.
                    case 1055:
                        myDialog.dismiss();
                        ActivityFactory.actionStartActivity(HomeDiscoverFragment.this, HomePersonAccountActivity.class);
                        break;
                    default:
                        myDialog.dismiss();
                        break;
                }
                break;
            case R.id.btn_cancel:
                myDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Handles an is_pay result. "1" opens the matching payment tip, so OK runs getImportantInfo.
     * "0" goes straight ahead: it starts a one-to-one chat, or shows the revealed QQ or WeChat.
     * Any other value only dismisses the progress dialog.
     */
    @Override
    public void showImportantInfo(CheckImportantResultItems resultItems) {
        if (resultItems.getIs_pay().equals("1")) {
            if (checkType == "chat") {
                showTipDialog(1);
            } else if (checkType == "view_qq" || checkType == "view_weixin") {
                showTipDialog(2);
            }
        } else if(resultItems.getIs_pay().equals("0")){
            if (checkType == "chat") {
                // A network state of 0 stops the chat before it opens; the progress dialog is
                // dismissed before the early return.
                if (IntenetUtil.getNetworkStateInt(getContext()) == 0) {
                    ProgressUtil.getIntance().dismiss();
                    ToastUtil.showToast(getContext(), R.string.system_network_none);
                    return;
                }
                Bundle chatInfo = new Bundle();
                chatInfo.putString("userId", ta_md5_uid);
                chatInfo.putString("ta_nick_name", taNickname);
                chatInfo.putString("ta_header_url", ta_Avatar);
                chatInfo.putString("nick_name", myNickname);
                chatInfo.putString("header_url", myAvatar);
                // CHATTYPE_SINGLE is the one-to-one chat; toGroupChat uses CHATTYPE_GROUP with the
                // event's group id in the same "userId" key.
                chatInfo.putInt("chatType", EaseConstant.CHATTYPE_SINGLE);
                HomeMessageChatActivity.actionStart(getContext(), chatInfo);
                LogUtil.d("EaseConversationAdapater", "ta_md5_uid from HomeDiscoverFragment :" + ta_md5_uid);
                LogUtil.d("hxmessage", "nickname from HomeDiscoverFragment :" + myNickname);
                LogUtil.d("hxmessage", "MyAvatar from HomeDiscoverFragment :" + myAvatar);
                LogUtil.d("EaseConversationAdapater", "00chatTaNickname_title is: " + taNickname);
                LogUtil.d("EaseConversationAdapater", "00chatUserNickname is: " + myNickname);
                LogUtil.d("EaseConversationAdapater", "00chatTaAvatarUrl is: " + ta_Avatar);
                LogUtil.d("EaseConversationAdapater", "00chatMyAvatarUrl is: " + myAvatar);
            } else {
                myflag = 7;
                taQQ = resultItems.getQq();
                taWeiXin = resultItems.getWeixin();
                showCheckInfoResultDialog(7);
            }
        }
        ProgressUtil.getIntance().dismiss();
    }

    /**
     * myflag takes the error code, so OK on the failure dialog acts on it; code 1055 opens the
     * account screen. Contact checks always show the fixed text about keys instead of the server's
     * message.
     */
    @Override
    public void getImportantFailure(int errorCode, String error) {
        ProgressUtil.getIntance().dismiss();
        myflag = errorCode;
        if (checkType != "view_qq" && checkType != "view_weixin") {
            showFailureTipDialog(error);
        } else {
            showFailureTipDialog("查看TA的联系方式需要支付6把钥匙，您的钥匙不足，请充值");
        }
    }

    /**
     * Marks the joined row, stores the returned group id, then opens that group chat. The row's
     * count for the user's own gender drops by one; gender defaults to 1 when unset.
     */
    @Override
    public void joinEventSuccess(EventJoinResult.Items result) {
        ProgressUtil.getIntance().dismiss();
        userLists.get(itemPosition).setHas_join(1);
        userLists.get(itemPosition).setGroupid(result.getGroupid());
        groupId = result.getGroupid();
        int gender = SettingsPreferenceHelper.getIntance().getInt("my_info_gender", 1);
        if (gender == 1) {
            userLists.get(itemPosition).setMan_people_number(userLists.get(itemPosition).getMan_people_number() - 1);
        } else {
            userLists.get(itemPosition).setWoman_people_number(userLists.get(itemPosition).getWoman_people_number() - 1);
        }
        mAdapter.notifyItemChanged(itemPosition);
        toGroupChat();
    }

    @Override
    public void joinEventFailure(int errorCode, String error) {
        ProgressUtil.getIntance().dismiss();
        myflag = errorCode;
        showFailureTipDialog(error);
    }

    @Override
    public void likeUserSuccess(String s) {
        userLists.get(itemPosition).setIs_like(1);
        mAdapter.notifyItemChanged(itemPosition);
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(getContext(), s);
    }

    @Override
    public void unLikeUserSuccess(String s) {
        userLists.get(itemPosition).setIs_like(0);
        mAdapter.notifyItemChanged(itemPosition);
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(getContext(), s);
    }

    /**
     * The error code is saved as the row's black-list code, so a 1091 or 1092 here makes
     * checkWhetherInBlackList refuse later chat and contact taps on that row.
     */
    @Override
    public void likeUserFailure(int errorCode, String error) {
        in_black_list_tip = error;
        userLists.get(itemPosition).setIs_in_black_list(errorCode);
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(getContext(), error);
    }

    @Override
    public void unLikeUserFailure(int errorCode, String error) {
        ProgressUtil.getIntance().dismiss();
        // The row is shown as not liked when the code is 1078 (not liked) and the row is still
        // shown liked; in the remaining cases the error is shown as a toast.
        if (errorCode == 1078 && userLists.get(itemPosition).getIs_like() == 1) {
            userLists.get(itemPosition).setIs_like(0);
            mAdapter.notifyItemChanged(itemPosition);
        } else {
            ToastUtil.showToast(getContext(), error);
        }
    }

    @Override
    public void sendInviteSuccess(String msg) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(getContext(), msg);
    }

    @Override
    public void sendInviteFailure(String error) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(getContext(), error);
    }

    @Override
    public void loadUserHomeInfoSuccess(UserHomePageResult.Items userDatas) {
        ProgressUtil.getIntance().dismiss();
        //跳转到详情页
        Intent intent = new Intent(getContext(), HomeDiscoveryUserHomePageAcitvity.class);
        intent.putExtra("userInfos", userDatas);
        startActivityForResult(intent, 200);
    }

    @Override
    public void loadUserHomeInfoFailure(int errorCode, String error) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(getContext(), error);
        // For codes 1093 and 1094 a liked row is shown as not liked, on top of the error toast.
        if ((errorCode == 1093 || errorCode == 1094) && userLists.get(itemPosition).getIs_like() == 1){
            userLists.get(itemPosition).setIs_like(0);
            mAdapter.notifyItemChanged(itemPosition);
        }
    }

    @Override
    public int getEventAid() {
        return eventId;
    }

    @Override
    public String getCheckToken() {
        return checkToken;
    }

    @Override
    public String getCheckType() {
        return checkType;
    }

    @Override
    public int getOrder_rand() {
        return orderRand;
    }

    @Override
    public String getSendInviteType()  {
        return sendInviteType;
    }

    @Override
    public List<String> getFilterInfo() {
        return filterResult;
    }

    /**
     * Request 100 comes back from the filter screen; request 200 comes back from a user's page.
     * Results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // 这里解析数据并处理筛选条件
                    filterResult.clear();
                    filterResult = data.getStringArrayListExtra("filterResults");
                    // A new filter restarts the order cycle at 1 and runs the same delayed page-1
                    // request as a swipe.
                    orderRand = 1;
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                    break;
                case 200:
                    // The bounds check covers a list that changed while the user's page was open.
                    // A missing "isLike" extra counts as not liked.
                    if (userLists != null && (userLists.size()-1) >= itemPosition) {
                        userLists.get(itemPosition).setIs_like(data.getIntExtra("isLike", 0));
                        mAdapter.notifyItemChanged(itemPosition);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //重写onResume方法
    @Override
    public void onResume() {
        //有取消喜欢添加用户
        if (MyApplication.getInstance().getUnLikeUsers() != null && MyApplication.getInstance().getUnLikeUsers().size() != 0 && userLists != null && userLists.size() != 0) {
            // Pending un-like user ids left in MyApplication are applied by uid to every matching
            // row, then the emptied list is stored back so each id is applied only once.
            unLikeUsers = MyApplication.getInstance().getUnLikeUsers();
            int i, j;
            int length_i = unLikeUsers.size();
            int length_j = userLists.size();
            for(i=0; i<length_i; i++){
                LogUtil.d("HomeDiscoverFragment", "unLikeUsers.get(i) is :" + unLikeUsers.get(i));
                LogUtil.d("HomeDiscoverFragment", "length_j is :" + length_j);
                for(j=0; j<length_j; j++){
                    LogUtil.d("HomeDiscoverFragment", "userLists.get(j).getUid() is :" + userLists.get(j).getUid());
                    if (userLists.get(j).getUid() != null && userLists.get(j).getUid().equals(unLikeUsers.get(i))){
                        userLists.get(j).setIs_like(0);
                        mAdapter.notifyItemChanged(j);
                    }
                }
            }
            unLikeUsers.clear();
            MyApplication.getInstance().setUnLikeUsers(unLikeUsers);
        }
        //有加入活动用户的活动列表减一
        if (MyApplication.getInstance().getEventAid_GroupId() != null && MyApplication.getInstance().getEventAid_GroupId().size() != 0 && userLists != null && userLists.size() != 0) {
            // Each entry maps an event aid to its group id; every row with that aid is marked
            // joined, given the group id and has the own-gender count reduced by one, the same as
            // joinEventSuccess. The map is then cleared and stored back.
            eventAid_GroupId = MyApplication.getInstance().getEventAid_GroupId();
            LogUtil.d("HomeDiscoverFragment", "eventAid_GroupId.size() is :" + eventAid_GroupId.size());
            int gender = SettingsPreferenceHelper.getIntance().getInt("my_info_gender", 1);
            int j;
            int length_j = userLists.size();
            for(Map.Entry<Integer, String> entry : eventAid_GroupId.entrySet()){
                LogUtil.d("HomeDiscoverFragment", "entry.getKey() is :" + String.valueOf(entry.getKey()));
                LogUtil.d("HomeDiscoverFragment", "entry.getValue() is :" + entry.getValue());
                for(j=0; j<length_j; j++){
                    if (userLists.get(j).getAid() == entry.getKey().intValue()){
                        userLists.get(j).setHas_join(1);
                        userLists.get(j).setGroupid(entry.getValue());
                        if (gender == 1) {
                            userLists.get(j).setMan_people_number(userLists.get(j).getMan_people_number() - 1);
                        } else {
                            userLists.get(j).setWoman_people_number(userLists.get(j).getWoman_people_number() - 1);
                        }
                        mAdapter.notifyItemChanged(j);
                    }
                }
            }
            eventAid_GroupId.clear();
            MyApplication.getInstance().setEventAid_GroupId(eventAid_GroupId);
        }
        //删除加入拉入黑名单的用户和取消拉黑用户
        ArrayList<String> inBlackAndCancelList = MyApplication.getInstance().getInBlackAndCancelListUsers();
        if (inBlackAndCancelList != null && inBlackAndCancelList.size() != 0 && userLists != null && userLists.size() != 0) {
            int i, j;
            int length_i = inBlackAndCancelList.size();
            LogUtil.d("HomeDiscoverFragment","inBlackList.size() is :" + inBlackAndCancelList.size());
            for (i=0; i<length_i; i++){
                int length_j = userLists.size();
                LogUtil.d("HomeDiscoverFragment","userLists.size() is :" + length_j);
                for(j=0; j<length_j; j++){
                    if (userLists.get(j).getUid() != null && userLists.get(j).getUid().equals(inBlackAndCancelList.get(i))) {
                        userLists.remove(j);
                        mAdapter.notifyItemRemoved(j);
                        mAdapter.notifyItemRangeChanged(j, userLists.size() - j);
                        break;
                    }
                }
            }
            inBlackAndCancelList.clear();
            MyApplication.getInstance().setInBlackAndCancelListUsers(inBlackAndCancelList);
        }
        // The pending changes are applied before the base class's onResume runs.
        super.onResume();
    }

    /**
     * 显示验证失败提示
     *
     * @param error 错误提示
     */
    private void showFailureTipDialog(String error) {
        myDialog = DialogUtil.showAlertDialog(getContext(), R.layout.dialog_home_alert, true);
        myDialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(this);
        myDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(this);
        TextView toast = (TextView) myDialog.getWindow().findViewById(R.id.tv_toast);
        toast.setText(error);
    }

    /**
     * 显示付费提示
     */
    private void showTipDialog(int flag) {
        myflag = flag;
        myDialog = DialogUtil.showAlertDialog(getContext(), R.layout.dialog_home_alert, true);
        TextView okBtn = (TextView)myDialog.getWindow().findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(this);
        myDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(this);
        TextView toast = (TextView) myDialog.getWindow().findViewById(R.id.tv_toast);
        if (flag == 1) {
            toast.setText(R.string.home_discovery_check_need_pay_chat_tip);
        } else if (flag == 2) {
            toast.setText(R.string.home_discovery_check_need_pay_cantact_tip);
        } else if (flag == 3) {
            toast.setText(R.string.home_discovery_check_need_pay_join_event_tip);
        } else if (flag == 4) {
            toast.setText(R.string.home_discovery_check_no_contact_tip);
            okBtn.setText(R.string.home_discovery_invite_ta_write_important_data);
        }
    }

    /**
     * 显示查看信息
     */
    private void showCheckInfoResultDialog(int flag) {
        // Uses the second alert layout, where only OK is wired. For flag 7 it shows the QQ when
        // checkType is "view_qq", otherwise the WeChat value.
        myflag = flag;
        myDialog = DialogUtil.showAlertDialog(getContext(), R.layout.dialog_home_alert_2, true);
        myDialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(this);
        TextView toast = (TextView) myDialog.getWindow().findViewById(R.id.tv_toast);
        TextView tipTv = (TextView) myDialog.getWindow().findViewById(R.id.tv_tip);
        if (flag == 7) {
            if (checkType == "view_qq") {
                tipTv.setText(getString(R.string.home_discovery_ta_qq));
                toast.setText(taQQ);
            } else {
                tipTv.setText(getString(R.string.home_discovery_ta_weixin));
                toast.setText(taWeiXin);
            }
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.home_category_discover);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu holds the filter entry handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_home_discovery, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.id_filter_setting: //弹出筛选项
                UmengAgent.onEvent(getContext(), "fx_filter");
                // The current filters are passed in so the filter screen starts from them; its
                // result returns as request 100.
                Intent intent = new Intent(getContext(), HomeDiscoveryFilterSettingActivity.class);
                intent.putStringArrayListExtra("filterResult", filterResult);
                startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
        // Returns true for every item, so no menu selection is passed on to other handlers.
        return true;
    }

    /**
     * 跳转到活动群聊
     */
    private void toGroupChat() {
        // Uses groupId and groupChatTitle as set by the last event tap or join. No avatar of the
        // other party is sent for a group.
        Bundle chatInfo = new Bundle();
        chatInfo.putString("userId", groupId);
        chatInfo.putString("ta_nick_name", groupChatTitle);
        chatInfo.putString("nick_name", myNickname);
        chatInfo.putString("header_url", myAvatar);
        chatInfo.putInt("chatType", EaseConstant.CHATTYPE_GROUP);
        HomeMessageChatActivity.actionStart(getContext(), chatInfo);
    }

    /**
     * 判断双方是否在对方黑名单
     */
    private boolean checkWhetherInBlackList(int itemPosition, String item){
        // Returns true, after a toast, when the row's code is 1091 or 1092. The toast text formats
        // the item label with a phrase for which side did the blocking. Any other code returns
        // false so the action goes ahead. The parameter hides the itemPosition field.
        boolean inBlackList;
        if (userLists.get(itemPosition).getIs_in_black_list() == 1091) {
            String tip = String.format(getString(R.string.home_discovery_can_not_check_ta_data), item, "TA在您");
            ToastUtil.showToast(getContext(), tip);
            inBlackList = true;
        } else if (userLists.get(itemPosition).getIs_in_black_list() == 1092) {
            String tip = String.format(getString(R.string.home_discovery_can_not_check_ta_data), item, "您已在TA");
            ToastUtil.showToast(getContext(), tip);
            inBlackList = true;
        } else {
            inBlackList = false;
        }
        return inBlackList;
    }
}
