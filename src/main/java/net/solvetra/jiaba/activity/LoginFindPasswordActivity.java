/*
 * Runs the password-reset screen: the user enters a phone number, requests an SMS code, types the
 * code and a new password, and submits. Two presenters take this activity as their view:
 * SmsCodePresenter for the code request and FindPasswordPresenter for the reset. The getters
 * expose the current inputs to both. A background thread drives a 60-second countdown on the code
 * button by posting to a UI-thread Handler each second, and it checks errorCode, which
 * submitFailure writes, so a failure can end the countdown early. A successful reset starts
 * LoginActivity and closes this screen.
 */
package net.solvetra.jiaba.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.presenter.FindPasswordPresenter;
import net.solvetra.jiaba.presenter.SmsCodePresenter;
import net.solvetra.jiaba.utils.IntenetUtil;
import net.solvetra.jiaba.utils.SMSUtil;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IRegisterAndFindPasswordActivityView;

public class LoginFindPasswordActivity extends BaseActivity implements View.OnClickListener, IRegisterAndFindPasswordActivityView, TextView.OnEditorActionListener {
    /**
     * Countdown length in seconds; each loop pass sleeps one second, so this is also the number of
     * ticks in a full run.
     */
    private static final int MAX_TIME = 60;
    private RelativeLayout titleLayout;
    private RelativeLayout phoneNumberLayout;
    private RelativeLayout yanZhengMaLayout;
    private RelativeLayout passwordLayout;
    private EditText inputPhoneNumber;
    private EditText inputYanZhengMa;
    private EditText inputPassword;
    private TextView yanZhengMa_Tv;
    private TextView daoJiShi_Tv;
    private Button backButton;
    private LinearLayout backLl;
    private TextView passwordSet;
    private Button sendButton;
    private SmsCodePresenter smsCodePresenter;
    private FindPasswordPresenter findPasswordPresenter;
    /**
     * Seconds left, decremented by the countdown thread and read by the Handler when it redraws;
     * the thread resets it to MAX_TIME each time it starts.
     */
    private int remainTime=MAX_TIME;
    /**
     * Set to 0 here and never changed in this class; getSmsChannel returns it as is.
     */
    private int sms_channel = 0;
    /**
     * Set on the UI thread by submitFailure, cleared when a new code is requested, and read by the
     * countdown thread. Any value other than 0 or 1036 stops the countdown early.
     */
    private int errorCode =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_layout);
        initView();
    }

    /**
     * The three input rows share one row layout, so each EditText is found by the same id inside
     * its own RelativeLayout, and the click and editor handlers tell the rows apart by the
     * parent's id.
     */
    public void initView() {
        backLl = (LinearLayout) findViewById(R.id.ll_back);
        titleLayout = (RelativeLayout) findViewById(R.id.zhaohuimima_title);
        phoneNumberLayout = (RelativeLayout) findViewById(R.id.phone_number_layout);
        yanZhengMaLayout = (RelativeLayout) findViewById(R.id.yanzhengma_layout);
        passwordLayout = (RelativeLayout) findViewById(R.id.password_layout);

        titleLayout.findViewById(R.id.next).setVisibility(View.INVISIBLE);
        ((TextView) titleLayout.findViewById(R.id.tv_title)).setText("找回密码");

        ((TextView) yanZhengMaLayout.findViewById(R.id.input_item)).setText("验证码");
        ((TextView) passwordLayout.findViewById(R.id.input_item)).setText("密码");

        inputPhoneNumber = (EditText) phoneNumberLayout.findViewById(R.id.input_item_content);
        inputYanZhengMa = (EditText) yanZhengMaLayout.findViewById(R.id.input_item_content);
        inputPassword = (EditText) passwordLayout.findViewById(R.id.input_item_content);

        inputPhoneNumber.setHint("请输入手机号");
        inputPhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        inputPhoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputYanZhengMa.setHint("请输入验证码");
        // The code field accepts at most 6 digits and the password at most 14 characters; the
        // 6-character minimum in the hint is enforced only by SMSUtil.passwordFormat at submit
        // time.
        inputYanZhengMa.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        inputYanZhengMa.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputPassword.setHint("请输入密码(6-14位字母、数字)");
        inputPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
        inputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        yanZhengMa_Tv = (TextView) yanZhengMaLayout.findViewById(R.id.huo_qu_yan_zheng_ma);
        daoJiShi_Tv = (TextView) yanZhengMaLayout.findViewById(R.id.yan_zheng_ma_dao_ji_shi);
        yanZhengMa_Tv.setVisibility(View.VISIBLE);

        backButton = (Button) titleLayout.findViewById(R.id.btn_back);
        passwordSet = (TextView) passwordLayout.findViewById(R.id.eye_open_close);
        passwordSet.setVisibility(View.VISIBLE);
        passwordSet.setSelected(false);
        sendButton = (Button) findViewById(R.id.send_button);

        yanZhengMa_Tv.setOnClickListener(this);
        daoJiShi_Tv.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backLl.setOnClickListener(this);
        passwordSet.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        sms_channel = 0;
        smsCodePresenter = new SmsCodePresenter(this, this);
        findPasswordPresenter = new FindPasswordPresenter(this, this);

        // NEXT moves from phone to code to password, and GO on the password submits; all of these
        // go through onEditorAction.
        inputPhoneNumber.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputYanZhengMa.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputPassword.setImeOptions(EditorInfo.IME_ACTION_GO);
        inputPhoneNumber.setOnEditorActionListener(this);
        inputYanZhengMa.setOnEditorActionListener(this);
        inputPassword.setOnEditorActionListener(this);

        mScrollView = (ScrollView) findViewById(R.id.sv_myscrollview);
        inputInfoLl = (LinearLayout) findViewById(R.id.ll_input_info);
        // Tapping or focusing the phone field posts the scroll 100 ms later on a Handler created
        // on first use.
        inputPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrollHandler == null){
                    scrollHandler = new Handler();
                }
                scrollHandler.postDelayed(scrollRunnable, 100);
            }
        });
        inputPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    return;
                }
                if (scrollHandler == null){
                    scrollHandler = new Handler();
                }
                scrollHandler.postDelayed(scrollRunnable, 100);
            }
        });
    }
    private Handler scrollHandler = null;
    private ScrollView mScrollView;
    private LinearLayout inputInfoLl;

    /**
     * Scrolls the form down by the input block's height plus the x50 dimension; ScrollView clamps
     * the final position at its bottom edge.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            mScrollView.scrollBy(0, findViewById(R.id.ll_input_info).getHeight()+getResources().getDimensionPixelOffset(R.dimen.x50));
        }
    };
    /**
     * Created while the activity is constructed on the UI thread, so its messages are handled
     * there. A -2 message hides the request link and shows remainTime as read when the message is
     * handled, for example "42s"; a -1 message swaps them back, and any other value does nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -2) {
                yanZhengMa_Tv.setVisibility(View.INVISIBLE);
                daoJiShi_Tv.setVisibility(View.VISIBLE);
                daoJiShi_Tv.setText(remainTime + "s");
            } else if (msg.what == -1) {
                daoJiShi_Tv.setVisibility(View.INVISIBLE);
                yanZhengMa_Tv.setVisibility(View.VISIBLE);

            }
        }
    };

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LoginFindPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        // The first switch handles back and the code request by the clicked view's parent; the
        // second handles submit and the password toggle by the view's own id.
        ViewGroup parent = (ViewGroup) v.getParent();
        switch (parent.getId()) {
            case R.id.zhaohuimima_title:
                switch (v.getId()) {
                    case R.id.btn_back:
                    case R.id.ll_back:
                        finish();
                        break;
                }
                break;
            case R.id.yanzhengma_layout:
                switch (v.getId()) {
                    case R.id.huo_qu_yan_zheng_ma:
                        String phoneNumberString = inputPhoneNumber.getText().toString();
                        // An invalid number ends the click before any request is made or any
                        // countdown starts.
                        if (!SMSUtil.judgePhoneNums(this, phoneNumberString)) {
                            return;
                        }
                        // A network state of 0 shows the no-network toast and ends the click the
                        // same way.
                        if (IntenetUtil.getNetworkStateInt(this) == 0) {
                            ToastUtil.showToast(this, R.string.system_network_none);
                            return;
                        }
                        // The countdown starts right after the request is issued, without waiting
                        // for its result. A code left by an earlier failure is cleared first; a
                        // later submitFailure with a code other than 0 or 1036 ends it on the next
                        // pass, and so does leaving the screen.
                        errorCode = 0;
                        smsCodePresenter.getFindPasswordSmsResult();
                        // With no failure the loop runs 60 passes. It sends a tick at 60, sleeps,
                        // drops to 59, and so on until the pass that starts at 1 drops the count
                        // to 0 and ends the loop, about 60 s in all. An InterruptedException only
                        // prints its trace, and the countdown carries on.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                remainTime = MAX_TIME;
                                while (remainTime > 0 && (errorCode == 0 || errorCode == 1036) && !isFinishing()) {
                                    handler.sendEmptyMessage(-2);
                                    if (remainTime <= 0) {
                                        break;
                                    }
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    remainTime--;
                                }
                                // errorCode is also reset after the countdown. Each tap on "get
                                // code" can start another thread while one is still running.
                                errorCode = 0;
                                // Restores the request link whether the count ran out, stopped on
                                // an error code, or the activity was finishing.
                                handler.sendEmptyMessage(-1);
                            }
                        }).start();
                        break;
                }
                break;
        }

        switch (v.getId()) {
            case R.id.send_button:
                String phoneNumber = inputPhoneNumber.getText().toString();
                String yanzhengma = inputYanZhengMa.getText().toString();
                String password = inputPassword.getText().toString();
                // Checks run in order: phone empty, code empty, password empty, password format,
                // then phone validity. The first check that fails stops the submit; the first four
                // show their own toast here.
                if (StringUtil.isEmpty(phoneNumber)) {
                    ToastUtil.showToast(this, "请填写手机号");
                } else if (StringUtil.isEmpty(yanzhengma)) {
                    ToastUtil.showToast(this, "请填写验证码");
                } else if (StringUtil.isEmpty(password)) {
                    ToastUtil.showToast(this, "请填写密码");
                } else if (!SMSUtil.passwordFormat(password)) {
                    ToastUtil.showToast(this, "请填写有效密码，密码要求6-14位字母数字");
                } else {
                    if (SMSUtil.judgePhoneNums(this, phoneNumber)) {
                        findPasswordPresenter.getFindPasswordResult();
                    }
                }
                break;
            case R.id.eye_open_close:
                if (passwordSet.isSelected()) {
                    passwordSet.setSelected(false);
                    inputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordSet.setSelected(true);
                    inputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                inputPassword.postInvalidate();
                Editable editable = inputPassword.getText();
                Selection.setSelection(editable, editable.length());
                break;
        }
    }

    @Override
    public String getPhoneNumber() {
        return inputPhoneNumber.getText().toString();
    }

    @Override
    public String getCode() {
        return inputYanZhengMa.getText().toString();
    }

    @Override
    public String getPassword() {
        return inputPassword.getText().toString();
    }

    @Override
    public int getGender() {
        // Always -1; this screen has no gender input.
        return -1;
    }

    @Override
    public int getSmsChannel() {
        return sms_channel;
    }

    @Override
    public void submitSuccess() {
        // Hides the keyboard and closes the progress dialog before starting LoginActivity and
        // finishing this screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        ProgressUtil.getIntance().dismiss();
        LoginActivity.actionStart(this);
        finish();
    }

    @Override
    public void submitFailure(String error,int errorCode) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this, error);
        this.errorCode = errorCode;
    }

    @Override
    public void submitCodeSuccess(String msg) {
        // Only shows the message; the countdown was already started when the request was sent.
        ToastUtil.showToast(this, msg);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean consumed = true;
        ViewGroup parent = (ViewGroup) v.getParent();
        switch (parent.getId()) {
            case R.id.phone_number_layout:
                if (v.getId() == R.id.input_item_content) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        if (!StringUtil.isEmpty(inputPhoneNumber.getText())) {
                            inputYanZhengMa.requestFocus();
                        }
                    }
                }
                return consumed;
            case R.id.yanzhengma_layout:
                if (v.getId() == R.id.input_item_content) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        if (!StringUtil.isEmpty(inputYanZhengMa.getText())) {
                            inputPassword.requestFocus();
                        }
                    }
                }
                return consumed;
            case R.id.password_layout:
                if (v.getId() == R.id.input_item_content) {
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        // GO first needs a non-empty password and a phone number that SMSUtil
                        // accepts, and only then checks the password format; the code field is not
                        // checked on this path.
                        if (!StringUtil.isEmpty(inputPassword.getText()) &&
                                SMSUtil.judgePhoneNums(this, inputPhoneNumber.getText().toString())) {
                            if (!SMSUtil.passwordFormat(inputPassword.getText().toString())) {
                                ToastUtil.showToast(this, "请填写有效密码，密码要求6-14位字母数字");
                            } else {
                                findPasswordPresenter.getFindPasswordResult();
                            }
                        }
                    }
                }
                break;
        }
        return false;
    }
}
