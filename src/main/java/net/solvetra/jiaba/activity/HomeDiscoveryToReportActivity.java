/*
 * Collects a report about another user: a type chosen from a wheel, optional text and one to six
 * photos. Submission runs in two stages through DiscoveryToReportPresenter: the photos are
 * uploaded first, and onUploadPicsSuccess then sends the report with the uploaded photo info. The
 * presenter calls back toReportSuccess or toReportFailure. The submit menu item stays disabled
 * until a type and at least one photo are present, and backing out with unsent input asks for
 * confirmation.
 */
package net.solvetra.jiaba.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.cnlib.android.view.LimitedNotAllowedEmojiEditText;
import net.solvetra.cnlib.android.wheelpicker.utils.WheelPickerFactory;
import net.solvetra.cnlib.android.wheelpicker.widget.IWheelVo;
import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.annotation.InjectViewOnClickListener;
import net.solvetra.cnlib.java.utils.DialogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.adapter.HomeAlbumAddAdapter;
import net.solvetra.jiaba.model.person.CropPhotosInfo;
import net.solvetra.jiaba.presenter.DiscoveryToReportPresenter;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IHomeDiscoveryToReportView;

public class HomeDiscoveryToReportActivity extends HomeBaseActivity implements
		IHomeDiscoveryToReportView, HomeAlbumAddAdapter.OnAlbumClickListener {

	/**
	 * Extra key holding the token of the reported user; without it the screen closes at once.
	 */
	public static final String EXTRAS_KEY_TO_REPORT_TOKEN = "extras_key_to_report_token";

	@InjectView(R.id.tv_to_report_type)
	private TextView mTypeTv = null;
	@InjectView(R.id.et_content)
	private LimitedNotAllowedEmojiEditText mOpinionEt = null;
	@InjectView(R.id.tv_has)
	private TextView mHasInputTv = null;
	@InjectView(R.id.nrv_photos)
	private RecyclerView mPhotosNrv = null;

	private DiscoveryToReportPresenter presenter = null;
	private HomeAlbumAddAdapter adapter = null;
	private Menu menu = null;
	private String to_token = null;
	boolean isSuccessOut = false;

	@Override
	protected int getSubLayoutResID() {
		return R.layout.activity_to_report;
	}

	@Override
	protected void initialize() {
		// The empty check and return come before view injection, so a screen without a token never
		// builds its views.
		to_token = getIntent().getExtras().getString(EXTRAS_KEY_TO_REPORT_TOKEN);
		if (StringUtil.isEmpty(to_token)) {
			finish();
			return;
		}
		// The @InjectView fields stay null until this call, so it must come before any of them is
		// used below.
		EMAnnotationParser.inject(HomeDiscoveryToReportActivity.this);
		super.initToolbar(true);
		mPhotosNrv.setLayoutManager(new GridLayoutManager(HomeDiscoveryToReportActivity.this, 2));
		// The 6 matches the photo limit enforced in onViewClick.
		adapter = new HomeAlbumAddAdapter(HomeDiscoveryToReportActivity.this, null, 6, 2, getResources().getDimensionPixelOffset(R.dimen.x30),
				getResources().getDimensionPixelOffset(R.dimen.x42)).setOnAlbumClickListener(HomeDiscoveryToReportActivity.this);
		mPhotosNrv.setAdapter(adapter);
		mOpinionEt.setOnTouchListener(new View.OnTouchListener() { //触摸时禁止父布局拦截事件，抬起后再恢复
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}
				// Returning false lets the edit text still handle the touch itself.
				return false;
			}
		});
		mOpinionEt.setOnFilterChangedListener(600,
				new LimitedNotAllowedEmojiEditText.OnFilterChangedListener() {
					@Override
					public void onFitlerChanged(String hasInputHint, String result) {
						// An empty hint leaves the previous counter text in place.
						if (!StringUtil.isEmpty(hasInputHint))
							mHasInputTv.setText(hasInputHint);
					}
				});
		mOpinionEt.setText("");
	}

	@Override
	protected boolean isOverSrollShow() {
		return false;
	}

	@Override
	protected String getTitleText() {
		return getResources().getString(R.string.home_discovery_more_menu_report);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_home_discovery_to_report, menu);
		this.menu = menu;
		// Submit starts disabled; enableMenu turns it on once a type and a photo exist.
		menu.findItem(R.id.id_action_submit).setEnabled(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.id_action_submit:
			toReport();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Enables submit only when both a report type and at least one photo are present. The null
	 * check covers calls made before the options menu has been created.
	 */
	private void enableMenu() {
		boolean enabled = true;
		if (StringUtil.isEmpty(mTypeTv.getText()))
			enabled = false;
		if (StringUtil.isEmpty(adapter.getList()))
			enabled = false;
		if (menu != null)
			menu.findItem(R.id.id_action_submit).setEnabled(enabled);
	}

	@Override
	public void onBackPressed() {
		// Unsent input is a chosen type or any photo; typed text alone does not trigger the
		// prompt.
		boolean changed = false;
		if (!isSuccessOut){
			if (!StringUtil.isEmpty(mTypeTv.getText()))
				changed = true;
			else if (!StringUtil.isEmpty(adapter.getList()))
				changed = true;
		}
		if (changed) {
			final AlertDialog dialog = DialogUtil.showAlertDialog(
					HomeDiscoveryToReportActivity.this,
					R.layout.dialog_home_alert, true, false, false, 0);
			((TextView) dialog.findViewById(R.id.tv_toast)).setText(StringUtil
					.formatAlertHint(HomeDiscoveryToReportActivity.this,
							R.string.home_to_report_alert_hint));
			TextView okbtn = (TextView) dialog.findViewById(R.id.btn_ok);
			okbtn.setText(R.string.home_person_plan_action_2);
			okbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The confirm button submits instead of leaving; the screen closes only when
					// the report succeeds.
					toReport();
				}
			});
			TextView outbtn = (TextView) dialog.findViewById(R.id.btn_cancel);
			outbtn.setText(R.string.home_person_baseinfo_out);
			outbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Calls the superclass directly so leaving does not reopen this prompt.
					HomeDiscoveryToReportActivity.super.onBackPressed();
				}
			});
		} else
			super.onBackPressed();
	}

	/**
	 * Shows a toast and stops at the first missing requirement (type first, then photos). The
	 * presenter is created once on first use, and only the photo upload starts here.
	 */
	private void toReport() {

		if (StringUtil.isEmpty(mTypeTv.getText())) {
			ToastUtil.showToast(HomeDiscoveryToReportActivity.this, getResources().getString(R.string.home_to_report_toast_type));
			return;
		}
		if (StringUtil.isEmpty(adapter.getList())) {
			ToastUtil.showToast(HomeDiscoveryToReportActivity.this, getResources().getString(R.string.home_to_report_toast_upload));
			return;
		}

		if (presenter == null)
			presenter = new DiscoveryToReportPresenter(HomeDiscoveryToReportActivity.this, HomeDiscoveryToReportActivity.this);
		presenter.uploadPictures(HomeDiscoveryToReportActivity.this, adapter.getList());
	}

	@Override
	public void onUploadPicsSuccess(List<CropPhotosInfo> list){
		// Second stage: the uploaded photo info goes out together with the token, the type label
		// and the typed text.
		presenter.toReport(to_token, mTypeTv.getText().toString(), mOpinionEt.getText().toString(), list);
	}

	@Override
	public void toReportSuccess(String mes) {
		ProgressUtil.getIntance().dismiss();
		ToastUtil.showToast(HomeDiscoveryToReportActivity.this, mes);
		// Goes straight to the superclass so the unsaved-input prompt is not shown after a
		// successful report.
		super.onBackPressed();
	}

	@Override
	public void toReportFailure(String error) {
		ProgressUtil.getIntance().dismiss();
		ToastUtil.showToast(HomeDiscoveryToReportActivity.this, error);
	}

	@Override
	public void onAddClick(View v, int num) {

	}

	@Override
	public void onPreviewClick(View v, int position) {
		ActivityFactory.previewAddPhotos(this, adapter.getList(), position);
	}

	@InjectViewOnClickListener({ R.id.rl_type_panel, R.id.iv_to_report_photo })
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.rl_type_panel:
			WheelPickerFactory.showWheelAPicker(mTypeTv,
					new WheelPickerFactory.OnWheelClickListener() {
						@Override
						public void onResult(View v, IWheelVo[] result, int[] indexs,
								String[] unit) {
							mTypeTv.setText(result[0].getLabel());
							enableMenu();
						}
					}, R.xml.wheel_to_report, mTypeTv.getText().toString());
			break;
		case R.id.iv_to_report_photo:
			// The photo picker is limited to the free slots; with 4 photos already added it may
			// return at most 2 more.
			if (adapter.getItemCount() < 6) {
				int num = 6 - adapter.getItemCount();
				ActivityFactory.chooseFromPhone(HomeDiscoveryToReportActivity.this, num);
			} else {
				ToastUtil.showToast(
						HomeDiscoveryToReportActivity.this,
						StringUtil.format(HomeDiscoveryToReportActivity.this,
								R.string.home_person_toast_feed_back_count, 6));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Appends the photos returned by the picker and re-checks whether submit can be
			// enabled.
			case 1101:
				if (data != null && data.getExtras() != null) {
					@SuppressWarnings("unchecked")
					ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data.getExtras()
							.getSerializable("photos");
					adapter.addList(photos);
					enableMenu();
				}
				break;
			// The returned list holds the photos to keep; the adapter is pruned only when the two
			// sizes differ.
			case 1100:
				if (data != null && data.getExtras() != null) {
					@SuppressWarnings("unchecked")
					ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data.getExtras()
							.getSerializable("photos");
					if (photos.size() != adapter.getList().size()) {
						// The walk runs backward so removing by index does not shift unvisited
						// items. For [a,b,c] with [a,c] returned, i=2 keeps c, i=1 removes b and
						// i=0 keeps a.
						for (int i = adapter.getList().size() - 1; i >= 0; i--) {
							PhotoModel pm = adapter.getList().get(i);
							if (!photos.contains(pm))
								adapter.remove(i);
						}
						enableMenu();
					}
				}
				break;
			default:
				break;
			}
		}
	}

}
