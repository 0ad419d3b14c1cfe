/*
 * Runs an in-app top-up of a key count: the presenter loads the packages for sale and the current
 * balance, the user picks a package and a payment channel, and the presenter creates an order
 * whose data is handed to Ping++. The payment result comes back through onActivityResult, which
 * adds the package to the saved key count and finishes. The balance line shows the loaded count
 * plus the selected package's number until a saved count replaces it. The choose button's click
 * listener is removed while an order or payment is pending and reattached afterwards, so a second
 * payment cannot start.
 */
package net.solvetra.jiaba.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;

import java.util.List;

import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.utils.DialogUtil;
import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.adapter.HomePersonAccountAdapter;
import net.solvetra.jiaba.model.person.UserAccountGoodsInfo;
import net.solvetra.jiaba.presenter.PersonAccountPresenter;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IHomePersonAccountActivityView;

public class HomePersonAccountActivity extends HomeBaseActivity implements IHomePersonAccountActivityView,
		View.OnClickListener, SettingsPreferenceHelper.OnPreferenceChangedListener, HomePersonAccountAdapter.OnCheckedChangedListener {

	private PersonAccountPresenter presenter = null;
	private HomePersonAccountAdapter adapter = null;
	private AlertDialog alertDialog = null;// AlertDialog 类
	/**
	 * Key count last reported by the presenter or by the saved preference, without the selected
	 * package.
	 */
	private int balance;
	/**
	 * Id of the last clicked view; the "invalid" payment result reads it to name the missing
	 * payment app.
	 */
	private int payResId;// 判断支付方式的依据
	@InjectView(R.id.rv_list)
	private RecyclerView mListNcv = null;// 账户--账页的RecyclerView
	@InjectView(R.id.tv_balance)
	private TextView mBalanceTv = null;// 账户--余额
	@InjectView(R.id.btn_ok)
	private Button mChooseBtn = null;// 账户--"选择"按钮
	/**
	 * Set only on a "success" result; onBackPressed reads it to decide whether to return
	 * RESULT_OK.
	 */
	private boolean isPaySuccess = false;// 判断支付成功的依据

	@Override
	protected int getSubLayoutResID() {
		return R.layout.activity_home_person_account;
	}

	@Override
	protected boolean isOverSrollShow() {
		return true;
	}

	@Override
	protected String getTitleText() {
		return getResources().getString(R.string.home_person_pay);
	}

	@Override
	protected void initialize() {
		EMAnnotationParser.inject(this);

		presenter = new PersonAccountPresenter(this);// 创建个人账户Presenter的实例对象
		super.initToolbar(true);// 显示Toolbar,并显示其标题

		adapter = new HomePersonAccountAdapter(this);// 创建个人账户RecyclerView的适配器对象
		adapter.setOnCheckedChangedListener(this);

		mListNcv.setLayoutManager(new LinearLayoutManager(this)); // 设置RecyclerView的布局管理器
		mListNcv.setAdapter(adapter);// 为RecyclerView设置适配器

		// The button is live from here, but loadGoodsFailure removes its listener and
		// loadGoodsSuccess restores it, so a failed load leaves it inert.
		mChooseBtn.setOnClickListener(this);

		presenter.loadGoods(this);
		presenter.loadBalance();

		// Paired with the removal in onDestroy.
		SettingsPreferenceHelper.getIntance().addOnPreferenceChangedListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SettingsPreferenceHelper.getIntance().removeOnPreferenceChangedListener(this);
	}

	@Override
	public void showBalance(int balance) {
		// 返回的balance不包含付款，故显示余额时，要用加号
		this.balance = balance;// 以前的钥匙数量
		// The sum is shown only when a package is selected; for example a balance of 10 with a
		// selected package whose number is "30" shows 40. Integer.valueOf throws if the number is
		// not a decimal string.
		if (adapter != null) {
			UserAccountGoodsInfo good = adapter.getSelectedItem();
			if (good != null) {
				afterPayHasBalance(Integer.valueOf(good.getNumber()));// +新钥匙数量
			}
		}
	}

	/**
	 * 付款后的余额
	 * 
	 * @param add
	 */
	private void afterPayHasBalance(int add) {// //返回的balance不包含付款，故显示余额时，要用加号
		String text = getResources().getString(R.string.home_person_account_balance);
		text = String.format(text, balance + add);// 构建付款后的含实时钥匙数量的完整语句
		mBalanceTv.setText(text);
	}

	@Override
	public void createOrderSuccess(String data) {
		ProgressUtil.getIntance().dismiss();// 去掉进度条

		Pingpp.createPayment(this, data);// 使用核心交互接口 ，开始调起支付
		// Detached so another tap cannot start a second payment while Ping++ is open;
		// onActivityResult reattaches it.
		mChooseBtn.setOnClickListener(null);// 防止再次调起Ping++支付
	}

	@Override
	public void createOrderFailure(String error) {
		ProgressUtil.getIntance().dismiss();
		ToastUtil.showToast(this, error);
		mChooseBtn.setOnClickListener(this);
	}

	@Override
	public void loadGoodsSuccess(List<UserAccountGoodsInfo> goods) {
		adapter.setList(goods);
		ProgressUtil.getIntance().dismiss();
		mChooseBtn.setOnClickListener(this);
	}

	@Override
	public void loadGoodsFailure(String error) {
		ProgressUtil.getIntance().dismiss();
		ToastUtil.showToast(this, error);
		// With no packages loaded there is nothing to buy, so the button is disabled.
		mChooseBtn.setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		// Recorded for every click, including the dialog buttons, which share this listener.
		payResId = v.getId();
		switch (v.getId()) {
		case R.id.btn_ok:
			// The pay dialog is built fresh on each tap, and its channel and cancel buttons are
			// routed back into this same onClick.
			if (adapter.getItemCount() != 0) {// 如果RecyclerView不为空，
				alertDialog = DialogUtil.showAlertDialog(this,
						R.layout.dialog_home_account_pay_choose, true, true,
						false, R.style.Home_Settings_Popwindow_anim);
				View mDividerV1 = alertDialog.getWindow().findViewById(R.id.v_divider_1);
				LinearLayout mAliPayBtn = (LinearLayout) alertDialog
						.getWindow().findViewById(R.id.btn_pay_alipay);
				mDividerV1.setVisibility(View.VISIBLE);
				mAliPayBtn.setVisibility(View.VISIBLE);
				mAliPayBtn.setOnClickListener(this);
				View mDividerV2 = alertDialog.getWindow().findViewById(R.id.v_divider_2);
				LinearLayout mWechatPayBtn = (LinearLayout) alertDialog.getWindow()
						.findViewById(R.id.btn_pay_wechat);
				mDividerV2.setVisibility(View.VISIBLE);
				mWechatPayBtn.setVisibility(View.VISIBLE);
				mWechatPayBtn.setOnClickListener(this);
				alertDialog.getWindow().findViewById(R.id.btn_pay_cancel).setOnClickListener(this);
			}
		break;

		case R.id.btn_pay_alipay:
			alertDialog.dismiss();
			// The channel string "alipay" or "wx" selects the payment channel for the order; the
			// button stays detached until the order fails or the payment returns.
			presenter.payAccount(this, adapter.getSelectedItem(), "alipay");
			mChooseBtn.setOnClickListener(null);
			break;

		case R.id.btn_pay_wechat:
			alertDialog.dismiss();
			presenter.payAccount(this, adapter.getSelectedItem(), "wx");
			mChooseBtn.setOnClickListener(null);
			break;

		case R.id.btn_pay_cancel:
			alertDialog.dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reattached before any check, so the button works again whatever the request code or
		// result.
		mChooseBtn.setOnClickListener(this);
		// 支付页面返回处理
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");

				if ("success".equals(result)) {// 返回支付成功
					ToastUtil.showToast(this,
							R.string.home_person_toast_account_pay_success);// 充值成功

					// The package's number is added to the saved count: 5 saved keys plus a
					// package of "20" stores 25, and the activity then exits through
					// onBackPressed.
					int add = Integer.valueOf(adapter.getSelectedItem().getNumber());// 获取增加的钥匙数量
					int left_keys = SettingsPreferenceHelper.getIntance().getInt(
							"my_info_left_keys", 0);// 获取原有的剩余钥匙数量
					SettingsPreferenceHelper.getIntance().setParam("my_info_left_keys",
							left_keys + add, 0);// 重新保存剩余钥匙数量
					isPaySuccess = true;// 充值成功
					onBackPressed();
				} else if ("fail".equals(result)) {// 返回支付失败
					// Error details are logged only when the log level is at most 2.
					if (LogUtil.LEVEL <= 2) {
						String errorMsg = data.getExtras().getString(
								"error_msg");
						String extraMsg = data.getExtras().getString(
								"extra_msg");
						LogUtil.d("payerror", "errorMsg:" + errorMsg
								+ "  extraMsg:" + extraMsg);
					}
					ToastUtil.showToast(this,
							R.string.home_person_toast_account_pay_failure);// 充值失败
				} else if ("cancel".equals(result)) {
					// 用户中途取消支付操作
				} else if ("invalid".equals(result)) {// 返回应用没有安装
					String toast = getResources().getString(
							R.string.home_person_toast_has_no_app);
					// The missing app is named from the channel last clicked; if neither pay
					// button was the last click, no toast appears.
					if (payResId == R.id.btn_pay_alipay)// 支付宝
						ToastUtil.showToast(
								this,
								StringUtil
										.format(toast,
												getResources()
														.getString(
																R.string.home_person_toast_app_alipay)));
					else if (payResId == R.id.btn_pay_wechat) {// 微信
						ToastUtil.showToast(
								this,
								StringUtil
										.format(toast,
												getResources()
														.getString(
																R.string.home_person_toast_app_wechat)));
					}
				}
			}
		}
	}

	@Override
	public void onPreferenceChanged(String key, Object newValue, Object oldValue) {
		if ("my_info_left_keys".equals(key)) {
			// The cast assumes this key always holds an Integer; unboxing fails on null or on any
			// other type. The stored count already holds a package just paid for, so it is shown
			// without adding the selected package again.
			balance = (int) newValue;
			afterPayHasBalance(0);
		}
	}

	@Override
	public void onCheckedChanged(UserAccountGoodsInfo good) {
		// Each new selection redraws the balance with that package's number added to the stored
		// balance.
		afterPayHasBalance(Integer.valueOf(good.getNumber()));
	}

	@Override
	public void onBackPressed() {
		boolean isNeedGoBackRefreshAfterPay = getIntent().getBooleanExtra("isNeedGoBackRefreshAfterPay", false);

		// RESULT_OK is set only when the caller asked for it through the intent extra and a
		// payment succeeded; otherwise finish leaves Android's default result.
		if (isNeedGoBackRefreshAfterPay && isPaySuccess) {
			Intent intent = new Intent();// 实例化Intent对象
			setResult(Activity.RESULT_OK, intent);// 成功返回
		}
		finish();
	}
}
