/*
 * Drives `HomeSettingsActivity` against the test server. `openSettings` registers a user with a
 * full profile, stores token, uid and md5 uid, and opens the screen. Rows are clicked by adapter
 * position through `row`. Pages opened from a row change the toolbar title in the same activity,
 * which `openPage` waits for. Conditions on server-side fields are checked under the server
 * state's monitor through `waitForServer`. The tests cover the push and SMS switches, cache size
 * and clearing, blacklist paging and removal, feedback with and without photos, the about page,
 * update checks and sign-out. The test that points the API property elsewhere restores it in
 * `finally`.
 */
package net.solvetra.jiaba;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.photoselector.ui.PhotoSelectorActivity;

import cn.jpush.android.api.JPushInterface;

import net.solvetra.jiaba.activity.AgreementActivity;
import net.solvetra.jiaba.activity.HomeSettingsActivity;
import net.solvetra.jiaba.activity.LaunchActivity;
import net.solvetra.jiaba.activity.WelcomeActivity;
import net.solvetra.jiaba.huanxin.HuanXinHelper;
import net.solvetra.jiaba.server.Png;
import net.solvetra.jiaba.server.ServerState;
import net.solvetra.jiaba.server.User;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16, settings: switches, cache, blacklist, feedback, about, update check, sign-out. */
public class SettingsTest extends AppTest {

    // rows of res/raw/menu_setting, in their order
    private static final int PUSH = 0, SMS = 1, BLACKLIST = 2, FEEDBACK = 3, ABOUT = 4, CACHE = 5, UPDATE = 6;

    private User me;

    /** Signs in a new user (stored token, uid, chat id) and opens settings as the me tab does. */
    private HomeSettingsActivity openSettings() {
        // This `registerUser` overload also fills name, height, places, birthday and job, so
        // screens that show the profile have data.
        me = server.registerUser(newPhone(), "secret1", 1, "阿明", "175", "广东省-深圳市", "湖南省-长沙市", "1990-01-01", "IT-程序员");
        SettingsPreferenceHelper prefs = SettingsPreferenceHelper.getIntance();
        prefs.setParam("my_info_token", me.token, "");
        prefs.setParam("my_info_uid", me.uid, "");
        prefs.setParam("my_info_md5_uid", me.md5Uid, "");
        return Robolectric.buildActivity(HomeSettingsActivity.class).setup().get();
    }

    private static View row(HomeSettingsActivity settings, int position) {
        RecyclerView rv = (RecyclerView) settings.findViewById(R.id.nrv_settings);
        // `findViewHolderForAdapterPosition` returns null for a row that is not laid out, so this
        // only works for rows currently on screen.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(HomeSettingsActivity settings) {
        return ((TextView) settings.findViewById(R.id.tv_title)).getText().toString();
    }

    private static boolean stored(String key) {
        // A missing key reads as true, meaning on; the value is cast because `getParam` returns
        // the default's type boxed.
        return (boolean) SettingsPreferenceHelper.getIntance().getParam(key, true);
    }

    /** Opens a page from its settings row and lets its menu show. */
    private static void openPage(HomeSettingsActivity settings, int position, String title) {
        row(settings, position).performClick();
        // The page replaces content inside the same activity, so the changed title is the sign
        // that it is shown.
        waitUntil(() -> title.equals(title(settings)));
    }

    private static Toolbar toolbar(HomeSettingsActivity settings) {
        return (Toolbar) settings.findViewById(R.id.toolbar);
    }

    private void waitForServer(Callable<Boolean> condition) {
        waitUntil(() -> {
            // Reads server fields while holding `server.state()`'s monitor, the same lock the
            // other direct reads in this class take.
            synchronized (server.state()) {
                return condition.call();
            }
        });
    }

    @Test
    public void pushAndSmsSwitchesFollowServerStoreAndPush() {
        HomeSettingsActivity settings = openSettings();
        assertEquals("设置", title(settings));
        Context app = RuntimeEnvironment.getApplication();

        // The first click turns push off everywhere: on the server (`msgNotice` 0), in
        // preferences, and in JPush. The second click turns all three back on.
        row(settings, PUSH).performClick();
        waitForServer(() -> me.msgNotice == 0);
        waitUntil(() -> !stored("preference_setting_on_off_news"));
        assertTrue(JPushInterface.isPushStopped(app));

        row(settings, PUSH).performClick();
        waitForServer(() -> me.msgNotice == 1);
        waitUntil(() -> stored("preference_setting_on_off_news"));
        assertFalse(JPushInterface.isPushStopped(app));

        row(settings, SMS).performClick();
        waitForServer(() -> me.smsNotice == 0);
        waitUntil(() -> !stored("preference_setting_on_off_phone"));
        // Turning SMS off leaves the push flag at 1, so the two switches are independent.
        assertEquals(1, me.msgNotice);
    }

    @Test
    public void refusedSwitchChangeKeepsStoredValue() {
        HomeSettingsActivity settings = openSettings();
        // An invalid token makes the server refuse the change. The stored switch stays true and
        // the server's `smsNotice` stays 1.
        SettingsPreferenceHelper.getIntance().setParam("my_info_token", "not-a-token", "");
        row(settings, SMS).performClick();
        waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stored("preference_setting_on_off_phone"));
        assertEquals(1, me.smsNotice);
    }

    @Test
    public void clearingCacheShowsNewSizeAndToast() throws IOException {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "glide/a.bin");
        cached.getParentFile().mkdirs();
        // Written before settings opens, because the size summary is computed when the screen is
        // built. 2048 bytes shows as "2.0KB".
        Files.write(cached.toPath(), new byte[2048]);
        HomeSettingsActivity settings = openSettings();
        TextView size = (TextView) row(settings, CACHE).findViewById(R.id.tv_summary);
        assertEquals("2.0KB", size.getText().toString());

        row(settings, CACHE).performClick();
        waitUntil(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        // After clearing, the summary reads "0B" and the cached file is gone.
        waitUntil(() -> "0B".equals(((TextView) row(settings, CACHE).findViewById(R.id.tv_summary)).getText().toString()));
        assertFalse(cached.exists());
    }

    @Test
    public void blacklistLoadsPageByPageAndRelievesTwoAtOnce() {
        HomeSettingsActivity settings = openSettings();
        long now = ServerState.now();
        User[] blacked = new User[12];
        for (int i = 0; i < blacked.length; i++) {
            blacked[i] = server.registerUser(newPhone(), "secret1", 2, "小美" + i, "160", "广东省-深圳市", "湖南省-长沙市", "1995-01-01", "IT-程序员");
            synchronized (server.state()) {
                // Entry i is timestamped `now - 60*(i+1)`, so `blacked[0]` is the newest. The list
                // puts the newest first, which is why "小美2" leads once entries 0 and 1 are
                // removed.
                server.state().blacklist.add(new ServerState.BlacklistEntry(me.uid, blacked[i].uid, now - 60 * (i + 1)));
            }
        }
        openPage(settings, BLACKLIST, "黑名单");
        final RecyclerView list = (RecyclerView) settings.findViewById(R.id.rv_list);
        // The first page holds 10 entries. Scrolling far past the end loads the next page,
        // bringing the total to 12.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);

        // a tick left when cancelling is gone when ticking again
        assertTrue(toolbar(settings).getMenu().performIdentifierAction(R.id.id_action_relieve, 0));
        // Scrolls to the top and runs the looper so that rows 0 to 2 are laid out and have view
        // holders to click.
        list.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(toolbar(settings).getMenu().performIdentifierAction(R.id.id_action_cancel, 0));

        // relieve: tick the first two rows; scrolled away, their rows are bound to others and the
        // two stay counted (delete shown); back, then confirm
        assertTrue(toolbar(settings).getMenu().performIdentifierAction(R.id.id_action_relieve, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Five rows' height, taken from the first child, scrolls the two ticked rows off screen so
        // that their views are rebound to other entries.
        int fiveRows = 5 * list.getChildAt(0).getHeight();
        list.scrollBy(0, fiveRows);
        assertTrue(toolbar(settings).getMenu().findItem(R.id.id_action_delete).isVisible());
        list.scrollBy(0, -fiveRows);
        assertTrue(toolbar(settings).getMenu().performIdentifierAction(R.id.id_action_delete, 0));

        waitUntil(() -> "已解除黑名单".equals(ShadowToast.getTextOfLatestToast()));
        // 12 − 2 = 10 entries remain both in the list and on the server, and neither removed uid
        // is left.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("小美2", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
        synchronized (server.state()) {
            assertEquals(10, server.state().blacklist.size());
            for (ServerState.BlacklistEntry e : server.state().blacklist) {
                assertFalse(e.toUid.equals(blacked[0].uid) || e.toUid.equals(blacked[1].uid));
            }
        }
    }

    /**
     * Returns the first feedback sent by the user, or null if none, reading under the server
     * state's monitor.
     */
    private static ServerState.Feedback feedbackOf(User user) {
        synchronized (server.state()) {
            for (ServerState.Feedback f : server.state().feedbacks) {
                if (f.uid.equals(user.uid)) {
                    return f;
                }
            }
            return null;
        }
    }

    @Test
    public void emptyFeedbackCannotBeSentAndTextAloneIsSent() {
        HomeSettingsActivity settings = openSettings();
        openPage(settings, FEEDBACK, "意见反馈");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With empty content, submit is disabled and `performIdentifierAction` returns false for
        // it.
        assertFalse(toolbar(settings).getMenu().findItem(R.id.id_action_submit).isEnabled());
        assertFalse(toolbar(settings).getMenu().performIdentifierAction(R.id.id_action_submit, 0));

        EditText content = (EditText) settings.findViewById(R.id.et_content);
        content.setText("希望多一些活动");
        assertTrue(toolbar(settings).getMenu().findItem(R.id.id_action_submit).isEnabled());
        content.setText("");
        assertFalse(toolbar(settings).getMenu().findItem(R.id.id_action_submit).isEnabled());

        content.setText("希望多一些活动");
        toolbar(settings).getMenu().performIdentifierAction(R.id.id_action_submit, 0);
        // After sending, the page closes back to the settings title, and the activity itself stays
        // open.
        waitUntil(() -> "设置".equals(title(settings)));
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        ServerState.Feedback sent = feedbackOf(me);
        assertEquals("希望多一些活动", sent.content);
        assertTrue(sent.pics.isEmpty());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void feedbackWithTwoPhotosUploadsThem() throws IOException {
        // Permission is granted and two images are placed in DCIM before the picker starts, so the
        // grid shows exactly two.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        for (String name : new String[]{"f1.png", "f2.png"}) {
            Files.write(new File(dcim, name).toPath(), Png.heart(60, 80, 0xf49ac1, 0xffffff));
        }
        HomeSettingsActivity settings = openSettings();
        openPage(settings, FEEDBACK, "意见反馈");
        ((EditText) settings.findViewById(R.id.et_content)).setText("照片加载慢");

        settings.findViewById(R.id.iv_feedback_photo).performClick();
        Intent pick = waitForStarted(settings);
        // The feedback picker allows at most 6 photos.
        assertEquals(6, pick.getIntExtra(PhotoSelectorActivity.KEY_MAX, 0));
        PhotoSelectorActivity picker = start(pick);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // The first `Button` in the picker confirms the two selections. Its result is handed back
        // and shows as two photo rows.
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        shadowOf(settings).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        RecyclerView photos = (RecyclerView) settings.findViewById(R.id.nrv_photos);
        assertEquals(2, photos.getAdapter().getItemCount());

        toolbar(settings).getMenu().performIdentifierAction(R.id.id_action_submit, 0);
        waitForServer(() -> feedbackOf(me) != null);
        ServerState.Feedback sent = feedbackOf(me);
        assertEquals("照片加载慢", sent.content);
        assertEquals(2, sent.pics.size());
        // Uploaded photos are stored as server URLs containing /static/upload_.
        assertTrue(sent.pics.get(0).contains("/static/upload_"));
        waitUntil(() -> "设置".equals(title(settings)));
    }

    @Test
    public void aboutOpensAgreementCopiesAccountAndTriesMarket() {
        HomeSettingsActivity settings = openSettings();
        openPage(settings, ABOUT, "关于我们");
        settings.findViewById(R.id.btn_agreement).performClick();
        assertEquals(AgreementActivity.class.getName(), waitForStarted(settings).getComponent().getClassName());

        settings.findViewById(R.id.rl_follow).performClick();
        AlertDialog follow = ShadowAlertDialog.getLatestAlertDialog();
        // The follow dialog shows the account, and its button copies it to the clipboard. It shows
        // the not-installed toast and closes the dialog.
        assertTrue(((TextView) follow.findViewById(R.id.tv_toast)).getText().toString().contains("demo_account_01"));
        follow.findViewById(R.id.btn_wechat).performClick();
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("demo_account_01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(follow.isShowing());

        // without a market app nothing opens; with one, this app's page there
        settings.findViewById(R.id.rl_liked).performClick();
        // With no activity resolving the market intent, the click starts nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + settings.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.market";
        store.activityInfo.name = "com.example.market.Details";
        // Registers an activity for the exact market intent. The second click starts it with this
        // app's details URI.
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(market, store);
        settings.findViewById(R.id.rl_liked).performClick();
        assertEquals(market.getData(), shadowOf(settings).getNextStartedActivity().getData());
    }

    @Test
    public void updateCheckShowsDialogUpToDateOrFailure() {
        HomeSettingsActivity settings = openSettings();
        // Version 2 is newer than the app, so a dialog appears. Version 1 is not newer, so the
        // check only toasts.
        server.setLatestVersion(2, "1.1", "http://127.0.0.1/jiaba.apk", "修复问题");
        row(settings, UPDATE).performClick();
        waitUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing();
        });
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        server.setLatestVersion(1, "1.0", "", "");
        row(settings, UPDATE).performClick();
        waitUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Points the API at port 1 on localhost, where the request fails. The toast then reports
        // the failure, and the property is reset so later tests reach the server again.
        System.setProperty("jiaba.api.server", "http://127.0.0.1:1/App");
        try {
            row(settings, UPDATE).performClick();
            waitUntil(() -> "检查失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("jiaba.api.server", server.baseUrl());
        }
    }

    @Test
    public void signOutClearsIdentityAndNextStartDoesNotLogIn() {
        HomeSettingsActivity settings = openSettings();
        // Logs in to chat first so that the test can check sign-out logs it out.
        HuanXinHelper.getInstance().login(me.md5Uid, me.token);
        settings.findViewById(R.id.btn_signout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.findViewById(R.id.btn_ok).performClick();

        assertEquals(LaunchActivity.class.getName(), waitForStarted(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        SettingsPreferenceHelper prefs = SettingsPreferenceHelper.getIntance();
        // Sign-out empties token, uid and md5 uid, which is why the next splash goes to launch and
        // does not log in to chat.
        assertEquals("", prefs.getString("my_info_token", ""));
        assertEquals("", prefs.getString("my_info_uid", ""));
        assertEquals("", prefs.getString("my_info_md5_uid", ""));
        assertNull(EMClient.getInstance().getCurrentUser());

        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(LaunchActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
