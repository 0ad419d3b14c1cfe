/*
 * Lists the users who visited the current user's profile, with pull-to-refresh, paged loading and
 * a paid unlock step before a visitor's home page can be opened. MyGuestPresenter.getMyGuest(page,
 * postTime) fetches the pages: page 1 rebuilds the adapter and resets loadMorePage to 2, and later
 * pages append and advance it. postTime is taken once per refresh, so later pages are asked for
 * against the same timestamp. Tapping a row opens the home page directly when allowed; otherwise a
 * dialog offers a top-up screen (started for a result that triggers a refresh) or paying to view.
 * On opening, the system visitor conversation in EMClient is marked read.
 */
package net.solvetra.jiaba.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.solvetra.cnlib.android.recycler.adapter.BaseLoadingAdapter;
import net.solvetra.cnlib.java.utils.DateUtil;
import net.solvetra.cnlib.java.utils.DialogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.adapter.HomeMessageGuestAapter;
import net.solvetra.jiaba.model.discovery.CheckImportantResultItems;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;
import net.solvetra.jiaba.model.message.MyGuest;
import net.solvetra.jiaba.presenter.MyGuestPresenter;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IHomeMessageGuestActivityView;

public class HomeMessageGuestActivity extends BaseActivity implements HomeMessageGuestAapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, IHomeMessageGuestActivityView, BaseLoadingAdapter.OnLoadingListener,View.OnClickListener{
    private TextView mTitleTv  =null;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView myRecyclerView;
    private TextView noGuestTv;
    private MyGuestPresenter myGuestPresenter;
    /**
     * Replaced by the page-1 result list; payVisitTypeSuccess edits rows of this list by
     * itemPosition.
     */
    private List<MyGuest> guestList = new ArrayList<>();
    private HomeMessageGuestAapter mAdapter;
    private GridLayoutManager myGridLayoutManager;
    /**
     * Next page to request; page 1 always comes from the initial load or a refresh.
     */
    private int loadMorePage = 2;
    /**
     * Guards loading() so only one page request waits at a time; both load callbacks clear it.
     */
    private boolean isLoading = false;
    /**
     * Timestamp shared by page 1 and every later page of the same refresh.
     */
    private String postTime;
    private AlertDialog myDialog=null;
    /**
     * is_check value of the tapped row, kept so the cancel button knows whether it may pay to
     * view.
     */
    private String myflag;
    private int itemPosition;
    private String check_token;
    /**
     * Extra key sent to HomePersonAccountActivity when opening it for a top-up.
     */
    public static final String IS_NEED_GOBACK_REFRESH_AFTER_PAY="isNeedGoBackRefreshAfterPay";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_message_guest);
        initView();
    }

    private void initView() {
        //初始化Title
        initToolbar(true);
        mTitleTv= (TextView) findViewById(R.id.tv_title);
        mTitleTv.setText(getResources().getString(R.string.home_message_guest_title));
        // 初始化View

        noGuestTv=(TextView)findViewById(R.id.tv_no_guest);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.srl_guest);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(0xFFFF584B);
        myRecyclerView=(RecyclerView)findViewById(R.id.rv_list);
        myGridLayoutManager=new GridLayoutManager(this,1);
        myGuestPresenter = new MyGuestPresenter(this,this);
        //异步刷新
        mSwipeRefreshLayout.setProgressViewOffset(false,100,200);
        mSwipeRefreshLayout.setRefreshing(true);
        // The first load runs after 1.5 s with the spinner showing. The spinner is stopped as soon
        // as the request is issued, not when the results arrive.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                postTime = DateUtil.getYYYYMMDDHHMMSS10Stamp(new Date());
                myGuestPresenter.getMyGuest(1,postTime);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        },1500);
        //设置系统访客会话已读
        String hxGuestId = SettingsPreferenceHelper.getIntance().getString("system_huanxin_guest_id","");
        // The conversation is looked up by the stored system visitor id and marked read only when
        // it exists.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(hxGuestId);
        if (conversation != null){
            // 把该会话所有消息设为已读
            conversation.markAllMessagesAsRead();
        }
    }

    @Override
    public void loadMyGuestSuccess(List<MyGuest> myGuestList, int page){
        // Page 1 either shows the empty-state text, hides the list and resets any old adapter, or
        // builds a new adapter from the result.
        if(page == 1){
            if(myGuestList.size()==0){
                noGuestTv.setVisibility(View.VISIBLE);
                myRecyclerView.setVisibility(View.GONE);
                if(mAdapter != null){
                    mAdapter.reset();
                }
            } else {
                guestList=myGuestList;
                noGuestTv.setVisibility(View.GONE);
                myRecyclerView.setVisibility(View.VISIBLE);
                myRecyclerView.setLayoutManager(myGridLayoutManager);//设置layout
                mAdapter=new HomeMessageGuestAapter(this,myRecyclerView,guestList);
                mAdapter.setOnItemClickListener(this);
                mAdapter.setOnLoadingListener(this);
                myRecyclerView.setAdapter(mAdapter);
                mAdapter.reset();
                loadMorePage = 2;//note 下次进行分页加载的页数
            }
        }else{
            // For later pages, an empty result marks the end of the list; otherwise the rows are
            // appended and the page advances, for example from 2 to 3.
            if(myGuestList.size()==0){
                mAdapter.setLoadingNoMore();
                isLoading = false;
            }else{
                mAdapter.addList(myGuestList);
                mAdapter.setLoadingComplete();
                isLoading = false;
                loadMorePage++;
            }
        }
    }

    @Override
    public void loadMyGuestFailure(String mes){
        ToastUtil.showToast(this, mes);
        // Clearing the flag lets the next loading() call retry the same page.
        isLoading = false;
        if(loadMorePage >=2){
            if(mAdapter!=null) {
                mAdapter.setLoadingError();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh takes a new timestamp and asks for page 1 again after 1.5 s, clearing isLoading
        // so paging can start over.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                postTime = DateUtil.getYYYYMMDDHHMMSS10Stamp(new Date());
                myGuestPresenter.getMyGuest(1,postTime);
                if(mAdapter != null){
                    mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                }
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        },1500);

    }

    @Override
    public void loading() {
        boolean isRefreshing=mSwipeRefreshLayout.isRefreshing();
        // No page request while a refresh is running, so page 1 and a later page never interleave.
        if(isRefreshing){
            if(mAdapter!=null){
                mAdapter.notifyItemRemoved(mAdapter.getItemCount());
            }
            return;
        }else {
            if (!isLoading) {
                isLoading = true;
                // The next-page request is sent after 2 s; isLoading stays true until a load
                // callback clears it.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myGuestPresenter.getMyGuest(loadMorePage, postTime);
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void loadUserHomeInfoSuccess(UserHomePageResult.Items userDatas) {
        ProgressUtil.getIntance().dismiss();
        HomeDiscoveryUserHomePageAcitvity.actionStart(this, userDatas, false, false);
    }

    @Override
    public void loadUserHomeInfoFailure(int errorCode, String error) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this,error);
    }

    @Override
    public void payVisitTypeSuccess(CheckImportantResultItems checkImportantResultItems) {
        // Setting is_check to "0" marks the row as paid, so later taps on it open the home page
        // directly.
        guestList.get(itemPosition).setIs_check("0");
        mAdapter.notifyItemChanged(itemPosition);
        // Opens the visitor's page after paying; loadUserHomeInfoSuccess then starts
        // HomeDiscoveryUserHomePageAcitvity.
        myGuestPresenter.getUserHomePageInfo(check_token, false);
    }

    @Override
    public void payVisitTypeFailure(int errorCode, String error) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this,error);
    }

    public static void actionStart(Context context){
        Intent i=new Intent(context,HomeMessageGuestActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onItemClick(View v, int position) {
        switch (v.getId()){
            case R.id.rl_item:
            itemPosition=position;
            check_token=mAdapter.getCheckToken(position);
            String is_check = mAdapter.getIsCheck(itemPosition);
            // The first row or a row whose is_check is "0" opens at once. Any other value goes to
            // the dialog: "1" offers a paid view, "-1" shows the not-enough-keys tip.
            if(position==0||is_check.equals("0")){
                myGuestPresenter.getUserHomePageInfo(check_token, true);
            }else{//弹出提示充值
                showTipDialog(is_check);
            }
                break;
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ok:
                // Request code 100 is matched in onActivityResult to refresh the list after a
                // top-up.
                Intent intent = new Intent(this,HomePersonAccountActivity.class);
                intent.putExtra(IS_NEED_GOBACK_REFRESH_AFTER_PAY, true);
                startActivityForResult(intent, 100);
                myDialog.dismiss();
                break;
            case R.id.btn_cancel:
                //继续查看时付费查看该访客
                if (myflag.equals("1")) {
                    myGuestPresenter.getPayVisitTypeResult( check_token, "check_visit");
                }
                myDialog.dismiss();
                break;
        }
    }
    /**
     * 充值完成之后会回调此函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from request 100 refreshes. The list is made visible again
        // because an empty first page may have hidden it.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 100:
                    mSwipeRefreshLayout.setRefreshing(true);
                    myRecyclerView.setVisibility(View.VISIBLE);
                    onRefresh();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * 弹出框选择是否去充值
     */
    private void showTipDialog(String flag){
        myflag=flag;
        myDialog = DialogUtil.showAlertDialog(this, R.layout.dialog_home_alert, true);
        TextView okBtn = (TextView)myDialog.getWindow().findViewById(R.id.btn_ok);
        TextView cancleBtn = (TextView)myDialog.getWindow().findViewById(R.id.btn_cancel);
        okBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
        // The OK label is always the top-up text; the cancel label changes only for flag "1".
        okBtn.setText("去充值");
        TextView toast = (TextView)myDialog.getWindow().findViewById(R.id.tv_toast);
        if(flag.equals("1")){
            cancleBtn.setText("继续查看");
            toast.setText(R.string.home_message_guest_need_pay_tip);
        }else if(flag.equals("-1")){
            toast.setText(R.string.home_message_guest_not_enough_key_tip);
        }
    }
}
