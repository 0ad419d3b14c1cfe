/*
 * Runs the phone-and-password sign-in screen. It wires up the input fields, validates them when
 * the button or a keyboard action is used, and passes the request to LoginPresenter, which is
 * built with this activity as both context and view. Results return through the ILoginActivityView
 * callbacks in a fixed order. loginSuccess stores the returned UserBaseInfo and asks for the
 * liked-user ids; getMyLikedUserUidSuccess then signs in to HuanXinHelper and opens either profile
 * editing or the home screen. The ProgressUtil dialog is dismissed on both failure callbacks, on
 * the final success and in onStop.
 */
package net.solvetra.jiaba.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.agent.UmengAgent;
import net.solvetra.jiaba.huanxin.HuanXinHelper;
import net.solvetra.jiaba.model.person.UserBaseInfo;
import net.solvetra.jiaba.presenter.LoginPresenter;
import net.solvetra.jiaba.utils.SMSUtil;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.ILoginActivityView;

public class LoginActivity extends BaseActivity implements View.OnClickListener, ILoginActivityView, TextView.OnEditorActionListener {
    private Button LoadButton;
    private RelativeLayout titleLayout;
    private RelativeLayout phoneNumberLayout;
    private RelativeLayout passwordLayout;
    private EditText inputPhoneNumber;
    private EditText inputPassword;
    private Button backButton;
    private LinearLayout backLl;
    private TextView passwordSet;
    private LoginPresenter loginPresenter;
    private TextView forgetPassword;
    /**
     * Replaced by the object passed to loginSuccess and read by getMyLikedUserUidSuccess, so that
     * callback relies on loginSuccess having run first; the empty instance made in initView only
     * holds the place until then.
     */
    private UserBaseInfo userBaseInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        initView();
    }

    /**
     * Both input rows share one row layout, so each EditText is found by the same id inside its
     * own RelativeLayout; onClick and onEditorAction likewise tell the rows apart by the parent's
     * id.
     */
    public void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.load_title);
        phoneNumberLayout = (RelativeLayout) findViewById(R.id.phone_number_layout);
        passwordLayout = (RelativeLayout) findViewById(R.id.password_layout);

        titleLayout.findViewById(R.id.next).setVisibility(View.INVISIBLE);
        ((TextView) passwordLayout.findViewById(R.id.input_item)).setText("密码");

        inputPhoneNumber = (EditText) phoneNumberLayout.findViewById(R.id.input_item_content);
        inputPassword = (EditText) passwordLayout.findViewById(R.id.input_item_content);

        inputPhoneNumber.setHint("请输入手机号");
        // The phone field accepts at most 11 digits and the password at most 14 characters; the
        // LengthFilter rejects anything typed beyond that.
        inputPhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        inputPhoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputPassword.setHint("请输入密码");
        inputPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
        inputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        backButton = (Button) titleLayout.findViewById(R.id.btn_back);
        backLl = (LinearLayout) findViewById(R.id.ll_back);
        passwordSet = (TextView) passwordLayout.findViewById(R.id.eye_open_close);
        // Unselected means the password is hidden; onClick flips this state and the input type
        // together, so the two must stay in step.
        passwordSet.setSelected(false);
        passwordSet.setVisibility(View.VISIBLE);
        LoadButton = (Button) findViewById(R.id.load_button);
        forgetPassword = (TextView) findViewById(R.id.forget_passsword);

        backButton.setOnClickListener(this);
        backLl.setOnClickListener(this);
        passwordSet.setOnClickListener(this);
        LoadButton.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);

        // The presenter gets this activity as its view, and through getPhoneNumber and getPassword
        // it has access to the current field text.
        loginPresenter = new LoginPresenter(this, this);
        userBaseInfo = new UserBaseInfo();

        // NEXT on the phone field moves focus to the password and GO on the password submits; both
        // are handled in onEditorAction.
        inputPhoneNumber.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputPassword.setImeOptions(EditorInfo.IME_ACTION_GO);
        inputPhoneNumber.setOnEditorActionListener(this);
        inputPassword.setOnEditorActionListener(this);

        mScrollView = (ScrollView) findViewById(R.id.sv_mscrollview);
        inputInfoLl = (LinearLayout) findViewById(R.id.ll_input_info);
        // Tapping the phone field, or the field gaining focus, posts the scroll 100 ms later
        // rather than running it at once; the Handler is created on first use and then reused.
        inputPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler == null){
                    handler = new Handler();
                }
                handler.postDelayed(runnable,100);
            }
        });
        inputPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    return;
                }
                if (handler == null) {
                    handler = new Handler();
                }
                handler.postDelayed(runnable, 100);
            }
        });
    }

    /**
     * Created lazily inside the listeners, which run on the UI thread, so the posted runnable runs
     * there too.
     */
    Handler handler = null;
    private ScrollView mScrollView;
    private LinearLayout inputInfoLl;

    /**
     * Scrolls the form down by the input block's height plus the x100 dimension. For example, a
     * 600 px block with that dimension at 100 px asks for 700 px, and ScrollView clamps the final
     * position at its bottom edge.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mScrollView.scrollBy(0, findViewById(R.id.ll_input_info).getHeight()+getResources().getDimensionPixelOffset(R.dimen.x100));
        }
    };

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onStop() {
        // Closes any progress dialog when the screen leaves view, so a dialog shown for a pending
        // request does not stay up after the screen is gone.
        ProgressUtil.getIntance().dismiss();
        super.onStop();
    }

    @Override
    public void onClick(View v) {

        // The first switch keys on the parent, so back only finishes when the clicked view sits
        // directly in the title bar; the second switch keys on the view's own id whatever its
        // parent.
        ViewGroup parent = (ViewGroup) v.getParent();
        switch (parent.getId()) {
            case R.id.load_title:
                switch (v.getId()) {
                    case R.id.btn_back:
                    case R.id.ll_back:
                        finish();
                        break;
                }
            default:
                break;
        }

        switch (v.getId()) {
            case R.id.load_button:
                // The analytics event is sent on every tap, including taps that fail the checks
                // below.
                UmengAgent.onEvent(this, "login_zs");
                // Only emptiness is checked here; SMSUtil's phone-number check runs only on the
                // keyboard GO path in onEditorAction.
                if (StringUtil.isEmpty(inputPhoneNumber.getText())) {
                    ToastUtil.showToast(this, "请输入手机号");
                } else if (StringUtil.isEmpty(inputPassword.getText())) {
                    ToastUtil.showToast(this, "请填写密码");
                } else {
                    loginPresenter.getLoginResultByPassword();
                }
                break;
            case R.id.forget_passsword:
                UmengAgent.onEvent(this, "login_forgot_password");
                LoginFindPasswordActivity.actionStart(this);
                break;
            case R.id.eye_open_close:
                // Toggles between a hidden and a visible password input type and keeps the
                // selected state in step with it.
                if (passwordSet.isSelected()) {
                    passwordSet.setSelected(false);
                    inputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordSet.setSelected(true);
                    inputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                inputPassword.postInvalidate();
                Editable editable = inputPassword.getText();
                // Changing the input type can move the cursor, so it is put back after the last
                // character.
                Selection.setSelection(editable, editable.length());
                break;
        }
    }

    @Override
    public String getPhoneNumber() {
        return inputPhoneNumber.getText().toString();
    }

    @Override
    public String getPassword() {
        return inputPassword.getText().toString();
    }

    @Override
    public void loginSuccess(UserBaseInfo userBaseInfo) {
        this.userBaseInfo = userBaseInfo;
        // Hides the soft keyboard before the second request, and fetching the liked-user ids is
        // chained after a successful login.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        loginPresenter.getMyLikedUsersUid();
    }

    @Override
    public void loginFailure(String error) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this, error);
    }

    @Override
    public void getMyLikedUserUidSuccess() {
        // The progress dialog stays up across both requests and closes only here or in a failure
        // callback.
        ProgressUtil.getIntance().dismiss();
        LogUtil.d("LaunchPresenter", "userUidList login is " + HuanXinHelper.getInstance().getLikeUserUids());
        // Signs in to HuanXinHelper with the md5 uid and token from the login result stored by
        // loginSuccess.
        HuanXinHelper.getInstance().login(userBaseInfo.getMd5_uid(), userBaseInfo.getToken());
        // An empty nickname, height, abode, native place, birthday, job or avatar URL sends the
        // user to RegisterInfoEditActivity; only a profile with all seven filled goes to
        // HomeActivity. In both cases this screen finishes.
        if (StringUtil.isEmpty(userBaseInfo.getNickname()) || StringUtil.isEmpty(userBaseInfo.getHigh()) ||
                StringUtil.isEmpty(userBaseInfo.getAbode()) || StringUtil.isEmpty(userBaseInfo.getNative_place()) ||
                StringUtil.isEmpty(userBaseInfo.getBirthday()) || StringUtil.isEmpty(userBaseInfo.getJob()) ||
                StringUtil.isEmpty(userBaseInfo.getAvatar().getUrl())) {
            RegisterInfoEditActivity.actionStart(this);
        } else {
            ActivityFactory.actionStartActivity(this, HomeActivity.class);
        }
        finish();
    }

    @Override
    public void getMyLikedUserUidFailure(String error) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this, error);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean consumed = false;
        ViewGroup parent = (ViewGroup) v.getParent();
        switch (parent.getId()) {
            case R.id.phone_number_layout:
                if (v.getId() == R.id.input_item_content) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        if (!StringUtil.isEmpty(inputPhoneNumber.getText())) {
                            inputPassword.requestFocus();
                        }
                    }
                }
                consumed = true;
                break;
            case R.id.password_layout:
                if (v.getId() == R.id.input_item_content) {
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        // GO logs in only when the password is non-empty and SMSUtil accepts the
                        // phone number; otherwise nothing is sent.
                        if (!StringUtil.isEmpty(inputPassword.getText()) &&
                                SMSUtil.judgePhoneNums(this, inputPhoneNumber.getText().toString())) {
                            loginPresenter.getLoginResultByPassword();
                        }
                    }
                }
                break;
        }
        return consumed;
    }
}
