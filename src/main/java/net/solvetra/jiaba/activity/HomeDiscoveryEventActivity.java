/*
 * Shows the details of one discovery event passed in with the launching intent, and sends the user
 * either to a one-to-one chat with the organizer or to the event's group chat. onCreate reads the
 * serialized event and the isFromChat flag. initView then fills the views and creates a
 * DiscoverEventPresenter, which reports back through the IEventJoinActivityView callbacks. The
 * screen buttons either call the presenter or open a confirmation dialog. That dialog's buttons
 * share onClick with the screen, and the myflag value stored before it opens decides what OK does.
 */
package net.solvetra.jiaba.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.HashMap;

import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.utils.DateUtil;
import net.solvetra.cnlib.java.utils.DialogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.adapter.HomeAlbumAddAdapter;
import net.solvetra.jiaba.agent.UmengAgent;
import net.solvetra.jiaba.app.MyApplication;
import net.solvetra.jiaba.model.discovery.CheckImportantResultItems;
import net.solvetra.jiaba.model.discovery.DiscoveryResultItemsUser;
import net.solvetra.jiaba.model.discovery.EventJoinResult;
import net.solvetra.jiaba.presenter.DiscoverEventPresenter;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.view.IEventJoinActivityView;

public class HomeDiscoveryEventActivity extends BaseActivity implements View.OnClickListener, HomeAlbumAddAdapter.OnAlbumClickListener, IEventJoinActivityView {

    @InjectView(R.id.tv_event_title) private TextView eventTitleTv;
    @InjectView(R.id.tv_name) private TextView userNameTv;
    @InjectView(R.id.tv_age) private TextView userAge;
    @InjectView(R.id.iv_image_photo) private ImageView userPhotoIv;
    @InjectView(R.id.tv_release_time) private TextView eventReleaseTimeTv;
    @InjectView(R.id.tv_event_starttime) private TextView eventStartTime;
    @InjectView(R.id.tv_event_address) private TextView eventAddress;
    @InjectView(R.id.tv_event_treat_type) private TextView eventTreatType;
    @InjectView(R.id.tv_event_people_number) private TextView eventPeopleNumber;
    @InjectView(R.id.tv_event_content) private TextView eventContent;
    @InjectView(R.id.rv_event_picture) private RecyclerView eventPictureRv;
    @InjectView(R.id.tv_chat) private TextView eventChatTv;
    @InjectView(R.id.tv_baoming) private TextView eventBaoMingTv;
    @InjectView(R.id.ll_event_bottom) private LinearLayout eventBottomLl;
    private TextView title;
    /**
     * Built in showEventInfo from the event's pictures; onPreviewClick reads its list back to open
     * the preview.
     */
    private HomeAlbumAddAdapter mAdapter = null;
    /**
     * Holds only the most recently shown dialog, which both dialog buttons dismiss; each new
     * dialog replaces the reference.
     */
    private AlertDialog myDialog = null;
    /**
     * Chooses the OK action in onClick: 1 asks for important info, 3 requests the join, 1055 opens
     * the account screen, anything else only dismisses. Set by showTipDialog or copied from a
     * failure callback's flag.
     */
    private int myflag = 0;
    private DiscoverEventPresenter presenter;
    private DiscoveryResultItemsUser userData;
    private boolean isFromChat;//聊天室的活动界面
    /**
     * Starts as the group id from the intent data and is replaced by the id returned in
     * joinEventSuccess.
     */
    private String groupId;
    /**
     * Read only to pick the sign-up button label; after that, onClick checks the label text rather
     * than this field.
     */
    private int has_join = 0;//0:未参加,1:参加了
    /**
     * Refers to the application-wide map from event aid to group id, fetched and written back in
     * joinEventSuccess.
     */
    private HashMap<Integer, String> eventAid_GroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_discovery_event);
        EMAnnotationParser.inject(this);
        super.initToolbar();
        // The "userData" extra must be present, because getGroupid is called on it at once;
        // without it this throws a NullPointerException.
        userData = (DiscoveryResultItemsUser) getIntent().getSerializableExtra("userData");
        groupId = userData.getGroupid();
        has_join = userData.getHas_join();
        // Defaults to false, so the bottom buttons show unless the caller asks otherwise.
        isFromChat = getIntent().getBooleanExtra("isFromChat", false);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.tv_title);
        eventPictureRv.setLayoutManager(new GridLayoutManager(this, 3));
        // Opened from a chat room, the chat and sign-up buttons are hidden, so no join or chat
        // request can start here.
        if (isFromChat) {
            eventBottomLl.setVisibility(View.GONE);
        } else {
            eventBottomLl.setVisibility(View.VISIBLE);
        }
        eventChatTv.setOnClickListener(this);
        eventBaoMingTv.setOnClickListener(this);
        showEventInfo();
        // The activity is passed both as context and as the view that receives the presenter's
        // results.
        presenter = new DiscoverEventPresenter(this, this);
    }

    private void showEventInfo() {
        String eventType;
        // Type "0" maps to the eating label and "1" to the KTV label; any other value, including
        // unexpected codes, falls through to the movie label.
        if(userData.getType().equals("0")) {
            eventType = getString(R.string.home_discovery_event_type_eat);
        }else if(userData.getType().equals("1")) {
            eventType = getString(R.string.home_discovery_event_type_ktv);
        }else {
            eventType = getString(R.string.home_discovery_event_type_movie);
        }
        Glide.with(this).load(userData.getAvatar().getUrl()).into(userPhotoIv);
        userNameTv.setText(userData.getNickname());
        userAge.setText(userData.getAge() + "岁");
        title.setText(userData.getTitle());
        eventTitleTv.setText(eventType + " " + userData.getTreat_type());
        if (!StringUtil.isEmpty(userData.getCreate_time())) {
            eventReleaseTimeTv.setText(DateUtil.parseDate(userData.getCreate_time()));
        }
        if (!StringUtil.isEmpty(userData.getStart_time())) {
            // A non-empty start time is parsed with Long.parseLong and passed to
            // DateUtil.parse10Stamp before formatting. Non-numeric text throws
            // NumberFormatException.
            eventStartTime.setText("时间: " + DateUtil.formatMMDDHHmm(DateUtil.parse10Stamp(Long.parseLong(userData.getStart_time()))));
        }
        eventAddress.setText("地点: " + userData.getAddress());
        eventTreatType.setText("费用: " + userData.getTreat_type());
        // The format gets the total and half of it twice, using integer division: 6 gives 6, 3, 3,
        // and 5 gives 5, 2, 2.
        String event_join_number = String.format(getString(R.string.home_discovery_event_join_number), userData.getPeople_number(), userData.getPeople_number() / 2, userData.getPeople_number() / 2);
        eventPeopleNumber.setText(event_join_number);
        if (!StringUtil.isEmpty(userData.getContent())) {
            eventContent.setVisibility(View.VISIBLE);
            eventContent.setText(userData.getContent());
        } else {
            eventContent.setVisibility(View.GONE);
        }
        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
        // Pictures with an empty URL are dropped, so the grid shows only real images.
        for (int i = 0; i < userData.getPic().size(); i++) {
            if(!StringUtil.isEmpty(userData.getPic().get(i).getUrl())) {
                PhotoModel photo = new PhotoModel();
                photo.setOriginalPath(userData.getPic().get(i).getUrl());
                photos.add(photo);
            }
        }
        // Registering this activity as the album click listener routes taps on a picture to
        // onPreviewClick.
        mAdapter = new HomeAlbumAddAdapter(this, null, 6, 3, getResources().getDimensionPixelOffset(R.dimen.x44), getResources().getDimensionPixelOffset(R.dimen.x12)).addList(photos).setOnAlbumClickListener(this);
        eventPictureRv.setAdapter(mAdapter);

        // This label also acts as the joined state: onClick compares the text to decide between
        // opening the group chat and asking to join.
        eventBaoMingTv.setText(has_join == 1 ? getString(R.string.home_discovery_event_group_chat) : getString(R.string.home_discovery_event_join));
    }

    @Override
    public int getEventAid() {
        // The presenter reads the event id through this view method when it performs the join.
        return userData.getAid();
    }

    @Override
    public void joinEventSuccess(EventJoinResult.Items result) {
        // Every presenter callback dismisses the shared progress indicator first, whether it
        // succeeds or fails.
        ProgressUtil.getIntance().dismiss();
        eventBaoMingTv.setText(getString(R.string.home_discovery_event_group_chat));
        groupId = result.getGroupid();
        // The application map may not exist yet, so it is created on first use, then given the
        // aid-to-group entry and stored back.
        eventAid_GroupId = MyApplication.getInstance().getEventAid_GroupId();
        if(eventAid_GroupId == null) {
            eventAid_GroupId = new HashMap<>();
        }
        eventAid_GroupId.put(userData.getAid(), groupId);
        MyApplication.getInstance().setEventAid_GroupId(eventAid_GroupId);
        Bundle info = new Bundle();
        info.putString("userId", groupId);
        // The chat title joins the event title and aid, so a title "Dinner" with aid 12 gives
        // "Dinner 12", matching the bundle built in onClick.
        info.putString("ta_nick_name", userData.getTitle() + " " + userData.getAid());
        info.putString("nick_name", SettingsPreferenceHelper.getIntance().getString("my_info_nickname", ""));
        info.putString("header_url", SettingsPreferenceHelper.getIntance().getString("my_info_avatar_url", ""));
        // chatType 2 is sent with the group id as userId. showImportantInfo sends chatType 1 with
        // the organizer's md5 uid.
        info.putInt("chatType", 2);
        HomeMessageChatActivity.actionStart(this, info);
    }

    @Override
    public void joinEventFailure(int flag, String msg) {
        ProgressUtil.getIntance().dismiss();
        // The failure code becomes the OK action, so a 1055 failure lets OK open the account
        // screen.
        myflag = flag;
        showFailureTipDialog(msg);
    }

    @Override
    public void showImportantInfo(CheckImportantResultItems msg) {
        ProgressUtil.getIntance().dismiss();
        // When is_pay is "1", a confirmation dialog with flag 1 opens, and its OK calls
        // getImportantInfo again. Otherwise the one-to-one chat with the organizer opens directly.
        if(msg.getIs_pay().equals("1")) {
            showTipDialog(1);
        }else {
            Bundle bundle = new Bundle();
            bundle.putString("userId", userData.getMd5_uid());
            bundle.putString("ta_nick_name", userData.getNickname());
            bundle.putString("ta_header_url", userData.getAvatar().getUrl());
            bundle.putString("nick_name", SettingsPreferenceHelper.getIntance().getString("my_info_nickname", ""));
            bundle.putString("header_url", SettingsPreferenceHelper.getIntance().getString("my_info_avatar_url", ""));
            bundle.putInt("chatType", 1);
            HomeMessageChatActivity.actionStart(this, bundle);
        }
    }

    @Override
    public void getImportantFailure(int flag, String msg) {
        ProgressUtil.getIntance().dismiss();
        // As in joinEventFailure, the flag is stored before the dialog so OK acts on this failure.
        myflag = flag;
        showFailureTipDialog(msg);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home_discovery_event, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Close finishes the screen, and the item is still passed to the superclass.
            case R.id.id_action_close:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chat:
                UmengAgent.onEvent(HomeDiscoveryEventActivity.this, "activity_chat");
                // The chat button only starts a presenter request with the organizer's token. Any
                // dialog comes later from a callback.
                presenter.getNeedPay(userData.getToken());
                break;
            case R.id.tv_baoming:
                UmengAgent.onEvent(HomeDiscoveryEventActivity.this, "activity_sign_up");
                // The label equals the group chat text only after joining, from has_join or
                // joinEventSuccess; then the group chat opens with the same bundle as
                // joinEventSuccess.
                if(eventBaoMingTv.getText().equals(getString(R.string.home_discovery_event_group_chat))) {
                    Bundle info = new Bundle();
                    info.putString("userId", groupId);
                    info.putString("ta_nick_name", userData.getTitle() + " " + userData.getAid());
                    info.putString("nick_name", SettingsPreferenceHelper.getIntance().getString("my_info_nickname", ""));
                    info.putString("header_url", SettingsPreferenceHelper.getIntance().getString("my_info_avatar_url", ""));
                    info.putInt("chatType", 2);
                    HomeMessageChatActivity.actionStart(this, info);
                }else {
                    showTipDialog(3);
                }
                break;
            // btn_ok and btn_cancel belong to the dialog layout and reach this method because
            // showTipDialog and showFailureTipDialog register this activity on them.
            case R.id.btn_ok:
                // Every branch dismisses the dialog before acting, so a following request or
                // screen does not leave it open.
                switch (myflag) {
                    case 1:
                        myDialog.dismiss();
                        presenter.getImportantInfo(userData.getToken());
                        break;
                    case 3:
                        myDialog.dismiss();
                        presenter.getEventJionResult();
                        break;
                    case 1055:
                        myDialog.dismiss();
                        ActivityFactory.actionStartActivity(HomeDiscoveryEventActivity.this, HomePersonAccountActivity.class);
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
     * Opens a confirmation for a chat (1) or join (3) request and stores the flag so that OK
     * carries that request out.
     */
    private void showTipDialog(int flag) {
        myflag = flag;
        myDialog = DialogUtil.showAlertDialog(this, R.layout.dialog_home_alert, true);
        TextView okBtn = (TextView) myDialog.getWindow().findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(this);
        myDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(this);
        TextView toast = (TextView) myDialog.getWindow().findViewById(R.id.tv_toast);
        // Only flags 1 and 3 set a message; any other flag leaves tv_toast with the layout's own
        // text.
        if (flag == 1) {
            toast.setText(R.string.home_discovery_check_need_pay_chat_tip);
        } else if (flag == 3) {
            toast.setText(R.string.home_discovery_check_need_pay_join_event_tip);
        }
    }

    /**
     * This dialog does not set myflag itself, so callers set it before calling, as both failure
     * callbacks do.
     */
    private void showFailureTipDialog(String msg) {
        myDialog = DialogUtil.showAlertDialog(this, R.layout.dialog_home_alert, true);
        myDialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(this);
        myDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(this);
        TextView toast = (TextView) myDialog.getWindow().findViewById(R.id.tv_toast);
        toast.setText(msg);
    }

    @Override
    public void onPreviewClick(View v, int position) {
        // The preview gets the adapter's full photo list and starts at the tapped position.
        ActivityFactory.previewOtherPhotos(this, mAdapter.getList(), position, 0, null);
    }

    @Override
    public void onAddClick(View v, int num) {

    }

    /**
     * The extra keys here must match the ones read in onCreate; userData is passed as a
     * Serializable extra.
     */
    public static void actionStart(Context context, DiscoveryResultItemsUser userData, boolean isFromChat) {
        Intent intent = new Intent(context, HomeDiscoveryEventActivity.class);
        intent.putExtra("userData", userData);
        intent.putExtra("isFromChat", isFromChat);
        context.startActivity(intent);
    }
}
