/*
 * Tests logging in by phone and password, recovering a password by SMS code, and showing push
 * messages on the launch screen, all against the test server. openLogin taps the launch screen's
 * login button and starts whatever that fires. logIn fills both fields, taps login and returns the
 * next started intent, so a test checks which screen an account leads to. Accounts are registered
 * on the server, and the SMS code is read back from it.
 */
package net.solvetra.jiaba;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;

import net.solvetra.jiaba.activity.HomeActivity;
import net.solvetra.jiaba.activity.LaunchActivity;
import net.solvetra.jiaba.activity.LoginActivity;
import net.solvetra.jiaba.activity.LoginFindPasswordActivity;
import net.solvetra.jiaba.activity.RegisterInfoEditActivity;
import net.solvetra.jiaba.server.User;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static net.solvetra.jiaba.RegisterTest.type;
import static net.solvetra.jiaba.RegisterTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: log in by phone and password; find the password by SMS code. */
public class LoginTest extends AppTest {

    static LoginActivity openLogin() {
        // setup() brings the launch screen to resumed, so its login button can be clicked.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        launch.findViewById(R.id.btn_login).performClick();
        // getNextStartedActivity takes the intent the tap fired off the queue, and it is then
        // started for real.
        return start(shadowOf(launch).getNextStartedActivity());
    }

    private User completeUser() {
        // Every profile field filled, which is the case that leads to the home screen.
        return server.registerUser(newPhone(), "secret1", 1, "阿明", "175", "广东省-深圳市", "湖南省-长沙市", "1990-01-01", "IT-程序员");
    }

    /** Logs in; the screen that the login leads to. */
    static Intent logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.phone_number_layout, phone);
        type(login, R.id.password_layout, password);
        login.findViewById(R.id.load_button).performClick();
        // Blocks until the login starts its next screen.
        return waitForStarted(login);
    }

    @Test
    public void completeProfileLogsInToHome() {
        User user = completeUser();
        assertEquals(HomeActivity.class.getName(), logIn(openLogin(), user.phone, "secret1").getComponent().getClassName());
        // The chat client is logged in as the user's md5Uid.
        assertEquals(user.md5Uid, EMClient.getInstance().getCurrentUser());
        // The login stores the server's token and the nickname in preferences.
        assertEquals(user.token, SettingsPreferenceHelper.getIntance().getString("my_info_token", ""));
        assertEquals("阿明", SettingsPreferenceHelper.getIntance().getString("my_info_nickname", ""));
    }

    @Test
    public void missingAvatarOrFieldsLogInToProfileCompletion() {
        User noAvatar = completeUser();
        // Clearing only the avatar on the server makes the same complete user go to profile
        // completion.
        noAvatar.avatar = null;
        assertEquals(RegisterInfoEditActivity.class.getName(), logIn(openLogin(), noAvatar.phone, "secret1").getComponent().getClassName());
        // This registration passes only gender, leaving the other fields empty.
        User bare = server.registerUser(newPhone(), "secret1", 2);
        assertEquals(RegisterInfoEditActivity.class.getName(), logIn(openLogin(), bare.phone, "secret1").getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        LoginActivity login = openLogin();
        type(login, R.id.phone_number_layout, completeUser().phone);
        type(login, R.id.password_layout, "secret2");
        login.findViewById(R.id.load_button).performClick();
        // The refusal text comes from the server and is shown as a toast.
        waitForToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        // Nothing was started: the screen stays on the login form.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void findPasswordBySmsCodeThenLogInWithIt() {
        User user = completeUser();
        LoginActivity login = openLogin();
        login.findViewById(R.id.forget_passsword).performClick();
        LoginFindPasswordActivity find = start(shadowOf(login).getNextStartedActivity());
        assertEquals("找回密码", ((TextView) find.findViewById(R.id.tv_title)).getText().toString());
        type(find, R.id.phone_number_layout, user.phone);
        find.findViewById(R.id.huo_qu_yan_zheng_ma).performClick();
        waitForToast("验证码已发送");
        // The code sent to the phone is read from the server's record.
        type(find, R.id.yanzhengma_layout, server.getSmsCode(user.phone));
        type(find, R.id.password_layout, "newpass1");
        find.findViewById(R.id.send_button).performClick();
        // After resetting, the screen goes back to the login screen.
        Intent next = waitForStarted(find);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Only the new password is used here, and it reaches home.
        assertEquals(HomeActivity.class.getName(), logIn((LoginActivity) start(next), user.phone, "newpass1").getComponent().getClassName());
    }

    @Test
    public void pushMessageShowsOnTheNextLaunchPageAfterOneClosedUnread() {
        Intent first = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class).putExtra("extra_res", "第一条");
        // The first launch carries a push message and is destroyed with its dialog still open.
        Robolectric.buildActivity(LaunchActivity.class, first).setup().destroy();
        // Runs whatever the destroy left on the main looper before the second launch.
        shadowOf(Looper.getMainLooper()).idle();
        Intent second = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class).putExtra("extra_res", "第二条");
        Robolectric.buildActivity(LaunchActivity.class, second).setup();
        // The second launch shows its own message, not the first one.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        assertEquals("第二条", ((TextView) shown.findViewById(R.id.tv_toast)).getText().toString());
        shown.findViewById(R.id.btn_ok).performClick();
    }
}
