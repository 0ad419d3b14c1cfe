/*
 * Collects a new user's profile: an avatar photo plus nickname, height, work place, hometown,
 * birth date and job, each shown as text in a row of the form. Row clicks open a text dialog or
 * wheel pickers that write the chosen value straight into that row's TextView. The photo comes
 * from the camera or gallery through onActivityResult, then a crop, before it is drawn as a
 * circle. Pressing next checks the fields in a fixed order and passes the photo to
 * InfoEditPresenter, which is given the texts through EditInfo and getImageUri and answers through
 * the submit callbacks.
 */
package net.solvetra.jiaba.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.solvetra.cnlib.android.view.LimitedNotAllowedEmojiEditText;
import net.solvetra.cnlib.android.wheelpicker.utils.WheelPickerFactory;
import net.solvetra.cnlib.android.wheelpicker.widget.IWheelVo;
import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.glide.GlideCircleTransform;
import net.solvetra.cnlib.java.utils.DialogUtil;
import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.agent.JiabaAgent;
import net.solvetra.jiaba.agent.UmengAgent;
import net.solvetra.jiaba.app.MyApplication;
import net.solvetra.jiaba.huanxin.HuanXinHelper;
import net.solvetra.jiaba.presenter.InfoEditPresenter;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IInfoEditActivityView;

/**
 * 资料填写界面
 */
public class RegisterInfoEditActivity extends BaseActivity implements View.OnClickListener,IInfoEditActivityView{

	private LinearLayout backLl;
	
	private LinearLayout ziLiaoTitle;
	
	private RelativeLayout niChengLayout;
	private RelativeLayout shenGaoLayout;
	private RelativeLayout gongZuoDILayout;
	private RelativeLayout laoJiaLayout;
	private RelativeLayout birthdayLayout;
	private RelativeLayout jobLayout;
	
	private Button backButton;//返回
	private TextView nextButton;//完成
	private Button addHeaderBtn;
	private ImageView userHeaderIv;
	private TextView  headerHintTv;
	
	private TextView mNiChengTV;
	private TextView mShenGaoTv;
	private TextView mGongZuoDiTv;
	private TextView mLaoJiaTv;
	private TextView mBirthdayTv;
	private TextView mJobTv;
	
	/**
	 * The photo to upload; null until a camera or gallery result arrives, and next refuses to
	 * submit while it is null.
	 */
	private Uri cameraImageUri = null;
	// The file the camera was asked to write; it becomes cameraImageUri once the camera answers OK.
	private Uri takenImageUri = null;
	
	private InfoEditPresenter infoEditPresenter;
	
	/**
	 * Holds whichever dialog was opened last (photo source or nickname), so btn_ok and btn_cancel
	 * dismiss that one.
	 */
	private AlertDialog myDialog = null;

	/**
	 * Latest nickname text reported by the edit dialog; copied into the nickname row only on
	 * btn_ok and cleared on cancel.
	 */
	private String tempRes = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_info_edit);
		super.initStatusBar();
		initView();
	}
	
	private void initView(){
		//注入views
		EMAnnotationParser.inject(this);
		
		backLl = (LinearLayout)findViewById(R.id.ll_back);
		ziLiaoTitle = (LinearLayout)findViewById(R.id.ziliaotianxie_title);
		
		niChengLayout = (RelativeLayout)findViewById(R.id.rl_nicheng_layout);
		shenGaoLayout = (RelativeLayout)findViewById(R.id.rl_shengao_layout);
		gongZuoDILayout = (RelativeLayout)findViewById(R.id.rl_gongzuodi_layout);
		laoJiaLayout = (RelativeLayout)findViewById(R.id.rl_laojia_layout);
		birthdayLayout = (RelativeLayout)findViewById(R.id.rl_birthday_layout);
		jobLayout = (RelativeLayout)findViewById(R.id.rl_job_layout);
		
		// The back button, next button and title are looked up inside the title bar container
		// rather than the whole window.
		backButton = (Button)ziLiaoTitle.findViewById(R.id.btn_back);
		nextButton = (TextView)ziLiaoTitle.findViewById(R.id.next);
		((TextView)ziLiaoTitle.findViewById(R.id.tv_title)).setText("资料填写");
		
		userHeaderIv = (ImageView) findViewById(R.id.iv_user_header_image);
		addHeaderBtn = (Button)findViewById(R.id.btn_add_user_header);
		headerHintTv = (TextView)findViewById(R.id.tv_header_image_hint);

		
		((TextView)niChengLayout.findViewById(R.id.filter_item_content)).setHint("请输入");
		((TextView)shenGaoLayout.findViewById(R.id.filter_item)).setText("身高");
		((TextView)gongZuoDILayout.findViewById(R.id.filter_item)).setText("工作生活地");
		((TextView)laoJiaLayout.findViewById(R.id.filter_item)).setText("老家");
		((TextView)birthdayLayout.findViewById(R.id.filter_item)).setText("出生日期");
		((TextView)jobLayout.findViewById(R.id.filter_item)).setText("职业");
		
		mNiChengTV = ((TextView)niChengLayout.findViewById(R.id.filter_item_content));
		mShenGaoTv = ((TextView)shenGaoLayout.findViewById(R.id.filter_item_content));
		mGongZuoDiTv = ((TextView)gongZuoDILayout.findViewById(R.id.filter_item_content));
		mLaoJiaTv = ((TextView)laoJiaLayout.findViewById(R.id.filter_item_content));
		mBirthdayTv = ((TextView)birthdayLayout.findViewById(R.id.filter_item_content));
		mJobTv = ((TextView)jobLayout.findViewById(R.id.filter_item_content));
		
		//设置监听
		backLl.setOnClickListener(this);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		addHeaderBtn.setOnClickListener(this);
		userHeaderIv.setOnClickListener(this);
		headerHintTv.setOnClickListener(this);
		
		niChengLayout.setOnClickListener(this);
		shenGaoLayout.setOnClickListener(this);
		gongZuoDILayout.setOnClickListener(this);
		laoJiaLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		jobLayout.setOnClickListener(this);
		
		infoEditPresenter = new InfoEditPresenter(this,this);
	}
	
	/**
	 * Starts this screen with no extras, so every field begins empty.
	 */
	public static void actionStart(Context context){
		Intent intent = new Intent(context,RegisterInfoEditActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.btn_back:
		case R.id.ll_back:
			// Both back controls log the same event, call signOut on JiabaAgent, reopen
			// LaunchActivity and close this screen.
			UmengAgent.onEvent(RegisterInfoEditActivity.this, "register_zcfh2");
			JiabaAgent.getIntance().signOut(this, false);
			LaunchActivity.actionStart(this);
			finish();
			break;
		//弹出框确定
		case R.id.btn_ok:
			// Confirm of the nickname dialog; if the dialog never reported text, tempRes is null
			// and the row is cleared.
			myDialog.dismiss();
			mNiChengTV.setText(tempRes);
			break;
		case R.id.iv_user_header_image:
		case R.id.tv_header_image_hint:
		case R.id.btn_add_user_header:
			// Photo source dialog: only take photo, choose from phone and cancel are wired; the
			// service and save buttons are hidden.
			myDialog = DialogUtil.showAlertDialog(this, R.layout.dialog_home_person_header,
					true, true, false, R.style.Home_Settings_Popwindow_anim);
			myDialog.findViewById(R.id.btn_take_photo).setOnClickListener(this);
			myDialog.findViewById(R.id.btn_choose_phone).setOnClickListener(this);
			myDialog.findViewById(R.id.btn_choose_service).setVisibility(View.GONE);
			myDialog.findViewById(R.id.btn_save).setVisibility(View.GONE);
			myDialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
			break;
		case R.id.rl_nicheng_layout:
			// Nicknames are capped at 12 characters by the dialog's length filter.
			showTextEditDialog(mNiChengTV,12);
			break;
		case R.id.rl_birthday_layout:
			showBirthdayDailog(mBirthdayTv);
			break;
		case R.id.rl_shengao_layout:
			showHeightDailog(mShenGaoTv);
			break;
		case R.id.rl_gongzuodi_layout:
			showLocationDailog(mGongZuoDiTv);
			break;
		case R.id.rl_laojia_layout:
			showLocationDailog(mLaoJiaTv);
			break;
		case R.id.rl_job_layout:
			showJobChooseDialog(mJobTv);
			break;
		case R.id.btn_cancel:
			// Shared by both dialogs; clearing tempRes drops text typed before cancelling so a
			// later confirm cannot apply it.
			myDialog.dismiss();
			tempRes = null;
			break;
		case R.id.btn_take_photo:
			myDialog.dismiss();
			// takePhoto returns the URI the camera will write to; it is kept here so an OK 1202
			// result can take it as the photo and crop it.
			takenImageUri = infoEditPresenter.takePhoto(this);
			break;
		case R.id.btn_choose_phone:
			myDialog.dismiss();
			infoEditPresenter.chooseFromPhone(this);
			break;
		//完成
		case R.id.next:
			UmengAgent.onEvent(RegisterInfoEditActivity.this, "register_zcfh2");
			// Checks run in this order and stop at the first failure, so one toast shows; e.g.
			// with a photo but neither nickname nor birthday, only the nickname toast appears.
			if (cameraImageUri == null){
				ToastUtil.showToast(this, "请上传形象照");
			} else if (StringUtil.isEmpty(mNiChengTV.getText().toString())){
				ToastUtil.showToast(this, "请输入昵称");
			}else if (StringUtil.isEmpty(mBirthdayTv.getText().toString())){
				ToastUtil.showToast(this, "请选择出生日期");
			}else if (StringUtil.isEmpty(mShenGaoTv.getText().toString())){
				ToastUtil.showToast(this, "请选择身高");
			}else if (StringUtil.isEmpty(mGongZuoDiTv.getText().toString())){
				ToastUtil.showToast(this,  "请选择工作生活地");
			}else if (StringUtil.isEmpty(mLaoJiaTv.getText().toString())){
				ToastUtil.showToast(this,  "请选择老家");
			}else if (StringUtil.isEmpty(mJobTv.getText().toString())){
				ToastUtil.showToast(this,  "请选择职业");
			} else{
				UmengAgent.onEvent(RegisterInfoEditActivity.this, "register_zc2");
				// The photo goes up as a single PhotoModel built from the path part of
				// cameraImageUri.
				PhotoModel photoModel = new PhotoModel();
				photoModel.setOriginalPath(cameraImageUri.getPath());
				List<PhotoModel> photoModels = new ArrayList<>();
				photoModels.add(photoModel);
				infoEditPresenter.uploadPictures(this,photoModels);
			}
			break;
		}
	}
	
	/**
	 * 昵称弹出效果
	 * @param valueView
	 * @param maxlength
	 */
	private void showTextEditDialog(TextView valueView, int maxlength){
		// Each call builds a fresh dialog and replaces myDialog; its ok and cancel buttons route
		// back to onClick.
		myDialog = DialogUtil.showAlertDialog(this, R.layout.dialog_home_person_text, false,
				true, true, R.style.Home_Settings_Popwindow_anim);
		myDialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(this);
		myDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(this);
		final TextView mCountTv = (TextView)myDialog.getWindow().findViewById(R.id.tv_count_left);
		LimitedNotAllowedEmojiEditText resultEdt = (LimitedNotAllowedEmojiEditText) myDialog.getWindow().findViewById(R.id.edt_result);
		resultEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlength)});
		// The same maxlength is given to the listener, which supplies the count hint; an empty
		// hint leaves the counter unchanged.
		resultEdt.setOnFilterChangedListener(maxlength, new LimitedNotAllowedEmojiEditText.OnFilterChangedListener() {
			@Override
			public void onFitlerChanged(String hasInputHint, String result) {
				if (!StringUtil.isEmpty(hasInputHint)){
					mCountTv.setText(hasInputHint);
				}
				// Every reported change overwrites tempRes, so confirm applies the last value.
				tempRes = result;
			}
		});
		// The prefill comes after the filters and listener are attached, so the current nickname
		// also passes the length filter.
		resultEdt.setText(valueView.getText());
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving any earlier photo in place.
		if (resultCode != RESULT_OK){
			return;
		}
		if (requestCode == 1202){
			// The URI saved when the camera started becomes the photo only now, once the camera
			// reported OK.
			cameraImageUri = takenImageUri;
		}
		switch (requestCode) {
		case 1104:
			// Gallery result: the picked file path arrives in the "photo_url" extra.
			if (data == null || data.getExtras() == null){
				return;
			}
			String tempurl = data.getExtras().getString("photo_url");
			if (tempurl != null){
				cameraImageUri = Uri.fromFile(new File(tempurl));
			}else{
				// No path: toast and stop without cropping; cameraImageUri keeps its earlier
				// value.
				ToastUtil.showToast(this, getResources().getString(R.string.home_person_alert_hint_header_take_photo));
				break;
			}
			// falls through: the chosen photo is cropped like a camera photo
		case 1202:
			// Also covers takenImageUri being null, when takePhoto returned no URI.
			if (cameraImageUri != null){
				ActivityFactory.cropFromTakePhoto(this, cameraImageUri);
			}else{
				ToastUtil.showToast(this, getResources().getString(R.string.home_person_alert_hint_header_take_photo));
			}
			break;
		case 1203:
		
			// Crop result; with no URI an empty path is used only for logging, and its length
			// reads as 0 instead of failing.
			File file = new File(cameraImageUri == null ? "" : cameraImageUri.getPath());
			LogUtil.d("RegisterInfoEditActivity","cameraImageUri is : " +cameraImageUri);
			LogUtil.d("RegisterInfoEditActivity","file size is : " +file.length());
			if (cameraImageUri != null){
				try {
					// Draws the image circular into the avatar view and hides the hint; a Glide
					// error is printed and leaves the hint visible.
					Glide.with(this).load(cameraImageUri)
							.transform(
									new GlideCircleTransform(this, R.dimen.x3, R.color.color_home_ebebeb)).into(userHeaderIv);
					findViewById(R.id.tv_header_image_hint).setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				ToastUtil.showToast(this, getResources().getString(R.string.home_person_alert_hint_header_take_photo));
			}
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed runs first; sign-out and the LaunchActivity start follow, as for the
		// on-screen back buttons.
		super.onBackPressed();
		JiabaAgent.getIntance().signOut(this, false);
		LaunchActivity.actionStart(this);
		finish();
	}
	
	@Override
	public List<String> EditInfo() {
		// List order is nickname, height, work place, hometown, birth date, job, fixed by these
		// adds; any reader indexing it must match.
		List<String> result = new ArrayList<>();
		result.add(mNiChengTV.getText().toString());
		result.add(mShenGaoTv.getText().toString());
		result.add(mGongZuoDiTv.getText().toString());
		result.add(mLaoJiaTv.getText().toString());
		result.add(mBirthdayTv.getText().toString());
		result.add(mJobTv.getText().toString());
		return result;
	}
	
	@Override
	public Uri getImageUri() {
		// Null until an OK camera or gallery result has set it.
		return cameraImageUri;
	}

	@Override
	public void submitAvatarFailure(String errmsg) {
		// Each result callback first dismisses the shared progress indicator.
		ProgressUtil.getIntance().dismiss();
		ToastUtil.showToast(RegisterInfoEditActivity.this, errmsg);
	}
	
	@Override
	public void submitSuccess(String msg){
		ProgressUtil.getIntance().dismiss();
		// Logs in through HuanXinHelper with the uid and token stored in preferences, empty
		// strings if absent, then opens VideoRecordActivity without finishing this screen.
		HuanXinHelper.getInstance().login(SettingsPreferenceHelper.getIntance().getString("my_info_md5_uid", ""), SettingsPreferenceHelper.getIntance().getString("my_info_token", ""));
		VideoRecordActivity.actionStart(RegisterInfoEditActivity.this);
	}

	@Override
	public void submitFailure(String msg) {
		ProgressUtil.getIntance().dismiss();
		ToastUtil.showToast(RegisterInfoEditActivity.this, msg);
	}

	private void showBirthdayDailog(final TextView valueView){
		// Stored text is year-month-day joined by "-", as the picker below writes it; e.g.
		// "1990-5-3" splits into 1990, 5 and 3.
		String value = valueView.getText().toString();
		int birthdayyear, birthdaymonth, birthdayday;
		if (!StringUtil.isEmpty(value)) {
			String [] result = value.split("-");
			birthdayyear = Integer.valueOf(result[0]).intValue();
			birthdaymonth = Integer.valueOf(result[1]).intValue();
			birthdayday = Integer.valueOf(result[2]).intValue();
		}else{
			Date date = new Date();
			// Date.getYear counts from 1900, so adding 1900 gives the current year; the wheel
			// starts 26 years earlier on 1 January.
			birthdayyear = date.getYear() + 1900 - 26;
			birthdaymonth = 1;
			birthdayday = 1;
		}
		// The picker writes the three wheel labels joined by "-" back into the row, the form
		// parsed above.
		WheelPickerFactory.showWheelBirthdayPicker(valueView, new WheelPickerFactory.OnWheelClickListener() {
			
			@Override
			public void onResult(View v, IWheelVo[] result, int[] indexs, String[] unit) {
				((TextView)v).setText(result[0].getLabel() + "-" + result[1].getLabel() + "-" + result[2].getLabel());
			}
		},birthdayyear,birthdaymonth,birthdayday);
	}
	
	private void showHeightDailog(TextView valueView){
		String defaultValue;
		if (!StringUtil.isEmpty(valueView.getText())){
			// The row holds the wheel label plus unit; stripping "cm" recovers the label used as
			// default, e.g. "175cm" becomes "175".
			defaultValue = valueView.getText().toString().replace("cm", "");
		}else {
			// Empty row: the default follows the stored gender, 160 when it is 2, otherwise 170,
			// including when unset, since the fallback is 1.
			int sex = SettingsPreferenceHelper.getIntance().getInt("my_info_gender", 1);
			if (2 == sex){
				defaultValue = "160";
			}else{
				defaultValue = "170";
			}
		}
		// The chosen label is written with the picker's unit appended, which the replace above
		// strips on reopening.
		WheelPickerFactory.showWheelAPicker(valueView, new WheelPickerFactory.OnWheelClickListener() {
			@Override
			public void onResult(View v, IWheelVo[] result, int[] indexs, String[] unit) {
				((TextView)v).setText(result[0].getLabel() + unit[0]);
			}
		},R.xml.wheel_high,defaultValue);
	}
	
	private void showLocationDailog(TextView valueView){
		String defaultProvince = null,defaultCity = null;
		if (!StringUtil.isEmpty(valueView.getText())){
			// Text "A-B" splits into province and city; a value with no "-" gives only a province.
			String [] defaults = valueView.getText().toString().split("-");
			if (defaults.length > 0){
				defaultProvince = defaults[0];
			}
			if (defaults.length > 1){
				defaultCity = defaults[1];
			}
		}else {
			// Empty row: the app's stored location seeds both wheels; both stay null when it
			// returns null.
			String[] locations = MyApplication.getInstance().getLocation();
			if (locations != null){
				defaultProvince = locations[0];
				defaultCity = locations[1];
			}
		}
		
		
		WheelPickerFactory.showWheelAAPicker(valueView, new WheelPickerFactory.OnWheelClickListener() {
			@Override
			public void onResult(View v, IWheelVo[] result, int[] indexs, String[] unit) {
				// The second label is appended with "-" only when that wheel has a value, matching
				// the split above.
				String temp = result[0].getLabel();
				if (result[1] != null){
					temp += "-" + result[1].getLabel();
				}
				((TextView)v).setText(temp);
			}
		},R.xml.wheel_location,defaultProvince,defaultCity);
	}

	private void showJobChooseDialog(TextView valueView){
		String defaultAValue = null,defaultBValue = null;
		// Same "A-B" round trip as the location picker, but an empty row gives the wheels no
		// defaults.
		if (!StringUtil.isEmpty(valueView.getText())){
			String [] defaults = valueView.getText().toString().split("-");
			if (defaults.length > 0){
				defaultAValue = defaults[0];
			}
			if (defaults.length > 1){
				defaultBValue = defaults[1];
			}
		}
		WheelPickerFactory.showWheelAAPicker(valueView, new WheelPickerFactory.OnWheelClickListener() {

			@Override
			public void onResult(View v, IWheelVo[] result, int[] indexs, String[] unit) {
				String temp = result[0].getLabel();
				if (result[1] != null){
					temp += "-" + result[1].getLabel();
				}
				((TextView)v).setText(temp);
			}
		},R.xml.wheel_job,defaultAValue,defaultBValue);
	}
}
