/*
 * Drives HomeActivity under Robolectric against the test server from AppTest. One test shows that
 * a first back press only shows the exit hint toast and a second one finishes the activity. The
 * other publishes version 2 on the server and waits for the check that the activity runs on start
 * to show an alert dialog.
 */
package net.solvetra.jiaba;

import android.app.AlertDialog;

import net.solvetra.jiaba.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 7, the frame: the exit on a second back, and the silent update check on start. */
public class HomeFrameTest extends AppTest {

    @Test
    public void backOnceHintsAndTwiceExits() {
        server.setLatestVersion(1, "1.0", "", "");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        assertEquals(home.getString(R.string.home_out_app_hint), ShadowToast.getTextOfLatestToast());
        // The first press must leave the activity running; only the second press, checked below,
        // may finish it.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void silentUpdateCheckShowsDialogForNewerVersion() {
        server.setLatestVersion(2, "1.1", "http://127.0.0.1/jiaba.apk", "修复问题");
        // Nothing is asserted right after setup(); the dialog is awaited below, so the test passes
        // whenever the check's answer arrives.
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest dialog counts, and it must still be showing, so a dialog that
                // was built and then dismissed does not satisfy the wait.
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing();
            }
        });
    }
}
