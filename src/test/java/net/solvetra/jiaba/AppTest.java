package net.solvetra.jiaba;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.huanxin.HuanXinHelper;
import net.solvetra.jiaba.server.StubServer;
import net.solvetra.jiaba.server.User;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the back-end stand-in runs in-process on a free port and the app is
 * pointed at it through the jiaba.api.server and jiaba.upload.server settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;
    private static int phones = 0;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new StubServer().start(0);
        System.setProperty("jiaba.api.server", server.baseUrl());
        System.setProperty("jiaba.upload.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearPreferences() {
        SettingsPreferenceHelper.getIntance().clear();
    }

    /** The loading dialog is one for the app: a load that an earlier test left running drops out. */
    @Before
    public void dropLoadingDialog() throws ClassNotFoundException {
        ReflectionHelpers.setStaticField(Class.forName(ProgressUtil.class.getName() + "$SingletonHolder"), "INSTANCE",
                ReflectionHelpers.callConstructor(ProgressUtil.class));
    }

    /** Signs in as the app does after a login. */
    protected static void signIn(User u) {
        SettingsPreferenceHelper prefs = SettingsPreferenceHelper.getIntance();
        prefs.setParam("my_info_token", u.token, "");
        prefs.setParam("my_info_gender", u.gender, 0);
        prefs.setParam("my_info_nickname", u.nickname, "");
        prefs.setParam("my_info_avatar_url", u.avatar.url, "");
        HuanXinHelper.getInstance().login(u.md5Uid, u.token);
    }

    /** A phone number no test has used yet. */
    protected static String newPhone() {
        return String.valueOf(13800000000L + (++phones) + System.nanoTime() % 1000 * 1000);
    }

    /** Runs the main looper, advancing its clock, until the condition holds (10 s at most). */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the activity to start another screen, and returns that screen's intent. */
    protected static Intent waitForStarted(final Activity activity) {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Starts the screen the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
