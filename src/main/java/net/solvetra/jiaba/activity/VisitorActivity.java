/*
 * Shows a guest-mode browsing screen with three parts: a vertical list of users loaded page by
 * page, a horizontal strip of newly registered users, and a broadcast line that rotates.
 * VisitorPresenter fetches the data and calls back into the IVisitorActivityView methods here. The
 * activity keeps the paging state (postTime, loadMorePage, isLoading) that ties a refresh to the
 * load-more requests after it. Almost every tap ends in showVisitorDialog, which offers login or
 * registration; only a tap on a user's photo or info opens that user's home page. A worker thread
 * cycles the broadcasts through a Handler, and onDestroy stops both.
 */
package net.solvetra.jiaba.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.solvetra.cnlib.android.recycler.NoHorizontalScrollRecyclerView;
import net.solvetra.cnlib.android.recycler.adapter.BaseLoadingAdapter;
import net.solvetra.cnlib.java.utils.DateUtil;
import net.solvetra.cnlib.java.utils.DialogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.adapter.VisitorAdapter;
import net.solvetra.jiaba.adapter.VisitorNewRegisterHeaderAdapter;
import net.solvetra.jiaba.agent.UmengAgent;
import net.solvetra.jiaba.model.discovery.DiscoveryResultItemsUser;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;
import net.solvetra.jiaba.presenter.VisitorPresenter;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IVisitorActivityView;

public class VisitorActivity extends BaseActivity implements IVisitorActivityView, VisitorAdapter.OnItemClickListener,
        View.OnClickListener, VisitorNewRegisterHeaderAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, BaseLoadingAdapter.OnLoadingListener {

    private VisitorPresenter visitorPresenter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private VisitorAdapter mAdapter;
    private VisitorNewRegisterHeaderAdapter mHeaderAdapter = null;
    private Button backBtn;

    private RecyclerView myRecyclerView;
    private NoHorizontalScrollRecyclerView headerRv;

    private TextView broadcastContentTv;

    private ImageView registerNewTipIv;

    /**
     * The dialog most recently built by showVisitorDialog. onClick dismisses it for the login and
     * register buttons, which exist only inside that dialog.
     */
    private AlertDialog myDialog = null;
    /**
     * Replaced by the result list whenever page 1 comes back non-empty, and the new adapter is
     * built on it.
     */
    private List<DiscoveryResultItemsUser> userLists = new ArrayList<>();

    /**
     * Set when a load-more request is scheduled and cleared by its result (empty or not), by a
     * failure or by a refresh. This way repeated loading() callbacks issue one request at a time.
     */
    private boolean isLoading = false;
    /**
     * The next page to request on load-more. Page 1 always comes from a refresh, so this resets to
     * 2 after a non-empty first page and grows by one per non-empty later page; after pages 2 and
     * 3 load it is 4.
     */
    private int loadMorePage = 2;

    private LinearLayout broadcastLl;

    /**
     * Taken at each full load and reused by every later page request, so all pages of one listing
     * share one timestamp.
     */
    private String postTime;

    /**
     * Comes from the intent and is 1 when absent. The presenter reads it through getGender, and
     * the header adapter receives it.
     */
    private int gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor);
        super.initStatusBar();

        gender = getIntent().getIntExtra("gender", 1);
        initView();
    }

    private void initView() {
        backBtn = (Button) findViewById(R.id.btn_back_to);
        headerRv = (NoHorizontalScrollRecyclerView) findViewById(R.id.rv_new_register_users);
        broadcastContentTv = (TextView) findViewById(R.id.tv_broadcast_name);
        registerNewTipIv = (ImageView) findViewById(R.id.iv_register_new_tip);
        broadcastLl = (LinearLayout) findViewById(R.id.ll_broadcast);

        backBtn.setOnClickListener(this);
        broadcastLl.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headerRv.setLayoutManager(linearLayoutManager);


        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.content_visitor_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(0xFFFF584B);

        myRecyclerView = (RecyclerView) findViewById(R.id.content_visitor_recyclerview);
        visitorPresenter = new VisitorPresenter(this, this);

        // The spinner shows at once while the first loads wait 1500 ms. loading() checks this
        // refreshing flag to skip load-more during that window.
        mSwipeRefreshLayout.setProgressViewOffset(false, 100, 200);
        mSwipeRefreshLayout.setRefreshing(true);

        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A fresh timestamp starts a new listing; later pages send the same value.
                postTime = DateUtil.getYYYYMMDDHHMMSS10Stamp(new Date());
                visitorPresenter.showUserAndEventInfo(1, postTime);
                visitorPresenter.showNewRegister();
                visitorPresenter.showBroadCast();
                // The spinner stops as soon as the requests are issued, not when their results
                // arrive.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 1500L);
    }

    @Override
    public void showUserAndEventInfo(List<DiscoveryResultItemsUser> userDatas, int page) {
        if (page == 1) {
            //如果是刷新 清空所有数据
            if (userDatas.size() == 0) {
                ToastUtil.showToast(this, "没有更多了");
                if (mAdapter != null) {
                    mAdapter.reset();
                }
            } else {
                this.userLists = userDatas;
                myRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
                mAdapter = new VisitorAdapter(this, myRecyclerView, userLists);
                mAdapter.setOnItemClickListener(this);
                mAdapter.setOnLoadingListener(this);
                myRecyclerView.setAdapter(mAdapter);
                mAdapter.reset();
                loadMorePage = 2;
            }
        } else {
            //如果是加载
            if (userDatas.size() == 0) {
                mAdapter.setLoadingNoMore();
                isLoading = false;
            } else {
                mAdapter.addList(userDatas);
                mAdapter.setLoadingComplete();
                isLoading = false;
                loadMorePage = loadMorePage + 1;
            }
        }
    }

    @Override
    public void onRefresh() {
        //刷新数据并且重置
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                postTime = DateUtil.getYYYYMMDDHHMMSS10Stamp(new Date());
                visitorPresenter.showUserAndEventInfo(1, postTime);
                if (mAdapter != null) {
                    mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                }
                visitorPresenter.showNewRegister();
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        }, 1500L);
    }


    @Override
    public void loading() {
        boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
        if (isRefreshing) {
            if (mAdapter != null) {
                mAdapter.notifyItemRemoved(mAdapter.getItemCount());
            }
        } else {
            if (!isLoading) {//防止多次加载
                isLoading = true;
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        visitorPresenter.showUserAndEventInfo(loadMorePage, postTime);
                        visitorPresenter.showNewRegister();
                    }
                }, 2000L);
            }
        }
    }

    @Override
    public void loadUserDataFailure(String error) {
        ToastUtil.showToast(this, error);
        isLoading = false;
        if (loadMorePage >= 2) {
        }
    }

    @Override
    public int getGender() {
        return gender;
    }

    @Override
    public void showNewRegisterUsers(List<String> listUrl) {
        if (mHeaderAdapter == null) {
            mHeaderAdapter = new VisitorNewRegisterHeaderAdapter(this, listUrl, gender);
            headerRv.setAdapter(mHeaderAdapter);
        } else {
            mHeaderAdapter.setList(listUrl);
        }
        mHeaderAdapter.setOnItemClickListener(this);
    }

    @Override
    public void loadNewRegisterUserDataFailure(String error) {
        ToastUtil.showToast(this, error);
    }

    /**
     * Created when the activity is constructed, so it runs on the main thread. It turns each
     * what-1 message's HTML text into the broadcast view's content.
     */
    private Handler broadcastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String broadcast = (String) msg.obj;
                    broadcastContentTv.setText(Html.fromHtml(broadcast));
                    break;
                default:
                    break;
            }
        }
    };

    private List<String> broadcastList = new ArrayList<String>();

    /**
     * Runs on a worker thread: it posts each broadcast in turn and waits 3000 ms between them.
     * After the last entry i becomes -1 and is then incremented, so three entries post 0, 1, 2, 0,
     * 1 and so on. It ends only when interrupted, or at once if the list is empty.
     */
    private Runnable showBroadcastRunnable = new Runnable() {
        @Override
        public void run() {
            int i = 0;
            while (i < broadcastList.size()) {
                Message message = new Message();
                message.what = 1;
                message.obj = broadcastList.get(i);
                broadcastHandler.sendMessage(message);
                if (i == broadcastList.size() - 1) {
                    // start over with the first broadcast
                    i = -1;
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                i++;
            }
        }
    };

    @Override
    public void showBroadCast(List<List<String>> broadContent) {
        broadcastList.clear();

        for (int i = 0; i < broadContent.size(); i++) {
            List<String> items = broadContent.get(i);
            String content = items.get(0);
            for (int j = 0; j < items.size() - 1; j++) {
                content = content.replace("{" + j + "}", "<font color='#5fb6eb'>" + items.get(j + 1) + "</font>");
            }
            broadcastList.add(content);
        }

        // Broadcasts that arrive after onDestroy start no thread, since nothing would stop it.
        if (!isDestroyed()) {
            mThread = new Thread(showBroadcastRunnable);
            mThread.start();
        }
    }

    @Override
    public void loadBroadCastFailure(String error) {
        ToastUtil.showToast(this, error);
    }

    @Override
    public void loadUserHomeInfoSuccess(UserHomePageResult.Items userDatas) {
        ProgressUtil.getIntance().dismiss();
        HomeDiscoveryUserHomePageAcitvity.actionStart(this, userDatas, false, true);
    }

    @Override
    public void loadUserHomeInfoFailure(int errorCode, String error) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this, error);
    }

    private Thread mThread;

    @Override
    protected void onDestroy() {
        // Dropping queued messages stops a pending broadcast from touching the view after destroy.
        // The interrupt makes the worker's sleep throw, so its loop returns.
        broadcastHandler.removeMessages(1);
        headerRv.setAdapter(null);
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        super.onDestroy();
    }

    /**
     * The gender extra is read back in onCreate, with 1 as the default.
     */
    public static void actionStart(Context context, int gender) {
        Intent intent = new Intent(context, VisitorActivity.class);
        intent.putExtra("gender", gender);
        context.startActivity(intent);
    }


    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.tv_baoming:
                UmengAgent.onEvent(this, "guang_sign_up");
                showVisitorDialog();
                break;
            case R.id.iv_image_photo:
            case R.id.rl_user_info:
                visitorPresenter.getUserHomePageInfo(mAdapter.getChecktoken(position));
                break;
            case R.id.iv_photo:
            case R.id.tv_content:
                showVisitorDialog();
                break;
            case R.id.ll_event_info:
            case R.id.ll_event:
                UmengAgent.onEvent(this, "guang_look_at_activities");
                showVisitorDialog();
                break;
            case R.id.ll_chat:
                UmengAgent.onEvent(this, "guang_chat");
                showVisitorDialog();
                break;
            case R.id.ll_like:
                UmengAgent.onEvent(this, "guang_love");
                showVisitorDialog();
                break;
            case R.id.tv_check_contact:
                UmengAgent.onEvent(this, "guang_look_at_contact_info");
                showVisitorDialog();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_broadcast:
                showVisitorDialog();
                break;
            // btn_ok and btn_cancel live only in the dialog, so myDialog has been set whenever
            // they fire.
            case R.id.btn_ok:   //注册
                UmengAgent.onEvent(this, "guang_registered");
                myDialog.dismiss();
                RegisterActivity.actionStart(this, getGender());
                break;
            case R.id.btn_back_to:  //返回
                UmengAgent.onEvent(this, "guang_back");
                finish();
                break;
            case R.id.btn_cancel:   //登录
                UmengAgent.onEvent(this, "guang_login");
                myDialog.dismiss();
                LoginActivity.actionStart(this);
                break;
        }
    }

    @Override
    public void onRegisterItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.civ_new_register_header:
                showVisitorDialog();
                break;
        }
    }

    //游客模式下弹框
    private void showVisitorDialog() {
        // Each call builds a new dialog and overwrites myDialog. Its buttons route back to
        // onClick, and its texts are set from string resources.
        myDialog = DialogUtil.showAlertDialog(this, R.layout.dialog_home_alert, true);
        TextView btn_login = (TextView) myDialog.getWindow().findViewById(R.id.btn_cancel);
        TextView btn_register = (TextView) myDialog.getWindow().findViewById(R.id.btn_ok);
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);

        TextView toast = (TextView) myDialog.getWindow().findViewById(R.id.tv_toast);
        toast.setText(getString(R.string.home_discovery_need_login));
        btn_login.setText(getString(R.string.home_discovery_login));
        btn_register.setText(getString(R.string.home_discovery_register));
    }
}
