/*
 * Drives the signed-in user's own profile tab: it shows the header image, profile fields, an album
 * grid of at most five photos, and a list of important items, and it launches the screens that
 * edit them. Data arrives in two ways. PersonPresenter calls back through IPersonFragmentView with
 * load and upload results. SettingsPreferenceHelper calls onPreferenceChanged for each changed
 * key, and that method writes the value into the matching view. The loading flag keeps a reload
 * from starting while a load or a caili submit is still in flight. Results from launched
 * activities come back through onActivityResult, keyed by the request codes used in onItemClick
 * and the presenter.
 */
package net.solvetra.jiaba.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.cnlib.android.wheelpicker.utils.WheelPickerFactory;
import net.solvetra.cnlib.android.wheelpicker.widget.IWheelVo;
import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.annotation.InjectViewOnClickListener;
import net.solvetra.cnlib.java.utils.DialogUtil;
import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.activity.ActivityFactory;
import net.solvetra.jiaba.activity.HomeAlbumPageActivity;
import net.solvetra.jiaba.activity.HomePersonAccountActivity;
import net.solvetra.jiaba.activity.HomePersonBaseinfoActivity;
import net.solvetra.jiaba.activity.HomePersonHeaderActivity;
import net.solvetra.jiaba.activity.HomePersonIdentityActivity;
import net.solvetra.jiaba.activity.HomePersonPlanActivity;
import net.solvetra.jiaba.activity.HomeSettingsActivity;
import net.solvetra.jiaba.activity.VideoPreviewActivity;
import net.solvetra.jiaba.adapter.HomeAlbumAddAdapter;
import net.solvetra.jiaba.adapter.HomePersonImportantAdapter;
import net.solvetra.jiaba.agent.QupaiAgent;
import net.solvetra.jiaba.agent.UmengAgent;
import net.solvetra.jiaba.model.person.MenuPersonImportantsInfo;
import net.solvetra.jiaba.model.person.UserSelfInfo;
import net.solvetra.jiaba.presenter.PersonPresenter;
import net.solvetra.jiaba.utils.IntenetUtil;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IPersonFragmentView;

/**
 * Serves as listener for album clicks, important-item clicks, dialog buttons and preference
 * changes, so several unrelated callbacks all run through this one instance.
 */
public class HomePersonFragment extends HomeBaseFragment implements IPersonFragmentView, HomeAlbumAddAdapter.OnAlbumClickListener, HomePersonImportantAdapter.OnImportantThingItemClickListener, View.OnClickListener, SettingsPreferenceHelper.OnPreferenceChangedListener{

    /**
     * Holds whichever dialog was shown last, either the photo chooser or the new-keys notice;
     * onClick dismisses this reference, so only the most recent dialog is reachable.
     */
    private AlertDialog alertDialog = null;
    private PersonPresenter presenter = null;
    private View mRootView = null;
    /**
     * Row of the important list last tapped; resume and the caili success callback rebind just
     * this row so it picks up the edited value.
     */
    private int clickImportantPosition = 0;
    /**
     * Stays null until the first showAlbum call, yet onActivityResult, uploadSuccess and
     * onPreviewClick read it directly.
     */
    private HomeAlbumAddAdapter albumAdapter = null;
    private HomePersonImportantAdapter importantAdapter = null;
    private UserSelfInfo userSelfInfo;
    /**
     * Set when the camera is launched from the chooser dialog and read back in the 1202 result
     * branch to build the single photo to upload.
     */
    private Uri cameraImageUri = null;
    /**
     * Set true by resume and by the caili picker. It is cleared only in showAlbum, the load
     * failure callback and the two caili callbacks, so a successful user-info load keeps it set
     * until the album arrives.
     */
    private boolean loading = false;// 是否正在加载或提交数据

    @InjectView(R.id.civ_header)private ImageView mHeaderCiv = null;
    @InjectView(R.id.tv_header_hint)private TextView mHederHintTv = null;
    @InjectView(R.id.rl_item_baseinfo)private RelativeLayout mBaseinfoItemRl = null;
    @InjectView(R.id.rl_item_identity)private RelativeLayout mIdentityItemRl = null;
    @InjectView(R.id.rl_item_account)private RelativeLayout mAccountItemRl = null;

    @InjectView(R.id.tv_liked)private TextView mLikedTv = null;
    @InjectView(R.id.tv_name)private TextView mNameTv = null;
    @InjectView(R.id.tv_age)private TextView mAgeTv = null;
    @InjectView(R.id.tv_uid)private TextView mUidTv = null;
    @InjectView(R.id.tv_signature)private TextView mSignatureTv = null;// 签名

    @InjectView(R.id.tv_shipin_right)private TextView mShipinedTv = null;
    @InjectView(R.id.tv_shipin_getkeys_name)private TextView mShipinedGetkeysTv = null;
    @InjectView(R.id.tv_shenfen_right)private TextView mShenfenedTv = null;
    @InjectView(R.id.tv_shenfen_getkeys_name)private TextView mShenfenedGetkeysTv = null;


    @InjectView(R.id.tv_account_keys)private TextView mAccountKeysTv = null;




    @InjectView(R.id.rv_album)private RecyclerView mAlbumRv = null;// 照片墙

    @InjectView(R.id.rv_important)private RecyclerView mImportantRv = null;

    @InjectView(R.id.tv_introductory)private TextView mIntroductoryTv = null;// 活动介绍



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The camera's file is kept in the saved state, since the page may be recreated while the
        // camera is open.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("camera_image_uri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_image_uri", cameraImageUri);
    }

    @Override
    protected View onCreateSubView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and kept in mRootView, because initialize needs it as the root
        // for view injection.
        return mRootView = inflater.inflate(R.layout.frag_home_person, null);
    }

    @Override
    protected void initialize() {
        // Must run before any @InjectView field is touched; the header ImageView and the important
        // RecyclerView are used right below.
        EMAnnotationParser.inject(this, mRootView);
        presenter = new PersonPresenter(this);
        // Registered here and removed in onDestroy; from then on every preference write reaches
        // onPreferenceChanged while the fragment exists.
        SettingsPreferenceHelper.getIntance().addOnPreferenceChangedListener(this);
        // Passes a null URL, so the header is drawn before any avatar preference change arrives.
        presenter.showUserHeader(getContext(), null, mHeaderCiv);

        mImportantRv.setLayoutManager(new LinearLayoutManager(this.getContext()));// 布局管理器
        mImportantRv.setAdapter(importantAdapter = new HomePersonImportantAdapter(this.getContext()));
        importantAdapter.setOnImportantThingItemClickListener(this);// 重要事项项点击监听
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        SettingsPreferenceHelper.getIntance().removeOnPreferenceChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    /**
     * Public so it can be called from outside as well as from onResume; the loading guard turns
     * repeated calls into no-ops until the current load finishes.
     */
    public void resume() {
        if (!loading) {
            loading = true;
            if (importantAdapter != null) {
                // Redraws the row the user last opened, since an edit screen may have changed its
                // stored value while this fragment was paused.
                importantAdapter.notifyItemChanged(clickImportantPosition);
            }
            // The chain continues in loadSelfUserInfosSuccess, then loadAlbums, then showAlbum,
            // which is where loading is cleared.
            presenter.loadSelfUserInfos(this.getContext());
        }
    }



    /**
     * 获取当前页面的标题
     *
     * @param context
     * @return
     */
    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.home_category_person);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home_person, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.id_action_setting:
                UmengAgent.onEvent(this.getContext(), "my_hp_set");
                Intent intent = new Intent(getContext(), HomeSettingsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Returns true for every item, including unknown ids, so no selection is passed on to
        // other handlers.
        return true;
    }

    @Override
    protected boolean isOverSrollShow() {
        return true;
    }

    /**
     * 是否在标题中显示选项菜单
     *
     * @return
     */
    @Override
    protected boolean hasOptionsMenu() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled screen leaves the album, header and keys
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1100:// 编辑完用户相册后行为
                    if (data != null && data.getExtras() != null) {
                        ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                        // Rebuilds the grid only when the returned count differs from the shown
                        // count. For example, 6 photos come back while 5 are shown: the count
                        // differs, so the list is trimmed back to 5 and then reset.
                        if (photos.size() != albumAdapter.getList().size()) {// 删除了图片，更改相册布局
                            // Walks down from the end and removes every index from 5 upward, so at
                            // most five photos stay; lists of five or fewer are left as they are.
                            for (int i = photos.size() - 1; i >= 5; i--) {
                                photos.remove(i);// 删除多余的图片
                            }
                            albumAdapter.setList(photos);
                        }
                    }
                    break;
                case 1101:// 选择完上传图片后返回
                    if (data != null && data.getExtras() != null) {
                        ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                        // The upload result comes back asynchronously through uploadSuccess or
                        // uploadFailure, which also dismiss the progress dialog.
                        presenter.uploadPictures(this.getContext(), photos);
                    }
                    break;
                case 1103:// 查看更多相册后返回
                    if (data != null && data.getExtras() != null) {
                        ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                        // Replaces the grid contents with the list returned from the album page,
                        // without the five-photo trim used elsewhere. Before the album has loaded
                        // there is no grid yet; the reload on resume shows the photos.
                        if (albumAdapter != null) {
                            albumAdapter.setList(photos);
                        }
                    }
                    break;
                case 1201:
                    if (data != null && data.getExtras() != null) {
                        byte[] b = data.getExtras().getByteArray("header_bytes");
                        // BitmapFactory returns null for bytes it cannot decode, so the null check
                        // below keeps the previous header in that case.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        if (bitmap != null) {
                            mHeaderCiv.setImageBitmap(bitmap);
                        }
                    }
                    break;
                case 1202:// 拍完照片后
                    // With no stored camera URI, for example because the camera was never launched
                    // from this instance, nothing is uploaded.
                    if (this.cameraImageUri != null) {
                        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
                        PhotoModel item = new PhotoModel();
                        item.setOriginalPath(this.cameraImageUri.getPath());
                        photos.add(item);
                        presenter.uploadPictures(this.getContext(), photos);
                    }
                    break;
                case 1205:
                    // A count of zero or less, which is also the default when the extra is
                    // missing, shows no dialog.
                    int newkeys = data.getIntExtra("add_keys", 0);
                    if (newkeys > 0) {
                        showCongratulationNewKeys(newkeys);
                    }
                    break;
                // Any other request code that returns RESULT_OK is treated as a finished video
                // recording, matching QupaiAgent.beginVideoRecord in onItemClick.
                default:// 视频录制完成
                    QupaiAgent.finishVideoRecord(this.getContext(), data);
                    VideoPreviewActivity.actionStart(this.getContext(), 2, false, true);
                    break;
            }
        }
    }

    /**
     * 照片上传成功
     */
    @Override
    public void uploadSuccess(List<PhotoModel> list, String msg){
        ToastUtil.showToast(this.getContext(), msg);
        ProgressUtil.getIntance().dismiss();
        // New photos go in front of the existing ones and the combined list is trimmed back to
        // five. For example, 4 shown plus 3 uploaded gives 7; indices 6 and 5 are removed, leaving
        // the 3 new photos and the first 2 old ones.
        if (!StringUtil.isEmpty(list)) {// 更新照片列表信息
            ArrayList<PhotoModel> oldlist = albumAdapter.getList();
            // Changes the adapter's own list in place before handing it back through setList.
            oldlist.addAll(0, list);
            for (int i = oldlist.size() - 1; i >= 5; i--) {
                oldlist.remove(i);// 删除多余的图片
            }
            albumAdapter.setList(oldlist);
        }
    }

    /**
     * 照片上传失败
     */
    @Override
    public void uploadFailure(String mes){
        ToastUtil.showToast(this.getContext(), mes);
        ProgressUtil.getIntance().dismiss();
    }

    @SuppressLint("NewApi")
    @Override
    public void showAlbum(ArrayList<PhotoModel> photos) {// 显示用户个人相册照片墙
        mAlbumRv.setLayoutManager(new GridLayoutManager(this.getContext(), 3));
        // A new adapter is built on every call, replacing the old one, in a three-column grid;
        // adding is allowed and any pending add or preview click comes back to this fragment.
        mAlbumRv.setAdapter(albumAdapter = new HomeAlbumAddAdapter(this.getContext(), null, Integer.MAX_VALUE, 3, this.getContext().getResources().getDimensionPixelOffset(R.dimen.x32), this.getContext().getResources().getDimensionPixelOffset(R.dimen.x12)).addList(photos).setOnAlbumClickListener(this).setAllowedAdd(true));
        ProgressUtil.getIntance().dismiss();
        // Clearing loading here ends the cycle started by resume, so the next onResume can reload.
        loading = false;
    }

    @Override
    public void loadSelfUserInfosSuccess(UserSelfInfo userSelfInfo) {
        this.userSelfInfo = userSelfInfo;
        // Rebinds every important row, because the newly loaded user info can affect all of them.
        importantAdapter.notifyItemRangeChanged(0, importantAdapter.getItemCount());
        // The album is loaded only after the user info, since its photos come from that object.
        presenter.loadAlbums(userSelfInfo.getPhotos());// 获取用户照片信息
    }

    @Override
    public void loadSelfUserInfosFailure(String error) {
        ProgressUtil.getIntance().dismiss();
        loading = false;
        ToastUtil.showToast(this.getContext(), error);
    }

    @Override
    public void submitCailiSuccess(int newkeys, String msg) {
        ProgressUtil.getIntance().dismiss();
        loading = false;
        // Refreshes only the caili row the user just tapped.
        importantAdapter.notifyItemChanged(clickImportantPosition);
        // When the submit awards keys, the keys dialog takes the place of the plain message toast.
        if (newkeys > 0) {
            showCongratulationNewKeys(newkeys);
        } else {
            ToastUtil.showToast(this.getContext(), msg);
        }
    }

    @Override
    public void submitCailiFailure(String error) {
        ProgressUtil.getIntance().dismiss();
        loading = false;
    }

    @Override
    public void onAddClick(View view, int num) {
        showChoosePhotosDialog();
    }

    @Override
    public void onPreviewClick(View view, int position) {
        // Reads userSelfInfo, which is set only after loadSelfUserInfosSuccess, for the photo
        // count passed to the preview.
        ActivityFactory.previewSelfPhotos(this, albumAdapter.getList(), position, userSelfInfo.getPhoto_number());
    }

    /**
     * 重要事项点击跳转
     *
     * @param v
     * @param position
     * @param item
     */
    @Override
    public void onImportantThingItemClick(View v, int position, MenuPersonImportantsInfo item) {
        // Stored before branching so the later refresh in resume or submitCailiSuccess targets
        // this row.
        clickImportantPosition = position;
        // The preference name picks the action. The bride item opens a wheel picker whose option
        // set depends on item sex, the hometown item opens its own screen, and every other name
        // opens the general edit screen.
        if (item.get_preferenceNames().equals("my_info_bride")) {// 彩礼
            if (item.get_sex() == 1) {// 男生
                UmengAgent.onEvent(this.getContext(), "my_hp_cash_gift");
                showCailiChooseDailog(v, item.get_preferenceNames(), false);
            } else {//女生
                UmengAgent.onEvent(this.getContext(), "my_hp_cash_gift_woman");
                showCailiChooseDailog(v, item.get_preferenceNames(), true);
            }
        } else if (item.get_preferenceNames().equals("my_info_homeagain")) {// 故乡
            UmengAgent.onEvent(this.getContext(), "my_hp_hometown_photo");
            presenter.openHomePersonHouseActivity(this);
        } else {
            if (item.get_preferenceNames().equals("my_info_family_desc")) {
                UmengAgent.onEvent(this.getContext(), "my_hp_families");
            } else if (item.get_preferenceNames().equals("my_info_sex_understand")) {
                UmengAgent.onEvent(this.getContext(), "my_hp_sex");
            } else if (item.get_preferenceNames().equals("my_info_emotion_experience")) {
                UmengAgent.onEvent(this.getContext(), "my_hp_love_experience");
            } else if (item.get_preferenceNames().equals("my_info_object_ask")) {
                UmengAgent.onEvent(this.getContext(), "my_hp_standard_of_spouse");
            } else if (item.get_preferenceNames().equals("my_info_qq")) {
                UmengAgent.onEvent(this.getContext(), "my_hp_qq");
            } else if (item.get_preferenceNames().equals("my_info_weixin")) {
                UmengAgent.onEvent(this.getContext(), "my_hp_wechat");
            }
            // Reached for every remaining name, including ones that match no event string above,
            // so unknown items still open the editor without logging an event.
            presenter.openHomePersonEditActivity(this, item);
        }
    }

    @InjectViewOnClickListener({R.id.civ_header, R.id.tv_header_hint, R.id.rl_item_account, R.id.tv_album_more, R.id.rl_item_baseinfo, R.id.rl_item_plan, R.id.rl_item_video, R.id.rl_item_identity})
    public void onItemClick(View v) {
        switch (v.getId()) {
            case R.id.rl_item_account://账户余额
                UmengAgent.onEvent(this.getContext(), "my_hp_recharge");
                ActivityFactory.actionStartActivity(this, HomePersonAccountActivity.class);
                break;
            case R.id.civ_header:// 头像点击
            case R.id.tv_header_hint://头像下面的提示语点击
                UmengAgent.onEvent(this.getContext(), "my_hp_head_portrait");
                // The current avatar URL is passed to the header screen; an empty string is sent
                // if none is stored.
                String headerUrl = SettingsPreferenceHelper.getIntance().getString("my_info_avatar_url", "");
                Bundle bundle = new Bundle();
                bundle.putString("header_url", headerUrl);
                // Request code 1201 brings the edited header back as bytes in onActivityResult.
                ActivityFactory.actionStartActivityForResult(this, HomePersonHeaderActivity.class, 1201, bundle);
                break;
            case R.id.tv_album_more:// 查看更多
                Bundle bundle1 = new Bundle();
                bundle1.putString("title_text", this.getContext().getResources().getString(R.string.home_person_album));
                // The album page receives the stored token and title, and its result comes back
                // under 1103.
                bundle1.putString("user_token", (String) SettingsPreferenceHelper.getIntance().getParam("my_info_token", ""));
                ActivityFactory.actionStartActivityForResult(HomePersonFragment.this, HomeAlbumPageActivity.class, 1103, bundle1);
                break;
            case R.id.rl_item_baseinfo://基本信息
                UmengAgent.onEvent(this.getContext(), "my_hp_edit");
                ActivityFactory.actionStartActivity(this, HomePersonBaseinfoActivity.class);
                break;
            case R.id.rl_item_plan://活动策划
                UmengAgent.onEvent(this.getContext(), "my_hp_activity");
                ActivityFactory.actionStartActivity(this, HomePersonPlanActivity.class);
                break;
            case R.id.rl_item_video://视频认证
                UmengAgent.onEvent(this.getContext(), "my_hp_video");
                String userVideoStatus = SettingsPreferenceHelper.getIntance().getString("my_info_video_status", "0");
                // Per the status codes noted in onPreferenceChanged, only unreviewed and rejected
                // users record again; all other statuses go to the preview, which needs a
                // connection.
                if(!userVideoStatus.equals("0") && !userVideoStatus.equals("-1")){
                    // A network state of 0 is treated as no connection: a toast is shown and no
                    // preview starts.
                    if (IntenetUtil.getNetworkStateInt(this.getContext()) == 0) {
                        ToastUtil.showToast(this.getContext(), R.string.system_network_none);
                        return;
                    }
                    VideoPreviewActivity.actionStart(this.getContext(),2,true,false);
                    return;
                }
                // Recording returns through the default branch of onActivityResult, which finishes
                // the video and opens the preview.
                QupaiAgent.beginVideoRecord(this);
                break;
            case R.id.rl_item_identity://身份认证
                UmengAgent.onEvent(this.getContext(), "my_hp_id_card");
                ActivityFactory.actionStartActivity(this, HomePersonIdentityActivity.class);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // All three buttons dismiss the current dialog first; the same cancel id is also
                // wired in the keys dialog, so this branch closes that one too.
                alertDialog.dismiss();
                break;
            case R.id.btn_take_photo:
                alertDialog.dismiss();
                // The returned URI is kept so the 1202 result can find the captured file.
                this.cameraImageUri = presenter.takePhoto(this);
                break;
            case R.id.btn_choose_phone:
                alertDialog.dismiss();
                // The picked photos come back under a request code the presenter chooses; the 1101
                // branch uploads them.
                presenter.chooseFromPhone(this, 9);
                break;
        }
    }

    @Override
    public void onPreferenceChanged(String key, Object newValue, Object oldValue) {
        // Each key updates only its own views. Values are turned into strings with + "" so that
        // stored Integers and Strings compare alike, while the int casts below require Integer
        // values for those keys.
        if ("my_info_avatar_url".equals(key)) {// 头像
            LogUtil.e("view show", "1");
            // newValue + "" turns a null value into the text "null" rather than passing null on.
            presenter.showUserHeader(getContext(), newValue + "", mHeaderCiv);
        } else if ("my_info_avatar_status".equals(key)) {
            LogUtil.e("view show", "2");
            // A rejected review (-1) and status 2 each show the hint with its own text; any other
            // status hides it.
            if ("-1".equals(newValue + "")) {// 头像审核失败
                // Visibility is changed only when it differs, which avoids redundant layout
                // passes.
                if(mHederHintTv.getVisibility() == View.GONE){
                    mHederHintTv.setVisibility(View.VISIBLE);
                }
                mHederHintTv.setText(R.string.home_person_toast_header_hint_never_2);
            } else if ("2".equals(newValue + "")) {
                if(mHederHintTv.getVisibility() == View.GONE){
                    mHederHintTv.setVisibility(View.VISIBLE);
                }
                mHederHintTv.setText(R.string.home_person_toast_header_hint_never_3);
            }else{
                if(mHederHintTv.getVisibility() == View.VISIBLE){
                    mHederHintTv.setVisibility(View.GONE);
                }
            }
        } else if ("my_info_liked_count".equals(key)) {// 被喜欢数
            LogUtil.e("view show", "3");
            // Zero or negative counts hide the label with INVISIBLE, which keeps its space in the
            // layout instead of collapsing it.
            if ((int) newValue <= 0) {
                if(mLikedTv.getVisibility() == View.VISIBLE){
                    mLikedTv.setVisibility(View.INVISIBLE);
                }
            } else {
                if(mLikedTv.getVisibility() != View.VISIBLE){
                    mLikedTv.setVisibility(View.VISIBLE);
                }
                mLikedTv.setText(newValue + "");
            }
        } else if ("my_info_nickname".equals(key)) {// 名字
            LogUtil.e("view show", "4");
            mNameTv.setText(newValue + "");
        } else if ("my_info_age".equals(key)) {// 年龄
            LogUtil.e("view show", "5");
            mAgeTv.setText(newValue + "");
        } else if ("my_info_uid".equals(key)) {// UID
            LogUtil.e("view show", "6");
            String uid = this.getContext().getResources().getString(R.string.home_person_info_uid);
            mUidTv.setText(StringUtil.format(uid, newValue + ""));
        } else if ("my_info_signature".equals(key)) {
            LogUtil.e("view show", "7");
            if (!StringUtil.isEmpty((String) newValue)) {
                mSignatureTv.setText(newValue + "");
            } else {
                mSignatureTv.setText(R.string.home_hint_nothing);
            }
        }else if("my_info_video_status".equals(key)){
            // 0:未审核，1:审核通过，2:审核中，-1:审核未通过
            LogUtil.e("view show", "8");
            // Unreviewed and rejected statuses keep the label enabled; approved and in-review
            // disable it. An unknown status leaves the label as it was.
            if("0".equals(newValue+"")){
                mShipinedTv.setEnabled(true);
                mShipinedTv.setText(this.getResources().getString(R.string.home_person_renzheng_no));
            }else if("1".equals(newValue+"")){
                mShipinedTv.setEnabled(false);
                mShipinedTv.setText(this.getResources().getString(R.string.home_person_renzheng_has));
            }
            else if("2".equals(newValue+"")){
                mShipinedTv.setEnabled(false);
                mShipinedTv.setText(this.getResources().getString(R.string.home_person_renzheng_checking));
            }
            else if("-1".equals(newValue+"")){
                mShipinedTv.setEnabled(true);
                mShipinedTv.setText(this.getResources().getString(R.string.home_person_renzheng_rejected));
            }
        }else if("my_info_has_get_video_keys".equals(key)){
            // A value of 0 shows the get-keys hint and any other number hides it; the identity
            // hint below follows the same rule.
            if((int)newValue == 0){
                if(mShipinedGetkeysTv.getVisibility() != View.VISIBLE){
                    mShipinedGetkeysTv.setVisibility(View.VISIBLE);
                }
            }else{
                if(mShipinedGetkeysTv.getVisibility() != View.INVISIBLE){
                    mShipinedGetkeysTv.setVisibility(View.INVISIBLE);
                }
            }
        }else if("my_info_identity_status".equals(key)){
            LogUtil.e("view show", "9");
            if("0".equals(newValue+"")){
                mShenfenedTv.setEnabled(true);
                mShenfenedTv.setText(this.getResources().getString(R.string.home_person_renzheng_no));
            }else if("1".equals(newValue+"")){
                mShenfenedTv.setEnabled(false);
                mShenfenedTv.setText(this.getResources().getString(R.string.home_person_renzheng_has));
            }
            else if("2".equals(newValue+"")){
                mShenfenedTv.setEnabled(false);
                mShenfenedTv.setText(this.getResources().getString(R.string.home_person_renzheng_checking));
            }
            else if("-1".equals(newValue+"")){
                mShenfenedTv.setEnabled(true);
                mShenfenedTv.setText(this.getResources().getString(R.string.home_person_renzheng_rejected));
            }
        }else if("my_info_has_get_identity_keys".equals(key)){
            if((int)newValue == 0){
                if(mShenfenedGetkeysTv.getVisibility() != View.VISIBLE){
                    mShenfenedGetkeysTv.setVisibility(View.VISIBLE);
                }
            }else{
                if(mShenfenedGetkeysTv.getVisibility() != View.INVISIBLE){
                    mShenfenedGetkeysTv.setVisibility(View.INVISIBLE);
                }
            }
        } else if ("my_info_left_keys".equals(key)) {// Keys
            LogUtil.e("view show", "10");
            String keys = this.getContext().getResources().getString(R.string.home_person_info_keys);
            // Here newValue goes to the format call unchanged, unlike the UID line, which formats
            // newValue + "".
            mAccountKeysTv.setText(StringUtil.format(keys, newValue));
        }else if ("my_info_activity_num".equals(key)) {// 活动数
            // A positive count shows the formatted count text; zero or less falls back to the
            // plain introduction.
            if ((int) newValue > 0) {
                mIntroductoryTv.setText(StringUtil.format(this.getContext(), R.string.home_person_introductory_2, ((int) newValue)));
            } else {
                mIntroductoryTv.setText(R.string.home_person_introductory);// 活动介绍
            }
        }
    }

    /**
     * 显示彩礼选择对话框
     *
     * @param v              这是对话框在哪个View下显示
     * @param preferenceName 获取preferences的名字，通过该名字得到该preference原来的设置值
     * @param iswomen        是否是女性
     */
    private void showCailiChooseDailog(View v, final String preferenceName, final boolean iswomen) {
        int xmlResId;
        if (iswomen) {
            xmlResId = R.xml.wheel_caili_woman;
        } else {
            xmlResId = R.xml.wheel_caili_man;
        }
        // The stored value preselects the wheel and is later compared with the picked label to
        // detect a real change.
        final String defaultValue = SettingsPreferenceHelper.getIntance().getString(preferenceName, "");
        WheelPickerFactory.showWheelAPicker(v, new WheelPickerFactory.OnWheelClickListener() {
            @Override
            public void onResult(View v, IWheelVo[] result, int[] indexs, String[] unit) {
                // Only the first wheel column is used; picking the value already stored sends no
                // request and leaves loading untouched.
                if (!result[0].getLabel().equals(defaultValue)) {// 该重要信息点击之后就要加载等待条
                    // Set before submitting so that a resume during the request does not start a
                    // reload; submitCailiSuccess or submitCailiFailure clears it.
                    loading = true;
                    presenter.submitCaili(HomePersonFragment.this.getContext(), result[0].getLabel());
                }
            }
        }, xmlResId, defaultValue);
    }

    /**
     * 显示选择照片对话框
     */
    public void showChoosePhotosDialog() {
        // The three button ids below all route to onClick, which dismisses this dialog through the
        // alertDialog field.
        alertDialog = DialogUtil.showAlertDialog(this.getContext(), R.layout.dialog_home_person_photo_add, true, true, false, R.style.Home_Settings_Popwindow_anim);
        alertDialog.getWindow().findViewById(R.id.btn_choose_phone).setOnClickListener(this);
        alertDialog.getWindow().findViewById(R.id.btn_take_photo).setOnClickListener(this);
        alertDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /**
     * 送了x个新钥匙
     *
     * @param keys
     */
    private void showCongratulationNewKeys(int keys) {
        // Overwrites alertDialog, so if the photo chooser were still open, onClick could no longer
        // dismiss it.
        alertDialog = DialogUtil.showAlertDialog(this.getContext(), R.layout.dialog_home_congratulation_new_keys, false, false, false, 0, true);
        ((TextView) alertDialog.getWindow().findViewById(R.id.tv_hint)).setText((StringUtil.format(this.getContext(), R.string.home_person_congratulation_new_keys, keys)));
        alertDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(this);
    }
}
