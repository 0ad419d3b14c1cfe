/*
 * Edits one free-text profile field described by a MenuPersonImportantsInfo passed in the
 * launching intent. The presenter loads the stored value and hands it to showDefaultValue, which
 * saves it as oldValue; every text change is compared against it to enable submit and to decide
 * whether back should prompt. The item's hint array supplies the input placeholder at index 0 and
 * rotating tips from index 1 on. Submit sends the text through the presenter. On success, the
 * number of newly created keys is returned to the caller as an activity result, or a toast is
 * shown when there are none.
 */
package net.solvetra.jiaba.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

import net.solvetra.cnlib.android.view.LimitedNotAllowedEmojiEditText;
import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.annotation.InjectViewOnClickListener;
import net.solvetra.cnlib.java.utils.DialogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.model.person.MenuPersonImportantsInfo;
import net.solvetra.jiaba.presenter.PersonEditPresenter;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IHomePersonEditActivityView;

/**
 * 编辑重要信息界面
 */
public class HomePersonEditActivity extends HomeBaseActivity implements IHomePersonEditActivityView {

    //界面UI显示
    //输入框
    @InjectView(R.id.edt_text)
    private LimitedNotAllowedEmojiEditText mTextEdt = null;
    //小贴士
    @InjectView(R.id.btn_hint)
    private TextView mHintBtn = null;
    //提示语区域
    @InjectView(R.id.rl_hint)
    private RelativeLayout mHintRl = null;
    @InjectView(R.id.tv_hint)
    private TextView mHintTv = null;
    //输入框，距允许的字数
    @InjectView(R.id.tv_count_left)
    private TextView mCountLeftTv = null;

    //各种数据
    private PersonEditPresenter presenter = null;
    /**
     * Read from the "edit_data" extra in initialize; getTitleText falls back to "" while it is
     * still null.
     */
    private MenuPersonImportantsInfo menuData;
    /**
     * Index of the tip currently shown. 0 means none yet, because index 0 is the placeholder and
     * never a tip.
     */
    private int indexed = 0;

    //默认值，每次修改结束，判定是否有修改，弹出提示框
    private String oldValue = null;
    /**
     * Set in onCreateOptionsMenu; the text watcher skips updating the submit item while it is
     * null.
     */
    private Menu menu = null;
    //修改提示是否有新创建的preferenceKey
    private int newkeys = 0;

    @Override
    protected int getSubLayoutResID() {
        return R.layout.activity_home_person_edit;
    }

    @Override
    protected boolean isOverSrollShow() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return (menuData != null && menuData.get_name() != null) ? menuData.get_name() : "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_home_person_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void initialize() {
        EMAnnotationParser.inject(this);
        // The launching intent must carry extras containing "edit_data", or this cast and the
        // reads below fail.
        menuData = (MenuPersonImportantsInfo) getIntent().getExtras().getSerializable("edit_data");
        presenter = new PersonEditPresenter(this);
        super.initToolbar(true);//初始化toolbar

        mTextEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the scrolling parent from taking the gesture, so the multi-line input can
                // scroll; returning false lets the edit text still handle the touch.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        //初始化UI
        if (menuData.get_input_type() != -1) {
            mTextEdt.setInputType(menuData.get_input_type());
        }
        if (menuData.get_hint() != null && menuData.get_hint().length > 0) {
            mTextEdt.setHint(menuData.get_hint()[0]);
        }
        // The tips button is hidden when there is no tip beyond the placeholder at index 0.
        if (menuData.get_hint() == null || menuData.get_hint().length <= 1) {
            mHintBtn.setVisibility(View.GONE);
        }
        // A limit of 0 installs no filter listener, so the remaining-count view is never updated.
        if (menuData.get_max_chars() != 0) {
            mTextEdt.setOnFilterChangedListener(menuData.get_max_chars(), new LimitedNotAllowedEmojiEditText.OnFilterChangedListener() {
                @Override
                public void onFitlerChanged(String hasInputHint, String result) {
                    if (!StringUtil.isEmpty(hasInputHint))
                        mCountLeftTv.setText(hasInputHint);
                }
            });
        }

        //加载输入框数据
        presenter.loadDefaultValue(menuData.get_preferenceNames());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.id_action_submit:
                //提交
                submit();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @InjectViewOnClickListener(value = {R.id.rl_root, R.id.tv_count_left, R.id.edt_text, R.id.btn_next, R.id.btn_hint})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                //换一换
                changeOthersHint();
                break;
            case R.id.rl_root:
            case R.id.tv_count_left:
            case R.id.edt_text:
                // Tapping the page, the counter or the input hides an open tips area.
                if (mHintRl.getVisibility() != View.GONE) {
                    mHintRl.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_hint:
                if (mHintRl.getVisibility() == View.GONE) {
                    mHintRl.setVisibility(View.VISIBLE);
                } else {
                    mHintRl.setVisibility(View.GONE);
                }
                // The tip rotates on every press of the tips button, including the press that
                // hides it.
                changeOthersHint();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Until showDefaultValue has run, oldValue is null, so any text counts as changed and the
        // prompt appears.
        if (!mTextEdt.getText().toString().equals(oldValue)) {
            final AlertDialog dialog = DialogUtil.showAlertDialog(HomePersonEditActivity.this, R.layout.dialog_home_alert, true, false, false, 0);
            TextView hintTv = (TextView) dialog.findViewById(R.id.tv_toast);
            hintTv.setText(StringUtil.formatAlertDefaultHint(HomePersonEditActivity.this));
            TextView okbtn = (TextView) dialog.findViewById(R.id.btn_ok);
            okbtn.setText(R.string.home_person_baseinfo_submit);
            okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    submit();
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
                    HomePersonEditActivity.super.onBackPressed();
                }
            });
        } else
            super.onBackPressed();
    }

    //提示语换一换
    private void changeOthersHint() {
        if (menuData.get_hint() != null && menuData.get_hint().length > 1) {
            int index = 1;
            Random random = new Random();
            //避免随机出来的和提示框相同，只有一条可选提示时无法避免
            while (index == indexed && menuData.get_hint().length > 2) {
                index = random.nextInt(menuData.get_hint().length - 1) + 1;
            }
            indexed = index;
            mHintTv.setText(menuData.get_hint()[indexed]);
        }
    }

    //提交输入结果
    private void submit() {
        // Empty input is rejected with a toast and never reaches the presenter.
        if (StringUtil.isEmpty(mTextEdt.getText())) {
            ToastUtil.showToast(this, getResources().getString(R.string.home_person_toast_important_hint));
        } else {
            presenter.submit(this, menuData, mTextEdt.getText().toString(), oldValue);
        }
    }

    //编辑提交成功，返回新建的key的个数，通过返回值，提示用户
    @Override
    public void submitSuccess(int add_keys, String mes) {
        ProgressUtil.getIntance().dismiss();
        newkeys = add_keys;
        hideSoftWare();
        // A positive count goes back to the caller under "add_keys" with RESULT_OK; otherwise only
        // the message is shown and no result is set.
        if (newkeys > 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("add_keys", newkeys);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        } else {
            ToastUtil.showToast(this, mes);
        }
        // Calls the superclass because oldValue is not updated here, so this class's onBackPressed
        // would still see changed text and prompt again.
        super.onBackPressed();
    }

    //编辑提交失败，通过吐司提示用户
    @Override
    public void submitFailure(String error) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this, error);
        // Reset so a failed attempt reports no new keys.
        newkeys = 0;
    }

    /**
     * 显示数据到输入框中
     */
    @Override
    public void showDefaultValue(final String oldValue) {
        this.oldValue = oldValue;
        // The watcher is added before setText, so the prefill itself triggers afterTextChanged and
        // disables submit. Each call to this method adds another watcher.
        mTextEdt.addTextChangedListener(new TextWatcher() {
            /**
             * 编辑框内容改变之前
             * @param s  改变之前的字符串
             * @param start  改变的位置
             * @param count  将被替换的字符数
             * @param after  替换后的新字符数
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            /**
             * 编辑框内容改变之后
             * @param s  改变之后的字符串
             */
            @Override
            public void afterTextChanged(Editable s) {
                if (menu != null) {
                    if (s.toString().equals(oldValue)) {
                        menu.findItem(R.id.id_action_submit).setEnabled(false);
                    } else {
                        menu.findItem(R.id.id_action_submit).setEnabled(true);
                    }
                }
            }

        });
        // Shows the stored value; this also fires the watcher added above.
        mTextEdt.setText(oldValue);
    }

    //隐藏软键盘
    private void hideSoftWare() {
        // The keyboard is hidden before the screen closes after a successful submit.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
