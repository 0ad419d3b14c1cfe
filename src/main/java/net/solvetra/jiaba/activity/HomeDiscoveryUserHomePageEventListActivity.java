/*
 * Shows another user's event plans in a list and lets the current user join one or open its group
 * chat. The to_token extra goes to DiscoveryUserEventListPresenter, whose loadSuccess callback
 * builds the adapter. A tap on a row's join button saves that row's group id, title, aid and
 * position in fields. It then either opens the chat at once or shows a confirm dialog. Confirming
 * sends a join request with the saved aid; on success the same row is patched, the aid-to-group
 * mapping is stored in MyApplication and the group chat opens, while on failure the server message
 * appears in the same dialog layout. The myflag field ties the dialog that was shown to the branch
 * taken when OK is pressed.
 */
package net.solvetra.jiaba.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.solvetra.cnlib.java.utils.DialogUtil;
import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.adapter.HomeDiscoveryUserEventListAdapter;
import net.solvetra.jiaba.app.MyApplication;
import net.solvetra.jiaba.model.PlanInfo;
import net.solvetra.jiaba.model.discovery.EventJoinResult;
import net.solvetra.jiaba.presenter.DiscoveryUserEventListPresenter;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IHomeDiscoveryUserEventListActivityView;

public class HomeDiscoveryUserHomePageEventListActivity extends BaseActivity implements IHomeDiscoveryUserEventListActivityView, HomeDiscoveryUserEventListAdapter.OnAlbumItemClickListener,HomeDiscoveryUserEventListAdapter.OnItemClickListener, View.OnClickListener {
    private HomeDiscoveryUserEventListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private DiscoveryUserEventListPresenter mPresenter;
    /**
     * Assigned only in loadSuccess, so it is null until the first load succeeds; the join
     * callbacks index into it with itemPosition.
     */
    private List<PlanInfo> planList;
    /**
     * Row last tapped in onItemClick; joinEventSuccess patches this row, so it has to stay
     * unchanged while a join request is in flight.
     */
    private int itemPosition;
    private String groupId;
    private String groupTitle;
    private AlertDialog myDialog = null;
    /**
     * Chooses the OK-button branch in onClick: 3 after the join confirm dialog, or whatever error
     * code joinEventFailure received.
     */
    private int myflag=0;
    /**
     * Local handle on the application-wide map from event aid to group id, refreshed from
     * MyApplication on every successful join.
     */
    private HashMap<Integer,String> eventAid_GroupId;
    /**
     * Event id sent by the join request; set in onItemClick before the confirm dialog is shown.
     */
    private int aid=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_discovery_user_event_list);
        initView();
        super.initToolbar(true);
    }

    private void initView() {
        initToolbar(true);
        TextView mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTitleTv.setText(getString(R.string.home_discovery_ta_event_list));
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mPresenter = new DiscoveryUserEventListPresenter(this,this);
        // The token comes from the extra that actionStart puts; started any other way, the extra
        // is null.
        mPresenter.loadTaPlans(getIntent().getStringExtra("to_token"));
    }

    @Override
    public void loadSuccess(List<PlanInfo> list) {
        ProgressUtil.getIntance().dismiss();
        planList = list;
        // Layout manager and adapter are set up anew on every successful load, replacing any
        // earlier adapter and its listeners.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter = new HomeDiscoveryUserEventListAdapter(this,planList));
        mAdapter.setOnAlbumClickListener(this);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void loadFailure(String mes) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this, mes);

    }

    @Override
    public void joinEventSuccess(EventJoinResult.Items result) {

        ProgressUtil.getIntance().dismiss();
        // Marks the joined row locally instead of reloading the list: has_join becomes 1 and the
        // group id from the reply is stored on the PlanInfo.
        planList.get(itemPosition).setHas_join(1);
        groupId = result.getGroupid();
        planList.get(itemPosition).setGroupid(groupId);
        // Gender falls back to 1 when the preference is unset, so an unknown gender lowers the man
        // count, for example from 5 to 4.
        int gender = SettingsPreferenceHelper.getIntance().getInt("my_info_gender", 1);
        if(gender == 1){
            planList.get(itemPosition).setMan_people_number(planList.get(itemPosition).getMan_people_number()-1);
        } else {
            planList.get(itemPosition).setWoman_people_number(planList.get(itemPosition).getWoman_people_number()-1);
        }
        mAdapter.notifyItemChanged(itemPosition);
        // Merged into the shared map so other screens can look up the group by aid; a missing map
        // is created on the first join, and joining the same aid again replaces its group id.
        eventAid_GroupId = MyApplication.getInstance().getEventAid_GroupId();
        if(eventAid_GroupId == null){
            eventAid_GroupId = new HashMap<Integer, String>();
        }
        eventAid_GroupId.put(planList.get(itemPosition).getAid(),groupId);
        MyApplication.getInstance().setEventAid_GroupId(eventAid_GroupId);
        // Opens the chat with groupId from the reply and the groupTitle saved when the row was
        // tapped.
        toGroupChat();
    }

    @Override
    public void joinEventFailure(int errorCode,String error) {
        // Keeps the error code so the OK button of the failure dialog takes the matching branch,
        // for example 1055 opens HomePersonAccountActivity.
        myflag = errorCode;
        ProgressUtil.getIntance().dismiss();
        showFailureTipDialog(error);
    }

    @Override
    public void onAlbumItemClick(View v, ArrayList<PhotoModel> photos, int position) {
        ActivityFactory.previewOtherPhotos(this,photos,position,0,null);
    }

    @Override
    public void onItemClick(View v, int position) {
        switch (v.getId()){
            case R.id.tv_join_event:
                TextView tv = (TextView)v;
                groupId = mAdapter.getGroupid(position);
                // Title shown in the chat is the group title, a space, then the aid, so title
                // "Trip" with aid 12 gives "Trip 12".
                groupTitle = mAdapter.getGroupTitle(position) +" "+ mAdapter.getAid(position);
                aid=mAdapter.getAid(position);
                itemPosition = position;
                LogUtil.d("HomeDiscoveryUserHomePageEventListActivity","aid is: "+aid);
                // The button's label decides the path: if it already reads as the group-chat
                // label, the chat opens directly; any other label leads to the confirm dialog with
                // flag 3.
                if(tv.getText().equals(getString(R.string.home_discovery_event_group_chat))){
                    toGroupChat();
                } else {
                    showTipDialog(3);
                }
                break;
        }
    }

    /**
     * 弹出框按钮点击处理，确认参加时请求后台接口参加活动
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ok:
                // Branches on the flag set when the dialog opened: 3 sends the join request, 1055
                // moves to the account screen, and every other value just closes the dialog.
                switch (myflag){
                    case 1055:
                        myDialog.dismiss();
                        ActivityFactory.actionStartActivity(this, HomePersonAccountActivity.class);
                        break;
                    case 3:
                        myDialog.dismiss();
                        mPresenter.getEventJionResult(aid);
                        break;
                    case -10001:
                        myDialog.dismiss();
                        break;
                    default:
                        myDialog.dismiss();
                        break;
                }
                break;
            case R.id.btn_cancel:
                myDialog.dismiss();
                break;
        }
    }
    /**
     * Puts the user token under to_token, the key initView reads.
     */
    public static void actionStart(Context context,String toToken){
        Intent i = new Intent(context,HomeDiscoveryUserHomePageEventListActivity.class);
        i.putExtra("to_token",toToken);
        context.startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }

    /**
     * Builds the extras that HomeMessageChatActivity reads: userId becomes the chat target,
     * ta_nick_name the title, and chatType 2 selects group chat. The same bundle is also passed on
     * to the chat fragment.
     */
    private void toGroupChat(){
        Bundle bundle = new Bundle();
        bundle.putString("userId", groupId);
        bundle.putString("ta_nick_name", groupTitle);
        bundle.putString("nick_name", SettingsPreferenceHelper.getIntance().getString("my_info_nickname", ""));
        bundle.putString("header_url", SettingsPreferenceHelper.getIntance().getString("my_info_avatar_url", ""));
        // 群聊
        bundle.putInt("chatType", 2);
        HomeMessageChatActivity.actionStart(HomeDiscoveryUserHomePageEventListActivity.this,bundle );
    }
    /**
     * 弹出提示框
     */
    private void showTipDialog(int flag){
        // Set before the dialog shows, so a later OK press knows which confirm this was.
        myflag=flag;
        myDialog = DialogUtil.showAlertDialog(this, R.layout.dialog_home_alert, true);
        TextView okBtn = (TextView)myDialog.getWindow().findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(this);
        TextView cancleBtn = (TextView)myDialog.getWindow().findViewById(R.id.btn_cancel);
        cancleBtn.setOnClickListener(this);
        TextView toast = (TextView)myDialog.getWindow().findViewById(R.id.tv_toast);
        if(flag==1){
            toast.setText(R.string.home_discovery_check_need_pay_chat_tip);
        }else if(flag==3){
            toast.setText(R.string.home_discovery_check_need_pay_join_event_tip);
        }
        toast.setText(R.string.home_discovery_check_need_pay_join_event_tip);
    }
    /**
     * 参加活动失败时弹出提示框
     * @param error 失败信息
     */
    private void showFailureTipDialog(String error){
        // Does not touch myflag; joinEventFailure has already set it to the error code.
        myDialog = DialogUtil.showAlertDialog(this, R.layout.dialog_home_alert, true);
        TextView okBtn = (TextView)myDialog.getWindow().findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(this);
        TextView cancleBtn = (TextView)myDialog.getWindow().findViewById(R.id.btn_cancel);
        cancleBtn.setOnClickListener(this);
        TextView toast = (TextView)myDialog.getWindow().findViewById(R.id.tv_toast);
        toast.setText(error);
    }
}
