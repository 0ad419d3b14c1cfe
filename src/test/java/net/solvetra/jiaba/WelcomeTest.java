package net.solvetra.jiaba;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.hyphenate.chat.EMClient;

import net.solvetra.jiaba.activity.HomeActivity;
import net.solvetra.jiaba.activity.LaunchActivity;
import net.solvetra.jiaba.activity.RegisterInfoEditActivity;
import net.solvetra.jiaba.activity.WelcomeActivity;
import net.solvetra.jiaba.model.login.WelcomePost;
import net.solvetra.jiaba.server.User;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the splash asks the logo and the switches, then routes by the stored login. */
public class WelcomeTest extends AppTest {

    /**
     * Builds the splash through setup(), which runs create, start and resume, and returns what
     * waitForStarted yields for it; callers read getComponent() from the result, so they expect a
     * started Intent.
     */
    private Intent startSplash() {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        return waitForStarted(splash);
    }

    /**
     * Stores the token under my_info_token; with complete, it also writes "x" under seven my_info_
     * profile keys, the filled profile that the HomeActivity route is checked against.
     */
    private void storeLogin(User user, boolean complete) {
        SettingsPreferenceHelper prefs = SettingsPreferenceHelper.getIntance();
        prefs.setParam("my_info_token", user.token, "");
        if (complete) {
            for (String key : new String[]{"nickname", "high", "abode", "native_place", "birthday", "job", "avatar_url"}) {
                prefs.setParam("my_info_" + key, "x", "");
            }
        }
    }

    @Test
    public void freshInstallOpensLaunchPageWithSwitchesStored() {
        Intent next = startSplash();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        // The server's sign key has to end up in preferences under system_sign_key.
        assertEquals(server.state().signKey,
                SettingsPreferenceHelper.getIntance().getString("system_sign_key", ""));
        // Only checks that the WelcomePost key holds something after the splash ran; its value is
        // not compared.
        assertFalse(SettingsPreferenceHelper.getIntance().getString(new WelcomePost().getKey(), "").isEmpty());
    }

    @Test
    public void storedTokenOfCompleteProfileLogsInAndOpensHome() {
        // The nine-argument form registers a full profile; the three-argument form at the
        // incomplete-profile test gives none.
        User user = server.registerUser(newPhone(), "secret1", 1, "阿明", "175", "广东省-深圳市", "湖南省-长沙市", "1990-01-01", "IT-程序员");
        storeLogin(user, true);
        Intent next = startSplash();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The IM login uses the user's md5Uid as its user name.
        assertEquals(user.md5Uid, EMClient.getInstance().getCurrentUser());
        // storeLogin wrote "x" here, so this shows the splash replaced it with the nickname the
        // server holds.
        assertEquals("阿明", SettingsPreferenceHelper.getIntance().getString("my_info_nickname", ""));
    }

    @Test
    public void storedTokenOfIncompleteProfileOpensProfileCompletion() {
        storeLogin(server.registerUser(newPhone(), "secret1", 2), false);
        assertEquals(RegisterInfoEditActivity.class.getName(), startSplash().getComponent().getClassName());
    }

    @Test
    public void refusedTokenFallsBackToLaunchPageWithServerMessage() {
        User user = server.registerUser(newPhone(), "secret1", 1);
        storeLogin(user, true);
        // Overwriting the token after storeLogin leaves a complete profile but a token the server
        // refuses.
        SettingsPreferenceHelper.getIntance().setParam("my_info_token", "not-a-token", "");
        assertEquals(LaunchActivity.class.getName(), startSplash().getComponent().getClassName());
        // The server's refusal text is expected to be shown as the toast unchanged.
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brokenSplashImageStillRoutesToLaunchPage() {
        // No token is stored, so only the broken image URL is under test; routing must not wait on
        // it.
        SettingsPreferenceHelper.getIntance().setParam(new WelcomePost().getKey(), server.baseUrl() + "/static/missing.png", "");
        assertEquals(LaunchActivity.class.getName(), startSplash().getComponent().getClassName());
    }

    @Test
    public void serverDownStillRoutesToLaunchPage() {
        // Port 1 on the loopback address gives an API base with no server behind it.
        System.setProperty("jiaba.api.server", "http://127.0.0.1:1/App");
        try {
            assertEquals(LaunchActivity.class.getName(), startSplash().getComponent().getClassName());
        } finally {
            // Puts the real base back even when the assertion fails, so later tests reach the
            // server.
            System.setProperty("jiaba.api.server", server.baseUrl());
        }
    }

    @Test
    public void noNetworkShowsToastAndStays() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the shadow ConnectivityManager report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Built directly rather than through startSplash, since no next screen is expected here.
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs the main looper's work queued within the next three seconds, so any delayed toast
        // or routing happens before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(splash.getString(R.string.system_network_none_2), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
