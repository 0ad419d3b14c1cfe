/*
 * Runs the sign-up screen: a form for a phone number, an SMS code and a password, where each input
 * row reuses one item layout and each field is found inside its row container. Clicks and keyboard
 * actions are routed first by the parent container id and then by the view id. Requesting a code
 * starts a background countdown thread that posts messages to a main-thread handler. Failures
 * reported through submitFailure set the errorCode field, which that thread polls so it can stop
 * early. Both presenters get this activity as their view and read the form through the getter
 * methods, and a successful submit opens RegisterInfoEditActivity.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.agent.UmengAgent;
import net.solvetra.jiaba.presenter.RegisterPresenter;
import net.solvetra.jiaba.presenter.SmsCodePresenter;
import net.solvetra.jiaba.utils.IntenetUtil;
import net.solvetra.jiaba.utils.SMSUtil;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IRegisterAndFindPasswordActivityView;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, IRegisterAndFindPasswordActivityView, TextView.OnEditorActionListener {
    private LinearLayout titleLayout;
    private RelativeLayout phoneNumberLayout;
    private RelativeLayout yanZhengMaLayout;
    private RelativeLayout passwordLayout;
    private TextView passwordSet;
    private Button backButton;
    private Button zhuCeButton;
    private TextView zhuCeXieYi;
    private TextView loadButton;
    private EditText inputPhoneNumber;
    private EditText inputYanZhengMa;
    private EditText inputPassword;
    private TextView yanZhengMa_Tv;
    private TextView daoJiShi_Tv;

    private static int MAX_TIME = 60;  //倒计时60秒
    /**
     * Written by the countdown thread and read by the handler when it draws the label. It is reset
     * to MAX_TIME each time a countdown starts.
     */
    private int remainTime = MAX_TIME;
    private boolean isHidden;
    private RegisterPresenter registerPresenter;
    private SmsCodePresenter registerSmsPresenter;
    /**
     * Only ever set to 0 here, and handed to the presenters through getSmsChannel.
     */
    private int sms_channel = 0;
    /**
     * Filled from the "gender" extra that actionStart puts, and stays 0 when the extra is absent.
     */
    private int gender;
    private LinearLayout backLl;
    private ScrollView myScrollView;
    private LinearLayout inputInfoLl;
    /**
     * Created lazily on the first phone-field click or focus gain, both of which run on the main
     * thread, so it posts to the main looper.
     */
    private Handler scrollHandler = null;

    /**
     * Holds the last code passed to submitFailure. The countdown thread keeps going only while
     * this is 0 or 1025, and sets it back to 0 when it stops.
     */
    private int errorCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        super.initStatusBar();
        initView();
        isHidden = true;
    }

    private void initView() {
        backLl = (LinearLayout) findViewById(R.id.ll_back);
        titleLayout = (LinearLayout) findViewById(R.id.zhuce_title);
        phoneNumberLayout = (RelativeLayout) findViewById(R.id.phone_number_layout);
        yanZhengMaLayout = (RelativeLayout) findViewById(R.id.yanzhengma_layout);
        passwordLayout = (RelativeLayout) findViewById(R.id.password_layout);
        // The rows share child ids such as input_item and input_item_content, so each lookup goes
        // through its own row container rather than the activity.
        titleLayout.findViewById(R.id.next).setVisibility(View.INVISIBLE);
        ((TextView) yanZhengMaLayout.findViewById(R.id.input_item)).setText("验证码");
        ((TextView) passwordLayout.findViewById(R.id.input_item)).setText("密码");

        inputPhoneNumber = ((EditText) phoneNumberLayout.findViewById(R.id.input_item_content));
        inputYanZhengMa = ((EditText) yanZhengMaLayout.findViewById(R.id.input_item_content));
        inputPassword = ((EditText) passwordLayout.findViewById(R.id.input_item_content));
        inputPhoneNumber.setHint("请输入手机号");
        // The caps are 11 digits for the phone, 6 digits for the code and 14 characters for the
        // password. The password's lower bound is checked only at submit, through passwordFormat.
        inputPhoneNumber.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(11)});
        inputPhoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);

        inputYanZhengMa.setHint("请输入验证码");
        inputYanZhengMa.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(6)});
        inputYanZhengMa.setInputType(InputType.TYPE_CLASS_NUMBER);

        inputPassword.setHint("请输入密码(6-14位字母、数字)");
        inputPassword.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(14)});
        inputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        yanZhengMa_Tv = ((TextView) yanZhengMaLayout.findViewById(R.id.huo_qu_yan_zheng_ma));
        daoJiShi_Tv = ((TextView) yanZhengMaLayout.findViewById(R.id.yan_zheng_ma_dao_ji_shi));
        yanZhengMa_Tv.setVisibility(View.VISIBLE);
        backButton = (Button) titleLayout.findViewById(R.id.btn_back);
        passwordSet = (TextView) passwordLayout.findViewById(R.id.eye_open_close);
        passwordSet.setVisibility(View.VISIBLE);
        passwordSet.setSelected(false);

        zhuCeButton = (Button) findViewById(R.id.zhuce_button);
        zhuCeXieYi = (TextView) findViewById(R.id.zhucexieyi);
        loadButton = (TextView) findViewById(R.id.zhijiedenglu);
        yanZhengMa_Tv.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backLl.setOnClickListener(this);
        passwordSet.setOnClickListener(this);
        zhuCeButton.setOnClickListener(this);
        zhuCeXieYi.setOnClickListener(this);
        loadButton.setOnClickListener(this);
        sms_channel = 0;
        gender = getIntent().getIntExtra("gender",0);
        registerSmsPresenter = new SmsCodePresenter(this, this);
        // Both presenters take this activity as context and view. getRegisterSmsResult and
        // getRegisterResult take no arguments, so the form values reach them through the getters
        // further down.
        registerPresenter = new RegisterPresenter(this, this);

        // The keyboard actions chain from phone to code to password and end with GO;
        // onEditorAction handles each one.
        inputPhoneNumber.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputYanZhengMa.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputPassword.setImeOptions(EditorInfo.IME_ACTION_GO);
        inputPhoneNumber.setOnEditorActionListener(this);
        inputYanZhengMa.setOnEditorActionListener(this);
        inputPassword.setOnEditorActionListener(this);
        //点击手机号输入框或其焦点变化时，延迟滚动页面，让注册按钮露出来
        myScrollView = (ScrollView) findViewById(R.id.sv_myscrollview);
        inputInfoLl = (LinearLayout) findViewById(R.id.ll_input_info);

        inputPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(null == scrollHandler){
                    scrollHandler = new Handler();
                }
                // Each click queues another scroll, so two quick clicks scroll the page twice.
                scrollHandler.postDelayed(scrollRunnable,100);
            }
        });
        // Fires on both gaining and losing focus; the page scrolls only when the phone field
        // gains it.
        inputPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    return;
                }
                if(null == scrollHandler){
                    scrollHandler = new Handler();
                }
                scrollHandler.postDelayed(scrollRunnable,100);
            }
        });
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the button height when it runs, after layout, and adds the x1 dimension.
            // ScrollView clamps scrollBy, so repeated runs stop at the bottom. For example, a 120
            // px button plus a 2 px x1 moves the page 122 px per run.
            myScrollView.scrollBy(0, findViewById(R.id.zhuce_button).getHeight() + getResources().getDimensionPixelOffset(R.dimen.x1));
        }
    };
    /**
     * Sends gender as an int extra; initView reads it back with 0 as the default.
     */
    public static void actionStart(Context context, int gender) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("gender", gender);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Dispatches first on the parent id, so only children of the code row reach the inner
        // switch. Every other view skips it and is handled by the id switch further down.
        ViewGroup layout = (ViewGroup) v.getParent();
        switch((layout.getId())){
            case R.id.yanzhengma_layout:
                switch (v.getId()) {
                    // An invalid phone number returns at once, and no network shows a toast and
                    // returns. Otherwise it requests a code and starts the countdown, and the two
                    // breaks lead into the id switch, where this id matches no case.
                    case R.id.huo_qu_yan_zheng_ma:
                        String phoneNumber = inputPhoneNumber.getText().toString();
                        if (SMSUtil.judgePhoneNums(this, phoneNumber)) {
                            if (IntenetUtil.getNetworkStateInt(this) == 0) {
                                ToastUtil.showToast(this, R.string.system_network_none);
                                return;
                            }
                            LogUtil.d("SmsCodePresenter","sms_channel = " + sms_channel);
                            // A code left by an earlier failure would end the new countdown before
                            // its first tick, so it is cleared first.
                            errorCode = 0;
                            registerSmsPresenter.getRegisterSmsResult();

                            // The countdown runs on its own thread and posts -2 once per second so
                            // the handler updates the view on the main thread; with MAX_TIME 60
                            // the label shows 60s down to 1s, then -1 restores the "get code"
                            // button. Leaving the screen ends it too.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    remainTime = MAX_TIME;
                                    // 错误码1025时倒计时继续
                                    while (remainTime > 0 && (errorCode == 0 || errorCode == 1025) && !isFinishing()) {
                                        handler.sendEmptyMessage(-2);
                                        if (remainTime > 0) {
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            remainTime--;
                                        } else {
                                            break;
                                        }
                                    }
                                    // errorCode is also reset after the countdown.
                                    errorCode = 0;
                                    handler.sendEmptyMessage(-1);
                                }
                            }).start();
                            break;
                        }
                        return;
                }
                break;

        }
        // Reached by views outside the code row and by code-row children other than the get-code
        // label.
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.ll_back:
                finish();
                break;

            case R.id.zhijiedenglu:
                UmengAgent.onEvent(this, "direct_data_entry");
                LoginActivity.actionStart(this);
                finish();
                break;

            case R.id.zhuce_button:
                UmengAgent.onEvent(this, "register_zc1");
                String phoneNumber = inputPhoneNumber.getText().toString();
                String yanzhengma = inputYanZhengMa.getText().toString();
                String password = inputPassword.getText().toString();
                // The checks run in this order and stop at the first failure: empty phone, empty
                // code, empty password, password format, then judgePhoneNums. The request is sent
                // only when all of them pass.
                if(StringUtil.isEmpty(phoneNumber)){
                    ToastUtil.showToast(this, "请输入手机号");
                    break;
                }
                if(StringUtil.isEmpty(yanzhengma)){
                    ToastUtil.showToast(this, "请填写验证码");
                    break;
                }
                if(StringUtil.isEmpty(password)){
                    ToastUtil.showToast(this, "请输入密码");
                    break;
                }
                if (!SMSUtil.passwordFormat(password)) {
                    ToastUtil.showToast(this, "请填写有效密码，密码要求6-14位字母数字");
                    break;
                }
                if (SMSUtil.judgePhoneNums(this, phoneNumber)) {
                    registerPresenter.getRegisterResult();
                }
                break;

            case R.id.zhucexieyi:
                ActivityFactory.actionStartActivity(this, net.solvetra.jiaba.activity.AgreementActivity.class);
                break;

            case R.id.eye_open_close:
                // The selected state records whether the password is currently shown, and each tap
                // flips it.
                if (passwordSet.isSelected()) {
                    passwordSet.setSelected(false);
                    inputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordSet.setSelected(true);
                    // The visible-password variation shows the text; the other branch restores the
                    // password variation that masks it.
                    inputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                inputPassword.postInvalidate();
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                Editable editable = inputPassword.getText();
                Selection.setSelection(editable, editable.length());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

   /**
    * Created while the activity is constructed on the main thread, so it handles messages there. A
    * -2 message hides the get-code label and shows the remaining seconds; a -1 message swaps them
    * back.
    */
   Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == -2){
                yanZhengMa_Tv.setVisibility(View.INVISIBLE);
                daoJiShi_Tv.setVisibility(View.VISIBLE);
                daoJiShi_Tv.setText(remainTime + "s");
            }else if(msg.what == -1){
                daoJiShi_Tv.setVisibility(View.INVISIBLE);
                yanZhengMa_Tv.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public String getPhoneNumber() {
        // This getter and the next two read the live field text each time they are called, so a
        // presenter sees the form as it is at the moment of the call.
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
        return gender;
    }

    @Override
    public int getSmsChannel() {
        return sms_channel;
    }

    @Override
    public void submitSuccess() {
        // Closes the progress dialog, then opens RegisterInfoEditActivity without finishing this
        // screen, so it stays on the back stack.
        ProgressUtil.getIntance().dismiss();
        RegisterInfoEditActivity.actionStart(this);
    }

    @Override
    public void submitFailure(String error, int errorCode) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this, error);
        // Every call stores its code where the countdown thread reads it. A failure reported by
        // either presenter can therefore end a running countdown.
        this.errorCode = errorCode;
    }

    @Override
    public void submitCodeSuccess(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Dispatches on the parent row, as onClick does. Returning true for the phone and code
        // rows consumes NEXT even when the field is empty and focus does not move.
        ViewGroup layout = (ViewGroup) v.getParent();
        switch ((layout.getId())){
            case R.id.phone_number_layout:
                if (v.getId() == R.id.input_item_content) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        if (!StringUtil.isEmpty(inputPhoneNumber.getText())) {
                            inputYanZhengMa.requestFocus();
                        }
                    }
                }
                return true;
            case R.id.yanzhengma_layout:
                if (v.getId() == R.id.input_item_content) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        if (!StringUtil.isEmpty(inputYanZhengMa.getText())) {
                            inputPassword.requestFocus();
                        }
                    }
                }
                return true;

            case R.id.password_layout:
                if (v.getId() == R.id.input_item_content) {
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        // GO submits only when the password is non-empty and the phone passes
                        // judgePhoneNums. A bad password format shows a toast and breaks out,
                        // which returns false.
                        if (!StringUtil.isEmpty(inputPassword.getText())
                                && SMSUtil.judgePhoneNums(this, inputPhoneNumber.getText().toString())) {
                            if (!SMSUtil.passwordFormat(inputPassword.getText().toString())) {
                                ToastUtil.showToast(this, "请填写有效密码，密码要求6-14位字母数字");
                                break;
                            }
                            registerPresenter.getRegisterResult();
                        }
                    }
                }

        }
        // False leaves the action unconsumed for the password row and for any view outside the
        // three rows.
        return false;

    }
}
