/*
 * Lets the user edit the discovery filters (work city, home city, age range, height range and two
 * on/off switches) and hands them back as a six-string list. The list arrives in the launching
 * intent and initView copies it into the rows. The rows are edited through wheel pickers and
 * switches. On confirm the list is rebuilt from the displayed texts and switch states and returned
 * with RESULT_OK under the key "filterResults". The edited values live only in the views until
 * confirm, and display suffixes are added when loading and stripped when confirming.
 */
package net.solvetra.jiaba.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.XmlRes;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.solvetra.cnlib.android.wheelpicker.utils.WheelPickerFactory;
import net.solvetra.cnlib.android.wheelpicker.widget.IWheelVo;
import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.agent.UmengAgent;
import net.solvetra.jiaba.app.MyApplication;

public class HomeDiscoveryFilterSettingActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private RelativeLayout mWorkCityRl, mHomeCityRl, mAgeRl, mHeightRl, mEventRl, mAuthRl;
	private TextView mWorkCityTv, mHomeCityTv, mAgeTv, mHeightTv;
	private Button cancelBtn, conformBtn;
	private SwitchCompat  mEventBtn, mAuthBtn;
	private boolean isLookEvent = false, isLookAuth = false;
	/**
	 * Six entries in fixed order: work city, home city, age without suffix, height without suffix,
	 * then event and auth switches as "1" or "0". It is replaced by the list from the intent in
	 * onCreate and refilled on confirm.
	 */
	private ArrayList<String> filterResult = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_discovery_filter_setting);
		super.initToolbar(true);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(getString(R.string.home_discovery_filter));
		filterResult = getIntent().getStringArrayListExtra("filterResult");
		initView();
	}

	private void initView(){
		mWorkCityRl = (RelativeLayout) findViewById(R.id.rl_work_city);
		mHomeCityRl = (RelativeLayout) findViewById(R.id.rl_home_city);
		mAgeRl = (RelativeLayout) findViewById(R.id.rl_age);
		mHeightRl = (RelativeLayout) findViewById(R.id.rl_height);
		mEventRl = (RelativeLayout) findViewById(R.id.rl_look_event);
		mAuthRl = (RelativeLayout) findViewById(R.id.rl_look_authentication);
		mWorkCityTv = (TextView) mWorkCityRl.findViewById(R.id.tv_filter_item_content);
		mHomeCityTv = (TextView) mHomeCityRl.findViewById(R.id.tv_filter_item_content);
		mAgeTv = (TextView) mAgeRl.findViewById(R.id.tv_filter_item_content);
		mHeightTv = (TextView) mHeightRl.findViewById(R.id.tv_filter_item_content);
		((TextView) mHomeCityRl.findViewById(R.id.tv_filter_item)).setText(getString(R.string.home_discovery_filter_item_home));
		((TextView) mAgeRl.findViewById(R.id.tv_filter_item)).setText(getString(R.string.home_discovery_filter_item_age));
		((TextView) mHeightRl.findViewById(R.id.tv_filter_item)).setText(getString(R.string.home_discovery_filter_item_height));
		((TextView) mEventRl.findViewById(R.id.tv_filter_item)).setText(getString(R.string.home_discovery_filter_item_event));
		((TextView) mAuthRl.findViewById(R.id.tv_filter_item)).setText(getString(R.string.home_discovery_filter_item_auth));
		// The event and auth rows show a switch instead of a value text and picker arrow, so those
		// two views are hidden but keep their space.
		mEventRl.findViewById(R.id.tv_filter_item_content).setVisibility(View.INVISIBLE);
		mEventRl.findViewById(R.id.btn_tanchuang_xuanze).setVisibility(View.INVISIBLE);
		mAuthRl.findViewById(R.id.tv_filter_item_content).setVisibility(View.INVISIBLE);
		mAuthRl.findViewById(R.id.btn_tanchuang_xuanze).setVisibility(View.INVISIBLE);
		mAuthRl.findViewById(R.id.iv_divide_line).setVisibility(View.GONE);
		mEventBtn = (SwitchCompat) mEventRl.findViewById(R.id.scbtn_onoff);
		mAuthBtn = (SwitchCompat) mAuthRl.findViewById(R.id.scbtn_onoff);
		mEventBtn.setVisibility(View.VISIBLE);
		mEventBtn.setChecked(false);
		mAuthBtn.setVisibility(View.VISIBLE);
		mAuthBtn.setChecked(false);
		cancelBtn = (Button) findViewById(R.id.btn_cancel_filter);
		conformBtn = (Button) findViewById(R.id.btn_conform_filter);
		// An empty list leaves every row blank; a non-empty one is read by index 0 to 5, so it
		// must hold all six entries.
		if(filterResult.size() != 0){
			mWorkCityTv.setText(filterResult.get(0));
			mHomeCityTv.setText(filterResult.get(1));
			// The stored age has no unit, so the suffix is added for display only; "20-25" shows
			// as "20-25岁" and an empty entry stays empty.
			mAgeTv.setText(StringUtil.isEmpty(filterResult.get(2)) ? "" :filterResult.get(2) + "岁");
			mHeightTv.setText(StringUtil.isEmpty(filterResult.get(3)) ? "" : filterResult.get(3) + "cm");
			// These switches are set before their listeners are attached below, so restoring state
			// fires no analytics event.
			mEventBtn.setChecked(filterResult.get(4).equals("1") ? true : false);
			mAuthBtn.setChecked(filterResult.get(5).equals("1") ? true : false);
		}
		mWorkCityRl.setOnClickListener(HomeDiscoveryFilterSettingActivity.this);
		mHomeCityRl.setOnClickListener(HomeDiscoveryFilterSettingActivity.this);
		mAgeRl.setOnClickListener(HomeDiscoveryFilterSettingActivity.this);
		mHeightRl.setOnClickListener(HomeDiscoveryFilterSettingActivity.this);
		mEventBtn.setOnCheckedChangeListener(HomeDiscoveryFilterSettingActivity.this);
		mAuthBtn.setOnCheckedChangeListener(HomeDiscoveryFilterSettingActivity.this);
		cancelBtn.setOnClickListener(HomeDiscoveryFilterSettingActivity.this);
		conformBtn.setOnClickListener(HomeDiscoveryFilterSettingActivity.this);
	}

	/**
	 * The confirmed list comes back to the fragment's onActivityResult under requestCode.
	 */
	public static void actionStart(Fragment fragment, ArrayList<String> filterResult, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), HomeDiscoveryFilterSettingActivity.class);
		intent.putStringArrayListExtra("filterResult",filterResult);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_work_city:
			UmengAgent.onEvent(HomeDiscoveryFilterSettingActivity.this,"filter_location");
			showLocationDialog(mWorkCityTv);
			break;
		case R.id.rl_home_city:
			UmengAgent.onEvent(HomeDiscoveryFilterSettingActivity.this,"filter_hometown");
			showLocationDialog(mHomeCityTv);
			break;
		case R.id.rl_age:
			UmengAgent.onEvent(HomeDiscoveryFilterSettingActivity.this,"filter_age");
			showAgeHighRangeDialog(mAgeTv, R.xml.wheel_age_filter, "20-25");
			break;
		case R.id.rl_height:
			UmengAgent.onEvent(HomeDiscoveryFilterSettingActivity.this,"filter_height");
			showAgeHighRangeDialog(mHeightTv, R.xml.wheel_high, "160");
			break;
		case R.id.btn_cancel_filter:
			UmengAgent.onEvent(HomeDiscoveryFilterSettingActivity.this,"filter_clear");
			// Clearing only resets the views; nothing is returned until confirm is pressed.
			mWorkCityTv.setText("");
			mHomeCityTv.setText("");
			mAgeTv.setText("");
			mHeightTv.setText("");
			mEventBtn.setChecked(false);
			mAuthBtn.setChecked(false);
			break;
		case R.id.btn_conform_filter:
			UmengAgent.onEvent(HomeDiscoveryFilterSettingActivity.this,"filter_confirm");
			// The list is cleared and refilled in the fixed six-entry order that initView reads
			// back.
			filterResult.clear();
			filterResult.add(mWorkCityTv.getText().toString());
			filterResult.add(mHomeCityTv.getText().toString());
			// The display suffix is stripped again, so "20-25岁" is stored as "20-25" and
			// "160-170cm" as "160-170".
			String age = mAgeTv.getText().toString().replace("岁","");
			filterResult.add(age);
			String height = mHeightTv.getText().toString().replace("cm","");
			filterResult.add(height);
			filterResult.add(mEventBtn.isChecked() ? "1" : "0");
			filterResult.add(mAuthBtn.isChecked() ? "1" : "0");
			Intent intent = new Intent();
			intent.putStringArrayListExtra("filterResults",filterResult);
			LogUtil.d("DiscoveryPresenter","filterResult.get(0) is ：" + filterResult.get(0));
			LogUtil.d("DiscoveryPresenter","filterResult.get(1) is ：" + filterResult.get(1));
			LogUtil.d("DiscoveryPresenter","filterResult.get(2) is ：" + filterResult.get(2));
			LogUtil.d("DiscoveryPresenter","filterResult.get(3) is ：" + filterResult.get(3));
			LogUtil.d("DiscoveryPresenter","filterResult.get(4) is ：" + filterResult.get(4));
			LogUtil.d("DiscoveryPresenter","filterResult.get(5) is ：" + filterResult.get(5));
			// The result carries the list under "filterResults" for the caller to read in its
			// onActivityResult.
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both switches share the id scbtn_onoff, so the parent row's id is what tells them apart.
		ViewGroup rl = (ViewGroup) buttonView.getParent();
		switch (rl.getId()) {
		case R.id.rl_look_event:
			UmengAgent.onEvent(HomeDiscoveryFilterSettingActivity.this,"filter_activity");
			switch (buttonView.getId()) {
			case R.id.scbtn_onoff:
				isLookEvent = isChecked;
				break;
			default:
				break;
			}
			break;
		case R.id.rl_look_authentication:
			UmengAgent.onEvent(HomeDiscoveryFilterSettingActivity.this,"filter_identities");
			switch (buttonView.getId()) {
			case R.id.scbtn_onoff:
				isLookAuth = isChecked;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the location wheel preset from the row's current "province-city" text, or from the
	 * app's stored location when the row is empty. The picked label or labels are written back
	 * into the same row.
	 */
	private void showLocationDialog(TextView valueTextView) {
		String defaultProvince = null, defaultCity = null;
		String showvalue = valueTextView.getText().toString();
		if (!StringUtil.isEmpty(showvalue)) {
			// For "A-B" the province default is "A" and the city default is "B"; text without "-"
			// sets only the province.
			String[] s = showvalue.split("-");
			if (s.length > 0)
				defaultProvince = s[0];
			if (s.length > 1)
				defaultCity = s[1];
		} else { // 如果当前值是空的
			String[] location = MyApplication.getInstance().getLocation();
			// With no stored location both defaults stay null.
			if (location != null) {
				defaultProvince = location[0];
				defaultCity = location[1];
			}
		}
		WheelPickerFactory.showWheelAAPicker(valueTextView,
				new WheelPickerFactory.OnWheelClickListener() {
					@Override
					public void onResult(View v, IWheelVo[] result,
										 int[] indexs, String[] unit) {
						TextView textView = (TextView) v;
						String resulttext = "";
						// A first-wheel value of -1 yields empty text, which clears the row;
						// otherwise the second label is appended with "-" when present.
						if (-1 != (Integer) result[0].getValue()) {
							resulttext = result[0].getLabel();
							if (result[1] != null)
								resulttext += "-" + result[1].getLabel();
						}
						textView.setText(resulttext);
					}
				}, R.xml.wheel_location, defaultProvince, defaultCity, true);
	}

	/**
	 * Shared by the age and height rows. It presets the range wheels from the row's text, or from
	 * defaultValue when the row is empty, and writes the picked range back with the units the
	 * picker supplies.
	 */
	private void showAgeHighRangeDialog(TextView valueTextView,
										@XmlRes int xmlResId, String defaultValue) {
		String defaultStart = null, defaultEnd = null;
		String showvalue = valueTextView.getText().toString();
		if (!StringUtil.isEmpty(showvalue)) {
			String[] s = showvalue.split("-");
			if (s.length > 0)
				defaultStart = s[0];
			if (s.length > 1)
				defaultEnd = s[1];
		} else if (!StringUtil.isEmpty(defaultValue)) {
			// Defaults trace as "20-25" giving start "20" and end "25", and "160" giving start
			// "160" with end null.
			String[] s = defaultValue.split("-");
			if (s.length > 0)
				defaultStart = s[0];
			if (s.length > 1)
				defaultEnd = s[1];
		}
		WheelPickerFactory.showWheelAAPicker(valueTextView,
				new WheelPickerFactory.OnWheelClickListener() {
					@Override
					public void onResult(View v, IWheelVo[] result, int[] indexs, String[] unit) {
						TextView textView = (TextView) v;
						String resulttext = "";
						if (-1 != (Integer) result[0].getValue()) {
							resulttext = result[0].getLabel();
							if (result[1] != null) {
								// Equal ends collapse to one value followed by unit[0]; different
								// ends become "start-end" followed by unit[1].
								if (result[1].getLabel().equals(result[0].getLabel()))
									resulttext += unit[0];
								else
									resulttext += "-" + result[1].getLabel() + unit[1];
							}
						}
						textView.setText(resulttext);
					}
				}, xmlResId, defaultStart, defaultEnd, true);
	}

}
