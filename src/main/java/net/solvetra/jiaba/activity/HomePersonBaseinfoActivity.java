/*
 * Shows the user's basic profile fields in a list and lets each one be edited through a text
 * dialog or a wheel picker, then submitted together. The adapter keeps a map of changed preference
 * keys to new values, and that map drives the submit button, the unsaved-changes prompt on back,
 * and what the presenter submits. A click on a list item stores the target TextView and preference
 * key in fields. The dialog OK button or the picker callback then passes the chosen text to
 * showText, which displays it and records it in the adapter. After a successful submit, each
 * changed key is written to preferences and the map is cleared.
 */
package net.solvetra.jiaba.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;
import java.util.Iterator;

import net.solvetra.cnlib.android.view.LimitedNotAllowedEmojiEditText;
import net.solvetra.cnlib.android.wheelpicker.utils.WheelPickerFactory;
import net.solvetra.cnlib.android.wheelpicker.widget.IWheelVo;
import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.annotation.InjectViewOnClickListener;
import net.solvetra.cnlib.java.utils.DateUtil;
import net.solvetra.cnlib.java.utils.DialogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.adapter.HomePersonBaseinfoAdapter;
import net.solvetra.jiaba.app.MyApplication;
import net.solvetra.jiaba.model.person.MenuPersonBaseInfo;
import net.solvetra.jiaba.presenter.PersonBaseinfoPresenter;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IHomePersonBaseinfoActivityView;

/**
 * 我的-基本信息列表界面
 */
public class HomePersonBaseinfoActivity extends HomeBaseActivity implements IHomePersonBaseinfoActivityView, HomePersonBaseinfoAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Created in initialize; loads the avatar and submits the adapter's change map, reporting back
     * through submitSuccess or submitFailure.
     */
    private PersonBaseinfoPresenter presenter = null;
    //列表适配器
    private HomePersonBaseinfoAdapter adapter = null;
    //弹窗
    private AlertDialog alertDialog = null;
    //弹窗回填控件
    private TextView mResultTv = null;
    //菜单
    private Menu menu = null;
    //弹窗选择结果临时缓存
    private String tempRes = null;
    //要保存的数据的preferenceKey
    private String preferenceKey = null;
    /**
     * Reloaded on every onResume, so an avatar changed in HomePersonHeaderActivity appears when
     * this screen returns.
     */
    @InjectView(R.id.civ_header)
    ImageView mHeaderCiv = null;
    /**
     * Made visible only when the stored avatar status is "-1"; otherwise it is INVISIBLE, which
     * keeps its layout space.
     */
    @InjectView(R.id.tv_header_hint)
    TextView mHintTv = null;
    //列表控件
    @InjectView(R.id.rv_list)
    private RecyclerView mListNcv = null;

    @Override
    protected int getSubLayoutResID() {
        return R.layout.activity_home_person_baseinfo;
    }

    @Override
    protected boolean isOverSrollShow() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.home_person_baseinfo_text);
    }

    @Override
    protected void initialize() {
        // Must run first, because the @InjectView fields used on the following lines stay null
        // until injection.
        EMAnnotationParser.inject(this);//初始化注解注入
        super.initToolbar(true);//初始化toolbar
        presenter = new PersonBaseinfoPresenter(this);
        mListNcv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HomePersonBaseinfoAdapter(this, this);
        mListNcv.setAdapter(adapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        //加载用户头像
        presenter.showUserHeader(this, mHeaderCiv);
        // A missing status defaults to "1", which takes the else branch and hides the hint.
        String type = SettingsPreferenceHelper.getIntance().getString("my_info_avatar_status", "1");
        if ("-1".equals(type)) {
            mHintTv.setText(R.string.home_person_toast_header_hint_never);
            mHintTv.setVisibility(View.VISIBLE);
        } else {
            mHintTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home_person_baseinfo, menu);
        // Kept so enabledSubmitBtn can toggle the submit item later; the item can only be toggled
        // after this has run.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // A non-empty change map means unsaved edits. Submitting from the dialog does not close
        // the screen itself: submitSuccess clears the map and calls onBackPressed again, which
        // then falls through to the plain back.
        if (adapter.getChangedValues().size() > 0) {
            final AlertDialog dialog = DialogUtil.showAlertDialog(HomePersonBaseinfoActivity.this, R.layout.dialog_home_alert, true, false, false, 0);
            TextView hintTv = (TextView) dialog.findViewById(R.id.tv_toast);
            hintTv.setText(StringUtil.formatAlertDefaultHint(HomePersonBaseinfoActivity.this));
            TextView okbtn = (TextView) dialog.findViewById(R.id.btn_ok);
            okbtn.setText(R.string.home_person_baseinfo_submit);
            okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    presenter.submitBaseinfoChanged(HomePersonBaseinfoActivity.this, adapter.getChangedValues());
                }
            });
            TextView outbtn = (TextView) dialog.findViewById(R.id.btn_cancel);
            outbtn.setText(R.string.home_person_baseinfo_out);
            outbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Calls the superclass directly so this override, and its prompt, is not
                    // entered again.
                    HomePersonBaseinfoActivity.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.id_action_submit:
                //提交
                presenter.submitBaseinfoChanged(HomePersonBaseinfoActivity.this, adapter.getChangedValues());
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onItemClick(TextView valueView, MenuPersonBaseInfo item) {
        // These fields are read later by onClick and the picker callbacks, which all route through
        // showText. tempRes is reset so that a choice from an earlier dialog cannot be applied to
        // this item.
        this.mResultTv = valueView;
        this.preferenceKey = item.get_preferenceNames();
        tempRes = null;
        // Tags not listed here open nothing. 116 and 117 share the location picker, and each saves
        // under its own preference key.
        switch (item.get_tag()) {
            case MenuPersonBaseInfo.TAG_NIKE_NAME://昵称
                showTextEditDialog(valueView, item.get_max_chars(), R.string.home_person_alert_hint_nikename);
                break;
            case MenuPersonBaseInfo.TAG_SIGNATURE: //签名
                showTextEditDialog(valueView, item.get_max_chars(), R.string.home_hint_nothing);
                break;
            case MenuPersonBaseInfo.TAG_BIRTHDAY: //生日
                showBirthdayDailog(valueView);
                break;
            case MenuPersonBaseInfo.TAG_HIGH: //身高
                showHeightDailog(valueView);
                break;
            case MenuPersonBaseInfo.TAG_JOB_PLACE://居住地,来自哪里
            case MenuPersonBaseInfo.TAG_HOMETOWN://居住地,来自哪里
                showLocationDailog(valueView);
                break;
            case MenuPersonBaseInfo.TAG_JOB:// 职业
                showJobChooseDialog(valueView);
                break;
            case MenuPersonBaseInfo.TAG_MONTHLY_INCOME://月收入
                showIncomeDialog(valueView);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Only the text-edit dialog routes its buttons here. OK applies the last filtered text,
        // and cancel drops the pending target, key and text.
        switch (v.getId()) {
            case R.id.btn_ok:
                alertDialog.dismiss();
                showText(mResultTv, preferenceKey, tempRes);
                break;
            case R.id.btn_cancel:
                alertDialog.dismiss();
                mResultTv = null;
                preferenceKey = null;
                tempRes = null;
                break;
        }
    }


    @InjectViewOnClickListener(value = {R.id.rl_header})
    public void onHeaderClick(View v) {
        switch (v.getId()) {
            case R.id.rl_header:
                //头像
                String headerUrl = SettingsPreferenceHelper.getIntance().getString("my_info_avatar_url", "");
                Bundle bundle = new Bundle();
                bundle.putString("header_url", headerUrl);
                // Result code 1201 is not handled in this class; the new avatar shows because
                // onResume reloads it.
                ActivityFactory.actionStartActivityForResult(this, HomePersonHeaderActivity.class, 1201, bundle);
                break;
        }
    }

    //昵称和签名修改，弹出此对话框
    private void showTextEditDialog(final TextView valueView, int maxlength, @StringRes int hintText) {
        // The dialog's OK and cancel buttons go to this activity's onClick, which reads the shared
        // fields set in onItemClick.
        alertDialog = DialogUtil.showAlertDialog(HomePersonBaseinfoActivity.this, R.layout.dialog_home_person_text, false, true, true, R.style.Home_Settings_Popwindow_anim);
        alertDialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(this);
        alertDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(this);
        final TextView mCountTv = (TextView) alertDialog.getWindow().findViewById(R.id.tv_count_left);
        LimitedNotAllowedEmojiEditText resultEdt = (LimitedNotAllowedEmojiEditText) alertDialog.getWindow().findViewById(R.id.edt_result);
        resultEdt.setHint(hintText);
        resultEdt.setOnFilterChangedListener(maxlength, new LimitedNotAllowedEmojiEditText.OnFilterChangedListener() {
            @Override
            public void onFitlerChanged(String hasInputHint, String result) {
                if (!StringUtil.isEmpty(hasInputHint)) {
                    mCountTv.setText(hasInputHint);
                }
                // Updated on every filter change, so OK always saves the latest filtered text and
                // not the raw input.
                tempRes = result;
            }
        });
        // Prefills the current value and moves the cursor to the end so the user can keep typing.
        resultEdt.setText(valueView.getText());
        Editable etext = resultEdt.getText();
        Selection.setSelection(etext, etext.length());
    }

    //用户居住地，来源 修改弹出此对话框
    private void showLocationDailog(TextView valueView) {
        String defaultProvince = null;
        String defaultCity = null;
        if (!StringUtil.isEmpty(valueView.getText())) {
            // A value such as "A-B" gives province A and city B; a value with no dash leaves the
            // city null.
            String[] s = valueView.getText().toString().split("-");
            if (s.length > 0)
                defaultProvince = s[0];
            if (s.length > 1)
                defaultCity = s[1];
        } else {
            // Used only when the field is empty; the location array is read as province at index 0
            // and city at index 1.
            String[] location = MyApplication.getInstance().getLocation();
            if (location != null) {
                defaultProvince = location[0];
                defaultCity = location[1];
            }
        }
        WheelPickerFactory.showWheelAAPicker(valueView, new WheelPickerFactory.OnWheelClickListener() {
            @Override
            public void onResult(View v, IWheelVo[] result, int[] indexs, String[] unit) {
                // The second column may be null, and then only the first label is kept, with no
                // dash.
                tempRes = result[0].getLabel();
                if (result[1] != null) {
                    tempRes = tempRes + "-" + result[1].getLabel();
                }
                showText(mResultTv, preferenceKey, tempRes);
            }
        }, R.xml.wheel_location, defaultProvince, defaultCity);
    }

    //出生年月 修改弹出此对话框
    private void showBirthdayDailog(TextView valueView) {
        String value = valueView.getText().toString();
        int birthdayyear;
        int birthdaymonth;
        int birthdayday;
        if (!StringUtil.isEmpty(value)) {
            // The displayed value is read as three dash-separated numbers: year, month and day.
            String[] s = value.split("-");
            birthdayyear = Integer.valueOf(s[0]);
            birthdaymonth = Integer.valueOf(s[1]);
            birthdayday = Integer.valueOf(s[2]);
        } else {
            // Date.getYear counts from 1900, so adding 1900 gives the calendar year; the picker
            // then opens 26 years before the current year, on 1 January.
            birthdayyear = new Date().getYear() + 1900 - 26;
            birthdaymonth = 1;
            birthdayday = 1;
        }
        WheelPickerFactory.showWheelBirthdayPicker(valueView, new WheelPickerFactory.OnWheelClickListener() {
            @Override
            public void onResult(View v, IWheelVo[] result, int[] indexs, String[] unit) {
                // Rebuilds the year-month-day form that this method splits when it is reopened.
                tempRes = result[0].getLabel() + "-" + result[1].getLabel() + "-" + result[2].getLabel();
                showText(mResultTv, preferenceKey, tempRes);
            }
        }, birthdayyear, birthdaymonth, birthdayday);
    }

    //身高 修改弹出此对话框
    private void showHeightDailog(TextView valueView) {
        String defaultValue;
        if (!StringUtil.isEmpty(valueView.getText())) {
            // The unit is stripped so the text matches a wheel label, e.g. "175cm" becomes "175".
            defaultValue = valueView.getText().toString().replace("cm", "");
        } else {
            int sex = SettingsPreferenceHelper.getIntance().getInt("my_info_gender", 1);
            // Gender 2 starts at 160. Any other value, including a missing key (default 1), starts
            // at 170.
            if (2 == sex) {
                defaultValue = "160";
            } else {
                defaultValue = "170";
            }
        }
        WheelPickerFactory.showWheelAPicker(valueView, new WheelPickerFactory.OnWheelClickListener() {
            @Override
            public void onResult(View v, IWheelVo[] result, int[] indexs, String[] unit) {
                // Appends the wheel's first unit to the label; this is the form showHeightDailog
                // strips "cm" from when it is reopened.
                tempRes = result[0].getLabel() + unit[0];
                showText(mResultTv, preferenceKey, tempRes);
            }
        }, R.xml.wheel_high, defaultValue);
    }

    //收入 修改弹出此对话框
    private void showIncomeDialog(TextView valueView) {
        // Fallback selection when the field is empty; otherwise the displayed text is used as the
        // default label.
        String defaultValue = "3000-5000";
        if (!StringUtil.isEmpty(valueView.getText()))
            defaultValue = valueView.getText().toString();
        WheelPickerFactory.showWheelAPicker(valueView, new WheelPickerFactory.OnWheelClickListener() {
            @Override
            public void onResult(View v, IWheelVo[] result, int[] indexs, String[] unit) {
                tempRes = result[0].getLabel() + unit[0];
                showText(mResultTv, preferenceKey, tempRes);
            }
        }, R.xml.wheel_income, defaultValue);
    }

    //职业 修改弹出此对话框
    private void showJobChooseDialog(TextView valueView) {
        String defaultAValue = null;
        String defaultBValue = null;
        // Same dash split as the location picker, but with no fallback: an empty field leaves both
        // defaults null.
        if (!StringUtil.isEmpty(valueView.getText())) {
            String[] s = valueView.getText().toString().split("-");
            if (s.length > 0)
                defaultAValue = s[0];
            if (s.length > 1)
                defaultBValue = s[1];
        }
        WheelPickerFactory.showWheelAAPicker(valueView, new WheelPickerFactory.OnWheelClickListener() {
            @Override
            public void onResult(View v, IWheelVo[] result, int[] indexs, String[] unit) {
                tempRes = result[0].getLabel();
                if (result[1] != null) {
                    tempRes = tempRes + "-" + result[1].getLabel();
                }
                showText(mResultTv, preferenceKey, tempRes);
            }
        }, R.xml.wheel_job, defaultAValue, defaultBValue);
    }


    /**
     * 回显修改结果到控件上
     */
    @Override
    public void showText(TextView valueView, String key, String value) {
        // A birthday after the current date shows a toast and returns before the text or the
        // change map is touched, so the old value stays. If parsing throws, the check is skipped
        // and the value is still applied.
        if (key.equals("my_info_birthday")) {
            try {
                Date newDate = DateUtil.pareYYYYMMDD(value);
                if (newDate.after(new Date()))//如果选择的日期比当前日期大，吐司提示
                {
                    ToastUtil.showToast(this, "生日信息选择不符合，请重新选择");
                    return;
                }
            } catch (Exception e) {
            }

            valueView.setText(value);
        } else {
            valueView.setText(value);
        }
        // Recording the value in the adapter's map is what later marks it for submit and for the
        // unsaved-changes prompt.
        adapter.valueChanged(key, value);
        enabledSubmitBtn();
    }

    //提交按钮是否可点击
    private void enabledSubmitBtn() {
        // Enabled only while the change map is non-empty. This relies on menu having been set by
        // onCreateOptionsMenu.
        menu.findItem(R.id.id_action_submit).setEnabled(adapter.getChangedValues().size() == 0 ? false : true);
    }

    /**
     * 用户基本信息修改提交成功
     */
    @Override
    public void submitSuccess(String mes) {
        ProgressUtil.getIntance().dismiss();
        //保存修改到本地偏好设置
        Iterator<String> keys = adapter.getChangedValues().keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            SettingsPreferenceHelper.getIntance().setParam(key, adapter.getChangedValues().get(key), "");
        }
        //清空修改
        adapter.getChangedValues().clear();

        ToastUtil.showToast(this, mes);
        onBackPressed();
    }

    /**
     * 用户基本信息修改提交失败
     */
    @Override
    public void submitFailure(String mes) {
        // The change map is left intact, so the user can retry the submit or be prompted on back.
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this, mes);
    }
}
