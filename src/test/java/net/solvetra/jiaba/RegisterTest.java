/*
 * Tests phone registration, starting from `LaunchActivity`. `openRegister` clicks a launch button
 * and starts the `RegisterActivity` it launched, `storeSmsKeys` seeds the signing keys, and `type`
 * fills the text field inside a form row. The success test requests a code, reads it back from the
 * server, registers, and checks the stored login and the chat login. The refusal test covers a
 * wrong encrypt key, a phone that is already registered, and a wrong code. The form test walks the
 * local validation messages in order. The last test checks the `SMSUtil` rules directly. Toasts
 * from server answers arrive asynchronously, so they are awaited with `waitForToast`.
 */
package net.solvetra.jiaba;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;

import net.solvetra.jiaba.activity.AgreementActivity;
import net.solvetra.jiaba.activity.LaunchActivity;
import net.solvetra.jiaba.activity.RegisterActivity;
import net.solvetra.jiaba.activity.RegisterInfoEditActivity;
import net.solvetra.jiaba.server.User;
import net.solvetra.jiaba.utils.SMSUtil;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: register by phone with a signed SMS code request; the agreement. */
public class RegisterTest extends AppTest {

    /** The keys the splash stores from /public/system_switch; the encrypt key as given. */
    static void storeSmsKeys(String encryptKey) {
        // The sign key always comes from the server state, while the encrypt key is whatever the
        // caller passes. Passing a key the server did not give makes it answer 请求签名错误 and store no
        // code.
        SettingsPreferenceHelper.getIntance().setParam("system_sign_key", server.state().signKey, "");
        SettingsPreferenceHelper.getIntance().setParam("system_encrypt_key", encryptKey, "");
    }

    /**
     * Every form row holds a field with the same inner id, so the row is found first and the field
     * inside it second.
     */
    static void type(Activity screen, int row, String text) {
        ((EditText) screen.findViewById(row).findViewById(R.id.input_item_content)).setText(text);
    }

    static void waitForToast(final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private RegisterActivity openRegister(int button) {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        launch.findViewById(button).performClick();
        return start(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void registerWithSmsCodeStoresLoginAndOpensProfileCompletion() {
        storeSmsKeys(server.state().encryptKey);
        // The button chosen sets the gender: this path registers gender 2, checked below.
        RegisterActivity register = openRegister(R.id.btn_register_woman);
        String phone = newPhone();
        type(register, R.id.phone_number_layout, phone);
        register.findViewById(R.id.huo_qu_yan_zheng_ma).performClick();
        waitForToast("验证码已发送");

        register.findViewById(R.id.zhucexieyi).performClick();
        AgreementActivity agreement = start(shadowOf(register).getNextStartedActivity());
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) agreement.findViewById(R.id.tv_agreement)).getText().length() > 100);

        // The code is read from the server for this phone, as if received by SMS.
        type(register, R.id.yanzhengma_layout, server.getSmsCode(phone));
        type(register, R.id.password_layout, "secret1");
        register.findViewById(R.id.zhuce_button).performClick();
        assertEquals(RegisterInfoEditActivity.class.getName(), waitForStarted(register).getComponent().getClassName());
        User user = server.state().userByPhone(phone);
        assertEquals(2, user.gender);
        assertEquals("secret1", user.password);
        SettingsPreferenceHelper prefs = SettingsPreferenceHelper.getIntance();
        assertEquals(user.token, prefs.getString("my_info_token", ""));
        assertEquals(user.uid, prefs.getString("my_info_uid", ""));
        // The chat login uses the md5 uid, not the plain uid.
        assertEquals(user.md5Uid, EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void serverRefusesWrongSignUsedPhoneAndWrongCode() {
        storeSmsKeys("not-the-key-the-server-gave");
        RegisterActivity register = openRegister(R.id.btn_register_man);
        String phone = newPhone();
        type(register, R.id.phone_number_layout, phone);
        register.findViewById(R.id.huo_qu_yan_zheng_ma).performClick();
        waitForToast("请求签名错误");
        assertNull(server.getSmsCode(phone));

        storeSmsKeys(server.state().encryptKey);
        // A phone registered directly on the server triggers the already-registered answer to the
        // code request.
        type(register, R.id.phone_number_layout, server.registerUser(newPhone(), "secret1", 1).phone);
        register.findViewById(R.id.huo_qu_yan_zheng_ma).performClick();
        waitForToast("该手机号已注册，请直接登录");

        // Returns to the unregistered phone with a code the server never sent. The server refuses,
        // creates no user and nothing starts.
        type(register, R.id.phone_number_layout, phone);
        type(register, R.id.yanzhengma_layout, "123456");
        type(register, R.id.password_layout, "secret1");
        register.findViewById(R.id.zhuce_button).performClick();
        waitForToast("验证码错误");
        assertNull(server.state().userByPhone(phone));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void formChecksShowTheirOwnMessageWithoutRequest() {
        RegisterActivity register = openRegister(R.id.btn_register_man);
        // All three fields are refilled on each step. The table therefore fixes the check order:
        // empty phone, empty code, password rule, then phone validity last. "12345678901" is
        // non-empty but fails the number rule.
        String[][] steps = {
                // phone, code, password, message
                {"", "", "", "请输入手机号"},
                {"12345678901", "", "", "请填写验证码"},
                {"12345678901", "123456", "abc12", "请填写有效密码，密码要求6-14位字母数字"},
                {"12345678901", "123456", "abc123", "手机号码输入有误！"},
        };
        for (String[] step : steps) {
            // Resets the toast record so that a step showing no toast reads as null instead of the
            // previous message.
            ShadowToast.reset();
            type(register, R.id.phone_number_layout, step[0]);
            type(register, R.id.yanzhengma_layout, step[1]);
            type(register, R.id.password_layout, step[2]);
            register.findViewById(R.id.zhuce_button).performClick();
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        // The code request runs the phone check itself, so this invalid phone never reaches the
        // server.
        register.findViewById(R.id.huo_qu_yan_zheng_ma).performClick();
        assertEquals("手机号码输入有误！", ShadowToast.getTextOfLatestToast());
        assertNull(server.getSmsCode("12345678901"));
        assertNull(server.state().userByPhone("12345678901"));
    }

    @Test
    public void phoneAndPasswordRules() {
        // Prefixes 13, 14, 16 and 19 pass while 12 fails, and a 10-digit number fails the
        // length-11 check. Passwords of 6 and 20 letters and digits pass; 5 characters, an
        // underscore, or 21 characters fail.
        assertTrue(SMSUtil.isPhoneNumberExist("13912345678"));
        assertFalse(SMSUtil.isPhoneNumberExist("12912345678"));
        assertTrue(SMSUtil.isPhoneNumberExist("14712345678"));
        assertTrue(SMSUtil.isPhoneNumberExist("16612345678"));
        assertTrue(SMSUtil.isPhoneNumberExist("19912345678"));
        assertFalse(SMSUtil.isMatchLength("1391234567", 11));
        assertTrue(SMSUtil.passwordFormat("abc123"));
        assertTrue(SMSUtil.passwordFormat("abcdefghij1234567890"));
        assertFalse(SMSUtil.passwordFormat("abc12"));
        assertFalse(SMSUtil.passwordFormat("abc_123"));
        assertFalse(SMSUtil.passwordFormat("abcdefghij12345678901"));
    }
}
