/*
 * Shows another user's profile page from a serialized UserHomePageResult.Items passed in the
 * launching Intent, and handles every interaction on it: likes, chat, contact lookups, the
 * "important info" items, the album, video, blacklisting and reporting. onCreate reads the extras
 * and preferences, then initView wires the click listeners, fills the views and creates the
 * presenter. A click sets checkType or sendInviteType and then calls a presenter method; results
 * return through the IUserHomePageActivityView callbacks, which dismiss the shared progress
 * indicator. myflag and myDialog link each open dialog's OK button to its follow-up action, and
 * is_in_black_list blocks most actions. islike and like_number follow the like state, and islike
 * is returned to the caller on back.
 */
package net.solvetra.jiaba.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.photoselector.model.PhotoModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.solvetra.cnlib.android.view.ObservableScrollView;
import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.utils.DialogUtil;
import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.adapter.HomeAlbumAddAdapter;
import net.solvetra.jiaba.adapter.UserHomePageImportantAdapter;
import net.solvetra.jiaba.agent.UmengAgent;
import net.solvetra.jiaba.app.MyApplication;
import net.solvetra.jiaba.model.discovery.CheckImportantResultItems;
import net.solvetra.jiaba.model.discovery.MenuTaImportantsInfo;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;
import net.solvetra.jiaba.model.person.CropPhotosInfo;
import net.solvetra.jiaba.presenter.DiscoveryUserHomePagePresenter;
import net.solvetra.jiaba.utils.IntenetUtil;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IUserHomePageActivityView;

/**
 * Serves as its own listener for view clicks, album previews and important-item clicks, and also
 * as the presenter's view, so the presenter's results arrive through the callback methods further
 * down.
 */
public class HomeDiscoveryUserHomePageAcitvity extends BaseActivity implements UserHomePageImportantAdapter.OnImportantThingItemClickListener, View.OnClickListener, HomeAlbumAddAdapter.OnAlbumClickListener, IUserHomePageActivityView {
    @InjectView(R.id.ll_user_homepage)
    private LinearLayout homePageLl;

    @InjectView(R.id.my_tool_bar)
    private RelativeLayout mMyToolBar = null;

    @InjectView(R.id.tv_title)
    private TextView mTitleTv = null;

    @InjectView(R.id.sv_user_infos)
    private ObservableScrollView mUserInfosScroll = null;

    @InjectView(R.id.btn_back)
    private LinearLayout backBtn;

    @InjectView(R.id.btn_video_play)
    private Button playBtn;

    @InjectView(R.id.iv_video_preview)
    private ImageView userVIdeoPreIv;

    /**
     * Despite the field name, this tv_more view only opens the more-actions menu, whose buttons
     * lead to blacklisting or reporting.
     */
    @InjectView(R.id.tv_more)
    private TextView joinBlackListTv;

    @InjectView(R.id.ll_qq)
    private LinearLayout lookQQLl;

    @InjectView(R.id.ll_weixin)
    private LinearLayout lookWeiXinLl;

    @InjectView(R.id.tv_chat)
    private TextView userChatTv;

    @InjectView(R.id.tv_liked_number)
    private TextView userLikedNumberTv;

    @InjectView(R.id.tv_like)
    private TextView userLikeTv;

    @InjectView(R.id.tv_user_uid)
    private TextView userUidTv;

    @InjectView(R.id.tv_user_age)
    private TextView userAgeTv;

    @InjectView(R.id.iv_user_image_photo)
    private ImageView userPhotoIv;

    @InjectView(R.id.tv_user_nickname)
    private TextView userNickNameTv;

    @InjectView(R.id.ll_base_info)
    private RelativeLayout mBaseInfoContent;

    @InjectView(R.id.tv_name)
    private TextView userNameTv;

    @InjectView(R.id.tv_age)
    private TextView userAge1Tv;

    @InjectView(R.id.tv_job)
    private TextView userJobTv;

    @InjectView(R.id.tv_height)
    private TextView userHeightTv;

    @InjectView(R.id.tv_home)
    private TextView userHomeTv;

    @InjectView(R.id.tv_work)
    private TextView userWorkTv;

    @InjectView(R.id.btn_id_auth)
    private Button userIdAuthBtn;

    @InjectView(R.id.tv_look_more)
    private LinearLayout lookMoreTv;

    @InjectView(R.id.ll_user_auth_info)
    private LinearLayout userAuthInfoLl;

    @InjectView(R.id.tv_user_auth_info_name)
    private TextView userAuthInfoNameTv;

    @InjectView(R.id.tv_user_auth_info_Id)
    private TextView userAuthInfoIdTv;

    @InjectView(R.id.tv_user_auth_info_time)
    private TextView userAuthInfoTimeTv;

    @InjectView(R.id.ll_user_album_title)
    private RelativeLayout userAlbumTitleLl;

    private RecyclerView userAlbumRv;

    private RecyclerView importantRv;

    private DiscoveryUserHomePagePresenter mPageInfoPresenter;
    /**
     * Stays null when the user has no photos, because the adapter is built only in the non-empty
     * album branch; onPreviewClick relies on album taps being possible only once it exists.
     */
    HomeAlbumAddAdapter userAlbumAdapter;
    private UserHomePageImportantAdapter importantAdapter;

    /**
     * A RelativeLayout row for "Ta's activities", not a RecyclerView despite the name; initView
     * finds it and its count label by id.
     */
    private RelativeLayout userEventsRv;

    private TextView userEventsNumTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_discovery_user_homepage);
        EMAnnotationParser.inject(this);
        // From Lollipop on, the toolbar is padded down by the status bar height so its content
        // sits below a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMyToolBar.setPadding(0, MyApplication.getInstance().getStatusBarHeight(), 0, 0);
        }

        // Scroll distance over which the toolbar fades in: the x660 dimension minus the status bar
        // height, so the fade ends once the header area has scrolled under the toolbar.
        final int height = getResources().getDimensionPixelOffset(R.dimen.x660) - MyApplication.getInstance().getStatusBarHeight();

        mUserInfosScroll.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Below the threshold, toolbar opacity grows linearly with scroll and the back
                // button's background fades by the same amount; e.g. with height 600 and y 150,
                // scale is 0.25 and alpha 63.75, so the toolbar gets 63 and the back background
                // 191 after truncation.
                if (y < height) {
                    float scale = (float) y / height;
                    float alpha = (255 * scale);
                    mMyToolBar.getBackground().setAlpha((int) alpha);
                    mTitleTv.setAlpha(0);
                    backBtn.getBackground().setAlpha((int) (255 - alpha));
                } else if (y >= height) {
                    mMyToolBar.getBackground().setAlpha(255);
                    mTitleTv.setAlpha(255);
                    backBtn.getBackground().setAlpha(0);
                }
            }

        });


        //初始化标题栏透明度
        mMyToolBar.getBackground().setAlpha(0);
        // These starting values match the scroll listener's result at y = 0, so the page looks the
        // same before the first scroll event.
        mTitleTv.setAlpha(0);
        backBtn.getBackground().setAlpha(255);

        //是否从聊天页面跳转过来
        hasFromChat = getIntent().getBooleanExtra("hasFromChat", false);

        // Visitor mode: onClick and onImportantThingItemClick redirect almost every action to the
        // login/register prompt.
        hasFromVisitor = getIntent().getBooleanExtra("hasFromVisitor", false);




        // Required extra; it must be present because its token is read on the next statement and
        // showUserHomePageInfo dereferences it throughout.
        userInfos = (UserHomePageResult.Items) getIntent().getSerializableExtra("userInfos");


        // checkToken identifies the viewed user for the album, events, report and blacklist
        // actions, and the presenter can read it through getCheckToken.
        checkToken = userInfos.getToken();

        myToken = SettingsPreferenceHelper.getIntance().getString("my_info_token", "i-am-visitor");
        // The viewer's gender, defaulting to 1, is compared with the viewed user's gender to
        // refuse same-gender likes.
        myGender = SettingsPreferenceHelper.getIntance().getInt("my_info_gender", 1);

        // initView runs last because it fills the views from userInfos and reads the flags set
        // above.
        initView();

    }


    /**
     * 初始化控件
     */
    private void initView() {
        userAlbumRv = (RecyclerView) findViewById(R.id.rv_user_album);
        importantRv = (RecyclerView) findViewById(R.id.rv_important_info);
        userEventsRv = (RelativeLayout) findViewById(R.id.rl_item_plan);
        // The shared activity-row layout has an introduction text that this page hides; only the
        // event count label is used.
        userEventsRv.findViewById(R.id.tv_introductory).setVisibility(View.GONE);
        userEventsNumTv = (TextView) userEventsRv.findViewById(R.id.tv_events_name);
        userAlbumRv.setFocusable(false);
        importantRv.setFocusable(false);
        // Starts unselected to match the hidden identity details; the btn_id_auth click toggles
        // both together.
        userIdAuthBtn.setSelected(false);

        // Every view here, and the buttons of each dialog shown later, route to the single
        // onClick, which dispatches on the view id.
        homePageLl.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        userVIdeoPreIv.setOnClickListener(this);
        lookMoreTv.setOnClickListener(this);
        userIdAuthBtn.setOnClickListener(this);
        lookQQLl.setOnClickListener(this);
        lookWeiXinLl.setOnClickListener(this);
        userEventsRv.setOnClickListener(this);
        userChatTv.setOnClickListener(this);
        userLikeTv.setOnClickListener(this);
        joinBlackListTv.setOnClickListener(this);
        mBaseInfoContent.setOnClickListener(this);

        //设置数据
        showUserHomePageInfo();
        // Created after the views are filled; presenter calls happen only from later clicks and
        // dialog actions, so this order is enough.
        mPageInfoPresenter = new DiscoveryUserHomePagePresenter(this, this);
    }




    /**
     * 传递过来的uerInfo展示
     */

    private UserHomePageResult.Items userInfos = null;


    /**
     * 加载Ta的用户信息
     */
    private void showUserHomePageInfo() {


        String height;

        // Like state used to pick the like icon below; only 0 and 1 change the icon, so any other
        // value leaves the layout's default.
        islike = userInfos.getIs_like();



        // liked_count must be a decimal integer string: parseInt throws NumberFormatException
        // otherwise, and the counter is kept as an int so like/unlike can adjust it locally.
        like_number = Integer.parseInt(userInfos.getLiked_count());


        //设置头像
        if (StringUtil.isEmpty(userInfos.getAvatar().getUrl())) {
            userPhotoIv.setImageResource(R.mipmap.place_holder_image);
        } else {
            Glide.with(HomeDiscoveryUserHomePageAcitvity.this).load(userInfos.getAvatar().getUrl()).into(userPhotoIv);
        }


        userNickNameTv.setText(userInfos.getNickname());
        mTitleTv.setText(userInfos.getNickname());

        // Age is shown twice: in the header as "N岁" and in the base-info block with the "年龄: "
        // prefix.
        userAgeTv.setText(userInfos.getAge() + "岁");
        userUidTv.setText("UID: " + userInfos.getUid());

        userLikedNumberTv.setText(userInfos.getLiked_count());


        //设置视频
        Glide.with(HomeDiscoveryUserHomePageAcitvity.this).
                load(userInfos.getVideo().getVideo_path()).into(userVIdeoPreIv);


        userNameTv.setText(userInfos.getNickname());
        userAge1Tv.setText("年龄: " + userInfos.getAge() + "岁");


        height = userInfos.getHigh();
        // Any "cm" in the stored height is stripped before the unit is appended, so both "170" and
        // "170cm" display as "身高: 170cm".
        height = height.replace("cm", "");


        userHeightTv.setText("身高: " + height + "cm");
        userJobTv.setText("职业: " + userInfos.getJob());
        userHomeTv.setText("老家: " + userInfos.getNative_place());
        userWorkTv.setText("工作生活在: " + userInfos.getAbode());

        // Status "1" means a video exists: its cover replaces the preview when a pic_path is
        // given, the play button is shown, and the preview itself is not clickable. Otherwise a
        // placeholder image is shown by gender (2 picks the woman image) and tapping the preview
        // sends a video invite.
        if (userInfos.getVideo_status().equals("1")) { //有视频

            if (!StringUtil.isEmpty(userInfos.getVideo().getPic_path())) {
                Glide.with(HomeDiscoveryUserHomePageAcitvity.this).
                        load(userInfos.getVideo().getPic_path()).into(userVIdeoPreIv);
            }
            playBtn.setVisibility(View.VISIBLE);
            userVIdeoPreIv.setClickable(false);
        } else {
            Glide.with(HomeDiscoveryUserHomePageAcitvity.this).
                    load((userInfos.getGender() == 2) ? R.mipmap.discover_yqrz_woman : R.mipmap.discover_yqr_man).into(userVIdeoPreIv);
            playBtn.setVisibility(View.GONE);
            userVIdeoPreIv.setClickable(true);
        }


        // With no photos, both the album grid and its title row are hidden and no adapter is
        // created.
        if (userInfos.getPhotos().size() == 0) {
            userAlbumRv.setVisibility(View.GONE);
            userAlbumTitleLl.setVisibility(View.GONE);
        } else {
            userAlbumRv.setVisibility(View.VISIBLE);
            userAlbumTitleLl.setVisibility(View.VISIBLE);
            userAlbumAdapter = new HomeAlbumAddAdapter(this, null, 6, 3,
                    getResources().getDimensionPixelOffset(R.dimen.x24), getResources().getDimensionPixelOffset(R.dimen.x12));
            // The album is a three-column grid; the adapter gets the dimension offsets x24 and x12
            // from resources so sizes follow the screen dimens.
            userAlbumRv.setLayoutManager(new GridLayoutManager(this, 3));
            userAlbumRv.setAdapter(userAlbumAdapter);

            // Only entries with a non-empty URL become PhotoModels, so the adapter list can be
            // shorter than getPhotos(); onPreviewClick passes this filtered list.
            ArrayList<PhotoModel> photos = new ArrayList<>();
            for (int i = 0; i < userInfos.getPhotos().size(); i++) {
                PhotoModel photo = new PhotoModel();
                if (!StringUtil.isEmpty(userInfos.getPhotos().get(i).getUrl())) {
                    photo.setOriginalPath(userInfos.getPhotos().get(i).getUrl());
                    LogUtil.d("HomeDiscoveryUserHomePageAcitvity", "getUrl is: " + userInfos.getPhotos().get(i).getUrl());
                    photos.add(photo);
                }
            }
            userAlbumAdapter.addList(photos).setOnAlbumClickListener(this);

            // "Look more" is hidden below six photos; the count includes entries whose URL was
            // empty and were skipped above.
            if(userInfos.getPhotos().size() < 6){
                lookMoreTv.setVisibility(View.GONE);
            }
        }

        // Identity details are offered only when identity_status is "1"; any other value,
        // including an empty one, hides the auth button.
        if (!userInfos.getIdentity_status().equals("1")) { //身份认证信息隐藏
            userIdAuthBtn.setVisibility(View.GONE);
        } else {
            userIdAuthBtn.setVisibility(View.VISIBLE);
            String nameString = userInfos.getName();
            // The name is masked to its first character plus one asterisk per remaining character,
            // e.g. a three-character name becomes its first character followed by "**"; a
            // one-character name is shown unchanged.
            if (!StringUtil.isEmpty(userInfos.getName())) {
                int length = nameString.length();
                nameString = nameString.substring(0, 1);
                if (length > 1) {
                    for (int i = 1; i < length; i++) {
                        nameString += "*";
                    }
                }
            }
            String idString = "";
            // Only the first ten characters of an ID longer than ten are kept, and eight asterisks
            // are always appended, so an 18-character ID shows its first ten characters then
            // "********"; a shorter or empty ID shows just the asterisks.
            if (!StringUtil.isEmpty(userInfos.getIdentity_id()) && userInfos.getIdentity_id().length() > 10) {
                idString = userInfos.getIdentity_id().substring(0, 10);
            }
            userAuthInfoNameTv.setText("姓名：" + nameString);
            userAuthInfoIdTv.setText("身份证号码：" + idString + "********");
            // identity_time is Unix seconds. If it is under 30 days old the auth date is shown as
            // yyyy-MM-dd, otherwise the "out of month" text. E.g. an auth 10 days ago gives 864000
            // s, which is 10 days, under 30, so the date is shown. An empty time leaves the label
            // unchanged.
            if (!StringUtil.isEmpty(userInfos.getIdentity_time())) {
                Long nowTime = System.currentTimeMillis();
                Long authTime = Long.parseLong(userInfos.getIdentity_time());
                if ((nowTime/1000 - authTime) / 60 / 60 / 24 < 30) {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                    Date authDate = new Date(authTime*1000);
                    userAuthInfoTimeTv.setText(getString(R.string.home_discovery_ta_identity_auth_date_in_month) +sdf1.format(authDate));
                } else{
                    userAuthInfoTimeTv.setText(getString(R.string.home_discovery_ta_identity_auth_date_out_month));
                }
            }
        }




        //设置重要信息
        importantRv.setLayoutManager(new LinearLayoutManager(this));
        importantRv.setAdapter(importantAdapter = new UserHomePageImportantAdapter(this));
        importantAdapter.setOnImportantThingItemClickListener(this);

        if (islike == 0) {
            userLikeTv.setSelected(false);
            Drawable drawable = getResources().getDrawable(R.mipmap.discover_icon_xihuan_default);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            userLikeTv.setCompoundDrawables(drawable, null, null, null);

        }
        if (islike == 1) {
            userLikeTv.setSelected(true);
            Drawable drawable = getResources().getDrawable(R.mipmap.discover_icon_xihuan_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            userLikeTv.setCompoundDrawables(drawable, null, null, null);
        }

        //ta的活动
        if (userInfos.getActivity_num() == 0) {
            userEventsRv.setVisibility(View.GONE);
            findViewById(R.id.view_didiver).setVisibility(View.GONE);
        } else {
            userEventsRv.setVisibility(View.VISIBLE);
            findViewById(R.id.view_didiver).setVisibility(View.VISIBLE);
            String event_num = String.format(getString(R.string.home_discovery_ta_event_number), userInfos.getActivity_num());
            userEventsNumTv.setText(event_num);
        }

    }


/*
* 用户相册添加
* */
    @Override
    public void onAddClick(View v, int num) {

    }

    @Override
    public void onPreviewClick(View v, int position) {
        // Opens the preview on the adapter's filtered list at the tapped position, passing the
        // server's photo_number and the viewed user's token along.
        ActivityFactory.previewOtherPhotos(this, userAlbumAdapter.getList(), position, userInfos.getPhoto_number(), checkToken);
    }


    /**
     * 重要信息
     *
     * @param resultItems
     */
    @Override
    public void showImportantInfo(CheckImportantResultItems resultItems) {
        // Answers a presenter query for the action named by checkType. is_pay "1" opens the
        // matching pay-confirmation dialog, whose OK handler calls getImportantInfo. is_pay "0"
        // performs the action directly. Any other is_pay value, or a checkType without a branch,
        // only dismisses the progress indicator.
        if (resultItems.getIs_pay().equals("1")) { //需要付费

            // The dialog flags chosen here (1, 201, 202, 8) are the cases onClick's btn_ok switch
            // handles to go ahead with the paid request.
            if (checkType == "chat") { //聊天
                showTipDialog(1);
            } else if (checkType == "view_qq") { //ta的qq
                showTipDialog(201);
            } else if (checkType == "view_weixin") { //ta的微信
                showTipDialog(202);
            } else if (checkType == "view_sex_understand") { //至自己的性爱观
                showTipDialog(8);
            }
        } else if (resultItems.getIs_pay().equals("0")) { //不需要付费
            if (checkType == "chat") { //聊天

                // Free chat: the bundle carries the other user's md5 uid, nickname and avatar and
                // this user's own nickname and avatar from preferences, with chatType 1.
                Bundle chatInfo = new Bundle();
                chatInfo.putString("userId", userInfos.getMd5_uid());
                chatInfo.putString("ta_nick_name", userInfos.getNickname());
                chatInfo.putString("ta_header_url", userInfos.getAvatar().getUrl());
                chatInfo.putString("nick_name", SettingsPreferenceHelper.getIntance().getString("my_info_nickname", ""));
                chatInfo.putString("header_url", SettingsPreferenceHelper.getIntance().getString("my_info_avatar_url", ""));
                chatInfo.putInt("chatType", 1);

                HomeMessageChatActivity.actionStart(this, chatInfo);

            } else if (checkType == "view_qq") { //ta的qq
                // myflag 701/702 makes showCheckInfoResultDialog label the result as Ta's QQ or
                // WeChat; OK then only dismisses, through the default case.
                myflag = 701;
                showCheckInfoResultDialog(myflag, resultItems.getQq());
            } else if (checkType == "view_weixin") { //ta的微信
                myflag = 702;
                showCheckInfoResultDialog(myflag, resultItems.getWeixin());
            } else if (checkType == "view_sex_understand") { //至自己的性爱观
                // Sex-understanding text can be long, so it uses the scrolling long-content
                // dialog.
                showLongContentTipDialog(resultItems.getSex_understand().toString());
            } else if (checkType == "view_homeagain") { //至自己的老家风姿
                // Only non-empty hometown photo URLs are forwarded to the hometown gallery page.
                ArrayList<String> homePhotoUrl = new ArrayList<>();
                for (int i = 0; i < resultItems.getHomeagain().size(); i++) {
                    if (!StringUtil.isEmpty(resultItems.getHomeagain().get(i).getUrl())) {
                        String url = resultItems.getHomeagain().get(i).getUrl();
                        homePhotoUrl.add(url);
                    }
                }
                HomeDiscoveryUserHomePageHouseActivity.actionStart(this, homePhotoUrl);
            }

        }
        ProgressUtil.getIntance().dismiss();
    }

    //错误弹窗
    @Override
    public void getImportantFailure(int errorCode, String error) {
        ProgressUtil.getIntance().dismiss();
        // The server error code becomes the dialog flag, so OK on this failure dialog acts on
        // codes onClick handles, such as 1055, which opens the wallet; other codes only dismiss.
        this.myflag = errorCode;

        showFailureTipDialog(error);

    }


    /**
     * 重要信息条目点击
     * * 111 彩礼
     * 112 家谱
     * 113 性爱观
     * 114 对另一半要求
     * 115 感情经历
     * 116 籍贯风姿
     *
     * @param item
     */

    @Override
    public void onImportantThingItemClick(MenuTaImportantsInfo item) {
        String my_data;

        // Visitors get the login/register prompt for every important item.
        if (hasFromVisitor) {
            showVisitorDialog();
        } else {
            // Each tag records its analytics event, checks the blacklist, reads the viewer's own
            // value for that category from preferences and hands both sides to
            // checkMyAndTaImportantInfoStatus with that category's dialog flag; tags not listed
            // here do nothing.
            switch (item.get_tag()) {
                case 111: //彩礼
                    UmengAgent.onEvent(this, "homepage_cash_gift");
                    if (!checkWhetherInBlackList(item.get_action())) {
                        my_data = SettingsPreferenceHelper.getIntance().getString("my_info_bride", "");
                        checkMyAndTaImportantInfoStatus(item, my_data, userInfos.getBride(), 10, false);
                    }
                    break;
                case 112: //家谱
                    if (!checkWhetherInBlackList(item.get_action())) {
                        UmengAgent.onEvent(this, "homepage_family_details");
                        my_data = SettingsPreferenceHelper.getIntance().getString("my_info_family_desc", "");
                        checkMyAndTaImportantInfoStatus(item, my_data, userInfos.getFamily_desc(), 18, false);
                    }
                    break;
                case 113: //性爱观


                    if (!checkWhetherInBlackList(item.get_action())) {
                        UmengAgent.onEvent(this, "homepage_sex");
                        my_data = SettingsPreferenceHelper.getIntance().getString("my_info_sex_understand", "");
                        // For sex understanding the other side is a status number turned into a
                        // string, so "0" counts as "no data" just like an empty string.
                        checkMyAndTaImportantInfoStatus(item, my_data, String.valueOf(userInfos.getSex_understand_status()), 11, true);
                    }
                    break;
                case 114: //对另一半要求
                    if (!checkWhetherInBlackList(item.get_action())) {
                        UmengAgent.onEvent(this, "homepage_standard_of_spouse");
                        my_data = SettingsPreferenceHelper.getIntance().getString("my_info_object_ask", "");
                        checkMyAndTaImportantInfoStatus(item, my_data, userInfos.getObject_ask(), 17, false);
                    }
                    break;
                case 115: //感情经历
                    if (!checkWhetherInBlackList(item.get_action())) {
                        UmengAgent.onEvent(this, "homepage_love_experience");
                        my_data = SettingsPreferenceHelper.getIntance().getString("my_info_emotion_experience", "");
                        checkMyAndTaImportantInfoStatus(item, my_data, userInfos.getEmotion_experience(), 13, false);
                    }
                    break;
                case 116: //籍贯风姿

                    if (!checkWhetherInBlackList(item.get_action())) {
                        UmengAgent.onEvent(this, "homepage_hometown_photos");
                        my_data = SettingsPreferenceHelper.getIntance().getString("my_info_homeagain", "");
                        checkMyAndTaImportantInfoStatus(item, my_data, userInfos.getHomeagain(), 14, false);
                    }
                    break;
            }
        }

    }

    //重要信息“我”对应的Dialog
    private final static int MY_IMPORTANT_DIALOG_TAG = 19;

    /**
     * @param my_data        我的全文
     * @param ta_data        Ta的全文
     * @param dialog_tag     对应的dialog编号
     * @param isSexStatus    是否是性爱观
     */

    private void checkMyAndTaImportantInfoStatus(MenuTaImportantsInfo item, String my_data, String ta_data, int dialog_tag, Boolean isSexStatus) {
        // Empty or "0" means absent on either side, which gives four outcomes. If the viewer has
        // no data, a plain notice is shown. If only the other user lacks it, an invite is offered.
        // If both have it, the content is shown or fetched.
        if (StringUtil.isEmpty(my_data) || my_data.equals("0")) {
            // The result dialog below resets myflag to MY_IMPORTANT_DIALOG_TAG, so its OK button
            // only dismisses.
            myflag = dialog_tag;
            if (StringUtil.isEmpty(ta_data) || ta_data.equals("0")) {
                //都没有信息
                String my_data_none = String.format(getString(R.string.home_discovery_my_important_data_none), item.get_name());
                LogUtil.d("HomeDiscoveryUserHomePageAcitvity", "my_data_none is: " + my_data_none);
                showCheckInfoResultDialog(MY_IMPORTANT_DIALOG_TAG, my_data_none);
            } else {
                //我没有,Ta有
                showCheckInfoResultDialog(MY_IMPORTANT_DIALOG_TAG, getString(R.string.home_discovery_homepage_tip_check_ta_data));
            }
        } else {
            // The viewer has data but the other user does not: the category's invite type is
            // stored, and the dialog opens with flag dialog_tag (10, 18, 11, 17, 13 or 14), all of
            // which make OK call getSendInviteResult.
            if (StringUtil.isEmpty(ta_data) || ta_data.equals("0")) {
                //我有,Ta没有时
                String ta_data_none = String.format(getString(R.string.home_discovery_ta_important_data_none), item.get_name());
                // Maps the category tag to the invite type code that getSendInviteType returns for
                // the invite request.
                switch (item.get_tag()) {
                    case 111: //彩礼
                        sendInviteType = "3";
                        break;
                    case 112: //家谱
                        sendInviteType = "9";
                        break;
                    case 113: //性爱观
                        sendInviteType = "4";
                        break;
                    case 114: //对另一半要求
                        sendInviteType = "7";
                        break;
                    case 115: //感情经历
                        sendInviteType = "5";
                        break;
                    case 116: //籍贯风姿
                        sendInviteType = "6";
                        break;
                }
                showOtherTipDialog(dialog_tag, ta_data_none, getString(R.string.home_discovery_invite_ta_write_important_data));
            } else {
                //我和Ta都有
                if (!isSexStatus) {//不是性爱观
                    switch (item.get_tag()) {
                        case 111: //彩礼
                            // Bride price is short, so it uses the result dialog with flag
                            // MY_IMPORTANT_DIALOG_TAG + 1 (20), which picks the gender-specific
                            // label.
                            showCheckInfoResultDialog(MY_IMPORTANT_DIALOG_TAG + 1, ta_data);
                            break;
                        case 112: //家谱
                        case 114: //对另一半要求
                        case 115: //感情经历
                            showLongContentTipDialog(ta_data);
                            break;
                        case 116: //籍贯风姿
                            // Hometown photos are not in userInfos, so they are requested;
                            // showImportantInfo then opens the gallery for "view_homeagain" when
                            // is_pay is "0".
                            checkType = "view_homeagain";
                            mPageInfoPresenter.getImportantInfo();
                            break;
                    }
                } else {
                    // With is_pay "1" showImportantInfo shows pay dialog 8, whose OK calls
                    // getImportantInfo with this checkType still set.
                    checkType = "view_sex_understand";
                    mPageInfoPresenter.getNeedPay();
                }
            }
        }
    }


    @Override
    public void onClick(View v) {

        // Visitor mode: back finishes without returning a like result, most actions show the
        // login/register prompt, and only browsing the album is allowed.
        if (hasFromVisitor) { //游客模式
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.tv_chat: //聊天
                case R.id.tv_like: //喜欢
                case R.id.tv_more: //更多按钮
                case R.id.iv_video_preview: //视频封面图
                case R.id.btn_video_play: //播放视频
                case R.id.btn_id_auth: //身份验证按钮
                case R.id.ll_base_info: //更多基本信息
                case R.id.ll_user_auth_info: //身份验证信息
                case R.id.ll_qq: //查看QQ
                case R.id.ll_weixin://查看weixin
                case R.id.rl_item_plan: //ta的活动列表
                    showVisitorDialog();//弹出游客模式提示框
                    break;

                case R.id.tv_look_more: //浏览更多相册
                    Bundle bundle = new Bundle();
                    bundle.putString("title_text", getResources().getString(R.string.home_ta_album));
                    bundle.putString("user_token", checkToken);
                    ActivityFactory.actionStartActivity(HomeDiscoveryUserHomePageAcitvity.this, HomeAlbumPageActivity.class, bundle);

                    break;

                // In the visitor prompt the OK button is labelled "register" and the cancel button
                // "login", hence register here and login below.
                case R.id.btn_ok:
                    UmengAgent.onEvent(this, "guang_registered");
                    myDialog.dismiss();
                    RegisterActivity.actionStart(this, myGender);
                    break;

                case R.id.btn_cancel:
                    UmengAgent.onEvent(this, "guang_login");
                    myDialog.dismiss();
                    LoginActivity.actionStart(this);
                    break;
            }
        } else { //非游客模式
            switch (v.getId()) {
                case R.id.btn_back:
                    // Routed through onBackPressed so the caller receives the current like state.
                    onBackPressed();
                    break;
                case R.id.tv_chat: //聊天
                    // The string passed in is the action name inserted into the blocked-action
                    // toast.
                    if (!checkWhetherInBlackList("聊天")) { //黑名单之间不能聊天、查看
                        if (hasFromChat) { //如果是从聊天窗口跳转过来的，点击聊天,直接finish当前Activity
                            finish();
                        } else {
                            checkType = "chat";
                            mPageInfoPresenter.getNeedPay();
                        }
                    }
                    break;
                case R.id.tv_like: //喜欢
                    // Same-gender likes are refused locally with a notice and no request.
                    if (myGender == userInfos.getGender()) {
                        showCheckInfoResultDialog(MY_IMPORTANT_DIALOG_TAG, getString(R.string.home_discovery_can_not_like_same_gender));
                    } else {
                        // The like view's selected state mirrors islike and decides between like
                        // and unlike requests.
                        if (userLikeTv.isSelected() == false) {
                            mPageInfoPresenter.likeUser();
                        } else {
                            mPageInfoPresenter.unLikeUser();
                        }
                    }
                    break;
                case R.id.tv_more: //更多按钮

                    showMoreChooseDialog();
                    break;
                case R.id.iv_video_preview: //视频封面图
                    UmengAgent.onEvent(this, "homepage_video");
                    // Tapping the preview is possible only when there is no video; it sends an
                    // invite with type "8".
                    if (!checkWhetherInBlackList("邀请")) { //黑名单之间不能邀请
                        sendInviteType = "8";
                        mPageInfoPresenter.getSendInviteResult();
                    }
                    break;
                case R.id.btn_video_play: //播放视频
                    UmengAgent.onEvent(this, "homepage_video");
                    // Playback needs a network, and also needs the viewer's own video status to be
                    // "1"; otherwise a notice asks the viewer to upload one.
                    if (IntenetUtil.getNetworkStateInt(this) == 0) {
                        ToastUtil.showToast(this, R.string.system_network_none);
                    } else {
                        if (SettingsPreferenceHelper.getIntance().getString("my_info_video_status", "0").equals("1")) {
                            VideoPreviewActivity.actionStart(HomeDiscoveryUserHomePageAcitvity.this, 3, userInfos.getVideo().getVideo_path(),
                                    userInfos.getVideo().getPic_path());
                        } else { //如果我有视频，则oK， 没有则提示上传

                            showCheckInfoResultDialog(MY_IMPORTANT_DIALOG_TAG, getResources().getString(R.string.home_discovery_homepage_tip_check_ta_video));
                        }
                    }
                    break;
                case R.id.tv_look_more:
                    //跳转到Ta的相册
                    UmengAgent.onEvent(this, "homepage_photos");
                    Bundle bundle = new Bundle();
                    bundle.putString("title_text", getResources().getString(R.string.home_ta_album));
                    bundle.putString("user_token", checkToken);
                    ActivityFactory.actionStartActivity(HomeDiscoveryUserHomePageAcitvity.this, HomeAlbumPageActivity.class, bundle);
                    break;
                case R.id.btn_id_auth: //身份验证按钮
                    // Shows or hides the identity details; hiding uses INVISIBLE, so the space
                    // stays reserved.
                    if (userIdAuthBtn.isSelected() == false) {
                        userIdAuthBtn.setSelected(true);
                        userAuthInfoLl.setVisibility(View.VISIBLE);
                    } else {
                        userIdAuthBtn.setSelected(false);
                        userAuthInfoLl.setVisibility(View.INVISIBLE);
                    }

                    break;

                case R.id.ll_base_info: //更多基本信息
                    // Opens the full base-info page with the whole profile object as a
                    // serializable extra.
                    if (userInfos != null) {
                        bundle = new Bundle();
                        bundle.putSerializable(HomeDiscoveryBaseinfoActivity.EXTRAS_KEY_TA_USER_INFO, userInfos);
                        ActivityFactory.actionStartActivity(HomeDiscoveryUserHomePageAcitvity.this, HomeDiscoveryBaseinfoActivity.class, bundle);
                    }

                    break;
                case R.id.ll_qq: //查看QQ
                    UmengAgent.onEvent(this, "homepage_qq");
                    if (!checkWhetherInBlackList("查看QQ")) {
                        // A qq_status of 0 means the other user has no QQ on file: an invite with
                        // type "1" is offered through dialog 401. Otherwise the pay check starts
                        // with checkType "view_qq".
                        if (userInfos.getQq_status() == 0) { //没有数据
                            //发送邀请
                            sendInviteType = "1";
                            showTipDialog(401);
                        } else {
                            checkType = "view_qq";
                            mPageInfoPresenter.getNeedPay();
                        }
                    }
                    break;
                case R.id.ll_weixin://查看weixin
                    UmengAgent.onEvent(this, "homepage_wechat");
                    if (!checkWhetherInBlackList("查看微信")) {
                        if (userInfos.getWeixin_status() == 0) { //没有数据
                            //发送邀请
                            sendInviteType = "2";
                            showTipDialog(402);
                        } else {
                            checkType = "view_weixin";
                            mPageInfoPresenter.getNeedPay();
                        }
                    }
                    break;
                //对话框数据
                case R.id.btn_ok:
                    // Dispatches the OK button of whichever dialog is open, using the myflag
                    // stored when it was shown: pay-confirm flags fetch the info, invite flags
                    // send the invite, 15 blacklists, 1055 opens the wallet, and anything else
                    // just dismisses.
                    switch (myflag) {
                        case 1: //"付费聊天"
                            myDialog.dismiss();
                            checkType = "chat";
                            // checkType is set again before the fetch because showImportantInfo
                            // decides what to display from it.
                            mPageInfoPresenter.getImportantInfo();
                            break;
                        case 201: //付费查看QQ
                            myDialog.dismiss();
                            checkType = "view_qq";
                            mPageInfoPresenter.getImportantInfo();
                            break;
                        case 202: //付费查看微信号
                            myDialog.dismiss();
                            checkType = "view_weixin";
                            mPageInfoPresenter.getImportantInfo();
                            break;
                        // No checkType is set here: the sex-understanding path left it at
                        // "view_sex_understand" before showing this dialog.
                        case 8: //至自己的性爱观
                            myDialog.dismiss();
                            mPageInfoPresenter.getImportantInfo();
                            break;
                        case 10: //提交彩礼
                            // The invite type was stored when the dialog opened, so the send
                            // request goes out with that category.
                            mPageInfoPresenter.getSendInviteResult();
                            myDialog.dismiss();
                            break;
                        case 11: //提交性爱观
                            mPageInfoPresenter.getSendInviteResult();
                            myDialog.dismiss();
                            break;
                        case 13: //提交感情经历
                            mPageInfoPresenter.getSendInviteResult();
                            myDialog.dismiss();
                            break;
                        case 14: //提交籍贯风姿
                            mPageInfoPresenter.getSendInviteResult();
                            myDialog.dismiss();
                            break;

                        case 17: //提交对另一半要求
                            mPageInfoPresenter.getSendInviteResult();
                            myDialog.dismiss();
                            break;

                        case 18: //提交家谱
                            mPageInfoPresenter.getSendInviteResult();
                            myDialog.dismiss();
                            break;

                        // Flag 15 comes from the more-menu's blacklist entry, which shows a
                        // confirmation first; only this OK performs the join.
                        case 15: //确认加入黑名单
                            myDialog.dismiss();
                            mPageInfoPresenter.joinBlackList(checkToken);
                            break;
                        case 401: //发送索要QQ的邀请
                            myDialog.dismiss();
                            mPageInfoPresenter.getSendInviteResult();
                            break;
                        case 402: //发送索要微信的邀请
                            myDialog.dismiss();
                            mPageInfoPresenter.getSendInviteResult();
                            break;

                        // 1055 reaches myflag through getImportantFailure, so this OK sends the
                        // viewer to the account page to top up.
                        case 1055: //余额不足，去我的钱包充值
                            myDialog.dismiss();
                            ActivityFactory.actionStartActivity(this, HomePersonAccountActivity.class);
                            break;

                        default:
                            myDialog.dismiss();
                            break;
                    }
                    break;
                case R.id.rl_item_plan: //ta的活动列表
                    UmengAgent.onEvent(this, "homepage_its_activities");
                    HomeDiscoveryUserHomePageEventListActivity.actionStart(this, checkToken);
                    break;
                case R.id.btn_cancel:
                    myDialog.dismiss();
                    break;
                // The more menu is replaced by a confirmation dialog with flag 15 before anything
                // is changed.
                case R.id.btn_join_black:
                    myDialog.dismiss();
                    showTipDialog(15);
                    break;
                // Reporting needs no confirmation; the report page receives the viewed user's
                // token.
                case R.id.btn_to_report:
                    myDialog.dismiss();
                    Bundle bundlesReport = new Bundle();
                    bundlesReport.putString(HomeDiscoveryToReportActivity.EXTRAS_KEY_TO_REPORT_TOKEN, checkToken);
                    ActivityFactory.actionStartActivity(this, HomeDiscoveryToReportActivity.class, bundlesReport);
                    break;
            }
        }

    }

    /**
     * 喜欢与取消喜欢的网络请求
     */
    @Override
    public void likeUserSuccess(String s) {
        Drawable drawable = getResources().getDrawable(R.mipmap.discover_icon_xihuan_selected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        userLikeTv.setCompoundDrawables(drawable, null, null, null);
        userLikeTv.setSelected(true);
        // The counter is adjusted locally rather than reloaded, e.g. 12 likes become 13 on
        // success.
        like_number++;
        userLikedNumberTv.setText(String.valueOf(like_number));
        islike = 1;
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this, s);
    }

    @Override
    public void unLikeUserSuccess(String s) {
        Drawable drawable = getResources().getDrawable(R.mipmap.discover_icon_xihuan_default);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        userLikeTv.setCompoundDrawables(drawable, null, null, null);
        userLikeTv.setSelected(false);
        like_number--;
        userLikedNumberTv.setText(String.valueOf(like_number));
        islike = 0;
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this, s);
    }

    @Override
    public void likeUserFailure(int errorCode, String error) {
        // The failure code is kept as the blacklist state, so 1091 or 1092 returned here blocks
        // the later actions that call checkWhetherInBlackList; any other code does not block.
        is_in_black_list = errorCode;
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this, error);
    }

    @Override
    public void unLikeUserFailure(int errorCode, String error) {
        ProgressUtil.getIntance().dismiss();
        // 1078 is treated as "already unliked", so the UI and islike show the unliked state
        // anyway, as in unLikeUserSuccess.
        if (errorCode == 1078) { //显示喜欢已经取消的效果
            Drawable drawable = getResources().getDrawable(R.mipmap.discover_icon_xihuan_default);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            userLikeTv.setCompoundDrawables(drawable, null, null, null);
            userLikeTv.setSelected(false);
            like_number--;
            userLikedNumberTv.setText(String.valueOf(like_number));
            islike = 0;

        } else {
            ToastUtil.showToast(this, error);
        }
    }


    //加入黑名单成功，同时取消喜欢
    @Override
    public void joinToBlacksListSuccess(String msg) {
        Drawable drawable = getResources().getDrawable(R.mipmap.discover_icon_xihuan_default);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        userLikeTv.setCompoundDrawables(drawable, null, null, null);
        userLikeTv.setSelected(false);
        // Blacklisting also drops the like, so the counter is lowered only if this viewer had
        // liked, which keeps it from going below the server's count.
        if (islike == 1) {
            like_number--;
            userLikedNumberTv.setText(String.valueOf(like_number));
        }
        islike = 0;
        // Marks the other user as in this viewer's blacklist so further chat, contact and
        // important-item actions are refused locally.
        is_in_black_list = 1091;
        saveInBlackAndCancelUsersId();
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this, msg);
    }

    /**
     * 把id保存进历史队列
     */
    private ArrayList<String> inBlackAndCancelListUsers;

    private void saveInBlackAndCancelUsersId() {
        // The application-wide list is fetched, created if absent, extended with this uid only if
        // missing, and stored back, so the same uid never appears twice.
        inBlackAndCancelListUsers = MyApplication.getInstance().getInBlackAndCancelListUsers();
        if (inBlackAndCancelListUsers == null) {
            inBlackAndCancelListUsers = new ArrayList<>();
        }
        if (userInfos != null && !inBlackAndCancelListUsers.contains(userInfos.getUid())) {
            inBlackAndCancelListUsers.add(userInfos.getUid());
        }

        LogUtil.d("HomeDiscoveryUserHomePageAcitvity", "userInfos.getUid() is :" + userInfos.getUid());
        MyApplication.getInstance().setInBlackAndCancelListUsers(inBlackAndCancelListUsers);
    }




    /*
     * 其他网络请求
     * */
    @Override
    public void doNothingExceptToastForResult(String msg) {
        // Each of these presenter callbacks only dismisses the progress indicator and shows the
        // returned message.
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this, msg);
    }

    //成功地发出邀请
    @Override
    public void sendInviteSuccess(String msg) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this, msg);
    }

    //发出邀请失败
    @Override
    public void sendInviteFailure(String error) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this, error);
    }


    private int myGender;
    private String myToken;

    /**
     * The viewed user's token, taken from userInfos in onCreate.
     */
    private String checkToken;
    private String checkMd5_Uid;
    /**
     * Invite category code, set just before each invite request or invite dialog and returned by
     * getSendInviteType.
     */
    private String sendInviteType;
    private boolean hasFromChat = false, hasFromVisitor = false;//从聊天页面跳转过来的标志

    //标志位
    private int myflag = 0;
    /**
     * Names the pending action ("chat", "view_qq", "view_weixin", "view_sex_understand",
     * "view_homeagain") that showImportantInfo dispatches on; it is set before each presenter
     * query.
     */
    private String checkType = "view_qq"; //view_qq" "view_sex_understand"


    @Override
    public String getSendInviteType() {
        // These getters hand the current state to the presenter through the view interface, so
        // each field must be assigned before the presenter call that needs it.
        return sendInviteType;
    }

    @Override
    public String getCheckToken() {
        return checkToken;
    }

    @Override
    public String getCheckMd5_Uid() {
        return checkMd5_Uid;
    }

    @Override
    public boolean getHasFromChat() {
        return hasFromChat;
    }

    @Override
    public String getCheckType() {
        return checkType;
    }

    /**
     * @param context
     * @param hasFromChat 是否是从聊天页面过来的
     */
    public static void actionStart(Context context, UserHomePageResult.Items userInfos, boolean hasFromChat, boolean hasFromVisitor) {
        // The extra keys must match the ones onCreate reads; userInfos must be non-null and
        // serializable.
        Intent intent = new Intent(context, HomeDiscoveryUserHomePageAcitvity.class);
        intent.putExtra("userInfos", userInfos);
        intent.putExtra("hasFromChat", hasFromChat);
        intent.putExtra("hasFromVisitor", hasFromVisitor);
        context.startActivity(intent);
    }

    /**
     * The single dialog currently open; each show method replaces it, so dismiss calls in onClick
     * act on the latest one.
     */
    private AlertDialog myDialog = null;

    @Override
    public void onBackPressed() {
        // Returns the final like state under "isLike" with RESULT_OK so a calling list can update
        // its entry.
        Intent intent = new Intent();
        intent.putExtra("isLike", islike);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }


    /**
     * 访客模式提示框
     */
    private void showVisitorDialog() {
        // Does not set myflag; the visitor branch of onClick handles this dialog's buttons by view
        // id alone.
        myDialog = DialogUtil.showAlertDialog(this, R.layout.dialog_home_alert, true);

        TextView loginTv = (TextView) myDialog.getWindow().findViewById(R.id.btn_cancel);
        TextView registerTv = (TextView) myDialog.getWindow().findViewById(R.id.btn_ok);
        loginTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        TextView toast = (TextView) myDialog.getWindow().findViewById(R.id.tv_toast);
        toast.setText(getString(R.string.home_discovery_need_login));
        loginTv.setText(getString(R.string.home_discovery_login));
        registerTv.setText(getString(R.string.home_discovery_register));
    }

    /**
     * 通用提示框
     */
    private void showTipDialog(int flag) {
        // Stores the flag for the OK dispatch in onClick and picks the message for it; flags
        // without a branch keep the layout's default text.
        myflag = flag;
        myDialog = null;
        myDialog = DialogUtil.showAlertDialog(this, R.layout.dialog_home_alert, true);
        TextView okBtn = (TextView) myDialog.getWindow().findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(this);
        myDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(this);

        TextView toast = (TextView) myDialog.getWindow().findViewById(R.id.tv_toast);
        if (flag == 1) {//"付费聊天"
            toast.setText(R.string.home_discovery_check_need_pay_chat_tip);
        } else if (flag == 201) { //查看qq
            toast.setText(R.string.home_discovery_check_need_pay_cantact_qq_tip);
        } else if (flag == 202) {//查看weixin
            toast.setText(R.string.home_discovery_check_need_pay_cantact_weixin_tip);
        } else if (flag == 3) { //活动中付费
            toast.setText(R.string.home_discovery_check_need_pay_join_event_tip);
        } else if (flag == 401) {//发送索要QQ的邀请
            toast.setText(R.string.home_discovery_check_no_contact_qq_tip);
            // Invite dialogs also relabel the OK button as "invite Ta to fill in".
            okBtn.setText(R.string.home_discovery_invite_ta_write_important_data);
        } else if (flag == 402) { //发送索要微信的邀请
            toast.setText(R.string.home_discovery_check_no_contact_weixin_tip);
            okBtn.setText(R.string.home_discovery_invite_ta_write_important_data);
        } else if(flag == 8) { //至自己的性爱观
            toast.setText(R.string.home_discovery_check_need_pay_sex_tip);
        } else if (flag == 15) {
            toast.setText(R.string.home_discovery_alert_hint_join_black);
        } else if (flag == 16) {
            toast.setText(R.string.home_discovery_alert_hint_to_report);
        }
    }


    private void showOtherTipDialog(int flag, String tip, String btnTip) {
        // Like showTipDialog, but the caller supplies the message and an optional OK label; an
        // empty label keeps the layout's default.
        myflag = flag;
        myDialog = null;

        myDialog = DialogUtil.showAlertDialog(this, R.layout.dialog_home_alert, true);
        TextView okBtn = (TextView) myDialog.getWindow().findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(this);
        myDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(this);

        TextView toast = (TextView) myDialog.getWindow().findViewById(R.id.tv_toast);
        toast.setText(tip);

        if(!StringUtil.isEmpty(btnTip)){
            okBtn.setText(btnTip);
        }
    }


    /*
    * 显示查看信息结果的弹窗
    *
    * */

    private void showCheckInfoResultDialog(int flag, String toast) {
        myflag = flag;
        myDialog = DialogUtil.showAlertDialog(this, R.layout.dialog_home_alert_2, true);
        // This layout has only an OK button, so closing it always goes through the OK dispatch for
        // the stored flag.
        myDialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(this);

        TextView toastTv = (TextView) myDialog.getWindow().findViewById(R.id.tv_toast);
        TextView tipTv = (TextView) myDialog.getWindow().findViewById(R.id.tv_tip);

        // The flag chooses the heading: 20 picks a bride-price label by the other user's gender (1
        // or not), and 701/702 pick QQ/WeChat; MY_IMPORTANT_DIALOG_TAG and others keep the
        // layout's heading.
        switch (flag) {
            case MY_IMPORTANT_DIALOG_TAG: //我的信息失败的tip

                break;
            case 20: //Ta的彩礼
                if (userInfos.getGender() == 1) {
                    tipTv.setText(R.string.home_person_important_name_0);
                } else {
                    tipTv.setText(R.string.home_person_important_name_0_1);
                }
                break;
            case 701: //Ta的qq
                tipTv.setText(R.string.home_discovery_ta_qq);
                break;
            case 702: //Ta的weixin
                tipTv.setText(R.string.home_discovery_ta_weixin);

                break;
            default:
                break;
        }


        toastTv.setText(toast);
    }


    /*
  * 提示长文本的弹窗
  * */
    private void showLongContentTipDialog(String content) {

        myDialog = DialogUtil.showAlertDialog(this, R.layout.dialog_user_homepage_important_info_long_content, true);
        // Only a cancel button is wired, which dismisses the dialog; the text scrolls inside its
        // view for long content.
        myDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(this);
        TextView toast = (TextView) myDialog.getWindow().findViewById(R.id.tv_toast);
        toast.setMovementMethod(ScrollingMovementMethod.getInstance());

        toast.setText(content);
        // The line count is measured against the screen width before layout; single-line text is
        // centred both ways, longer text only vertically.
        int lineCount = measureTextViewLineCount(toast);
        if(lineCount <= 1){
            toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        } else {
            toast.setGravity(Gravity.CENTER_VERTICAL);
        }
        LogUtil.d("HomeDiscoveryUserHomePageAcitvity", "toast LineCount()" + lineCount);
    }


    private void showFailureTipDialog(String error) {
        // A generic two-button dialog with the server's error text; its OK acts on the myflag set
        // by the caller, e.g. the error code from getImportantFailure.
        myDialog = null;
        myDialog = DialogUtil.showAlertDialog(this, R.layout.dialog_home_alert, true);
        myDialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(this);
        myDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(this);

        TextView toast = (TextView) myDialog.getWindow().findViewById(R.id.tv_toast);
        toast.setText(error);
    }


    private void showMoreChooseDialog() {
        myDialog = null;
        // The more-actions menu uses its own layout and animation style; its blacklist, report and
        // cancel buttons go to onClick by id.
        myDialog = DialogUtil.showAlertDialog(this, R.layout.dialog_home_discovery_user_more_menu,
                true, true, false, R.style.Home_Settings_Popwindow_anim);
        myDialog.getWindow().findViewById(R.id.btn_join_black).setOnClickListener(this);
        myDialog.getWindow().findViewById(R.id.btn_to_report).setOnClickListener(this);
        myDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(this);
    }


    //黑名单状态：1091 TA在我的黑名单，1092 我在TA的黑名单
    private int is_in_black_list = 0;

    /**
     * 判断是否在黑名单中
     */
    private boolean checkWhetherInBlackList(String item) {
        // Returns true and shows a toast when either side has blacklisted the other, 1091 and 1092
        // choosing the wording; callers skip the action on true.
        String tip;
        if (is_in_black_list == 1091) { //TA在我的黑名单
            tip = String.format(getString(R.string.home_discovery_can_not_check_ta_data), item, "TA在您");
            ToastUtil.showToast(HomeDiscoveryUserHomePageAcitvity.this, tip);
            return true;
        } else if (is_in_black_list == 1092) { //我在TA的黑名单
            tip = String.format(getString(R.string.home_discovery_can_not_check_ta_data), item, "您已在TA");
            ToastUtil.showToast(HomeDiscoveryUserHomePageAcitvity.this, tip);
            return true;
        }
        return false;
    }


    /**
     * 测量TextView在屏幕宽度内的行数
     */
    private int measureTextViewLineCount(TextView textView) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Measures with at most the screen width and unbounded height, which gives the wrapped
        // line count before the dialog has been laid out.
        int width = View.MeasureSpec.makeMeasureSpec(display.getWidth(), View.MeasureSpec.AT_MOST);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(width, height);
        return textView.getLineCount();
    }

    //对方是否被喜欢
    private int islike = 0;
    /**
     * Local copy of the liked counter, seeded from liked_count and adjusted by the like, unlike
     * and blacklist callbacks.
     */
    private int like_number = 0;
}
