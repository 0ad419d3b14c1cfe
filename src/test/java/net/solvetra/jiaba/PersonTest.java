/*
 * Tests the me tab and the screens it opens (album, base info, important items, avatar, house,
 * identity and bride price) against the test server. signedIn builds a complete profile on the
 * server and stores its token and gender as a login would, so no login screen is needed. Screens
 * started for a result are started by hand, and their result is handed back to the parent with
 * receiveResult. Helpers poll for text, finishing and dismissed dialogs; pick drives a wheel
 * column; takePhoto plays the camera by writing a PNG to the requested file.
 */
package net.solvetra.jiaba;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;

import net.solvetra.jiaba.activity.HomeActivity;
import net.solvetra.jiaba.activity.HomeAlbumPageActivity;
import net.solvetra.jiaba.activity.HomePersonBaseinfoActivity;
import net.solvetra.jiaba.activity.HomePersonEditActivity;
import net.solvetra.jiaba.activity.HomePersonHeaderActivity;
import net.solvetra.jiaba.activity.HomePersonHouseActivity;
import net.solvetra.jiaba.activity.HomePersonIdentityActivity;
import net.solvetra.jiaba.adapter.HomeAlbumAddAdapter;
import net.solvetra.jiaba.server.Png;
import net.solvetra.jiaba.server.User;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import static net.solvetra.jiaba.RegisterTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13, me: the me tab, base info, important items, avatar, house, identity, bride price. */
public class PersonTest extends AppTest {

    /** Signed in as logging in leaves it: a complete profile, its token and gender stored. */
    private static User signedIn(int gender, int photos) {
        // A complete profile, so the me tab loads fully; only gender and the number of album
        // photos vary.
        User me = server.registerUser(newPhone(), "secret1", gender, "小雨", "165cm", "北京-东城区", "湖南-长沙",
                "1992-05-01", "IT-程序员");
        for (int i = 0; i < photos; i++) {
            // Each photo is published as its own PNG named by uid and index. Its URL is stored as
            // a photo with a fresh id, under the state's lock like every other write to it here.
            String url = server.publish("me_" + me.uid + "_" + i + ".png", "image/png", Png.heart(40, 40, 0x6fa8dc, 0xffffff));
            synchronized (server.state()) {
                me.photos.add(new User.Photo(server.state().newPhotoId(), url, ""));
            }
        }
        // Token and gender as login stores them; the me tab reads them instead of logging in.
        SettingsPreferenceHelper.getIntance().setParam("my_info_token", me.token, "");
        SettingsPreferenceHelper.getIntance().setParam("my_info_gender", gender, 0);
        return me;
    }

    /** The home screen on the me tab, loaded. */
    private static HomeActivity meTab(User me) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(R.id.rb_home_person)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The nickname appears only once the profile has loaded, so it serves as the loaded
        // signal.
        waitForText(home, R.id.tv_name, me.nickname);
        return home;
    }

    private static void waitForText(final Activity activity, final int id, final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls because the text is set from an asynchronous load.
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }

    /** The row at position of a list, laid out. */
    private static View row(Activity activity, int listId, int position) {
        RecyclerView rv = (RecyclerView) activity.findViewById(listId);
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolls first, since an unbound far row has no view holder.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ShadowActivity.IntentForResult startedForResult(final Activity activity) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the start queued until it appears, since it may come from an async
                // callback.
                return shadowOf(activity).peekNextStartedActivityForResult() != null;
            }
        });
        // Also takes the same start off the plain started-activity queue, so a later
        // waitForStarted does not find this one.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static AlertDialog latestDialog() {
        // The most recently shown alert dialog, which the steps below treat as the one just
        // opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void meTabShowsMyProfileAlbumAndItemsAndFollowsChanges() throws IOException {
        final User me = signedIn(2, 7);
        synchronized (server.state()) {
            // QQ and keys are set on the server before the tab loads, so the loaded rows show
            // them.
            me.qq = "12345678";
            me.leftKeys = 9;
        }
        HomeActivity home = meTab(me);
        assertEquals("UID：" + me.uid, ((TextView) home.findViewById(R.id.tv_uid)).getText().toString());
        // The key count comes from the server's leftKeys: 9.
        assertEquals("我的钥匙：9把", ((TextView) home.findViewById(R.id.tv_account_keys)).getText().toString());
        // five photos after the add cell
        assertEquals(6, ((RecyclerView) home.findViewById(R.id.rv_album)).getAdapter().getItemCount());
        // Row 0 is the bride price item; for a woman (gender 2) it reads as the price she expects.
        assertEquals("我期望的彩礼", ((TextView) row(home, R.id.rv_important, 0).findViewById(R.id.tv_important_name)).getText().toString());
        // Row 6 shows the QQ number on its action button.
        assertEquals("12345678", ((TextView) row(home, R.id.rv_important, 6).findViewById(R.id.btn_important_action)).getText().toString());

        SettingsPreferenceHelper.getIntance().setParam("my_info_nickname", "小雪", "");
        // Changing the nickname preference updates the name at once, with no reload, so the tab
        // follows preference changes.
        assertEquals("小雪", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());

        // a photo added on the album page shows first when back
        home.findViewById(R.id.tv_album_more).performClick();
        ShadowActivity.IntentForResult more = startedForResult(home);
        HomeAlbumPageActivity album = start(more.intent);
        // The album page's title counts all seven server photos.
        waitForText(album, R.id.tv_title, "我的相册(7)");
        // Row 0 is the add cell; tapping it offers the camera.
        row(album, R.id.rv_list, 0).findViewById(R.id.iv_photo).performClick();
        latestDialog().findViewById(R.id.btn_take_photo).performClick();
        takePhoto(album, 60);
        // The new photo is uploaded, and the count rises to eight.
        waitForText(album, R.id.tv_title, "我的相册(8)");
        album.onBackPressed();
        // Hands the album page's result back to the home screen, as returning from it would.
        shadowOf(home).receiveResult(more.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        HomeAlbumAddAdapter shown = (HomeAlbumAddAdapter) ((RecyclerView) home.findViewById(R.id.rv_album)).getAdapter();
        // The tab still shows five photos, and the first is the new one, which the server now
        // lists first.
        assertEquals(5, shown.getList().size());
        assertEquals(me.photos.get(0).url, shown.getList().get(0).getOriginalPath());
    }

    @Test
    public void albumBackFromTheAlbumPageAfterTheMeTabFailedToLoadLeavesTheTabWorking() {
        // A token the server doesn't know makes the me tab's load fail.
        SettingsPreferenceHelper.getIntance().setParam("my_info_token", "no-such-token", "");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(R.id.rb_home_person)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the failed load's loading dialog to close before using the tab.
        waitForLoaded();
        home.findViewById(R.id.tv_album_more).performClick();
        ShadowActivity.IntentForResult more = startedForResult(home);
        PhotoModel photo = new PhotoModel(0, server.publish("back.png", "image/png", Png.heart(40, 40, 0x6fa8dc, 0xffffff)));
        // A result like the album page's: a "photos" list holding one published picture.
        Intent back = new Intent().putExtra("photos", new ArrayList<PhotoModel>(Collections.singletonList(photo)));
        shadowOf(home).receiveResult(more.intent, Activity.RESULT_OK, back);
        // Receiving it after the failed load leaves the home screen open.
        assertFalse(home.isFinishing());
    }

    @Test
    public void savingAnAvatarThatDoesNotLoadSaysSo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePersonHeaderActivity.class)
                .putExtra("header_url", server.baseUrl() + "/static/no_such_avatar.png");
        HomePersonHeaderActivity header = Robolectric.buildActivity(HomePersonHeaderActivity.class, intent).setup().get();
        header.findViewById(R.id.btn_change).performClick();
        latestDialog().findViewById(R.id.btn_save).performClick();
        waitForToast("保存失败，请重试");
        // The failure closes the save dialog as well as showing the toast.
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void preferenceListenersGetTheValueABatchReplaces() {
        SettingsPreferenceHelper prefs = SettingsPreferenceHelper.getIntance();
        prefs.setParam("my_info_nickname", "小雨", "");
        final Object[] seen = new Object[2];
        SettingsPreferenceHelper.OnPreferenceChangedListener listener = new SettingsPreferenceHelper.OnPreferenceChangedListener() {
            @Override
            public void onPreferenceChanged(String key, Object newValue, Object oldValue) {
                seen[0] = newValue;
                seen[1] = oldValue;
            }
        };
        prefs.addOnPreferenceChangedListener(listener);
        // A batch put must still call listeners with each key's new and old values: here the
        // nickname goes from 小雨 to 小雪.
        prefs.putParams(Collections.<String, Object>singletonMap("my_info_nickname", "小雪"));
        prefs.removeOnPreferenceChangedListener(listener);
        assertEquals("小雪", seen[0]);
        assertEquals("小雨", seen[1]);
    }

    private static void waitForFinish(final Activity activity) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screens finish themselves after an async submit, so this polls.
                return activity.isFinishing();
            }
        });
    }

    /** Waits until the loading dialog (the latest dialog) is gone. */
    private static void waitForLoaded() {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Relies on the loading dialog being the latest dialog shown.
                return !latestDialog().isShowing();
            }
        });
    }

    /** Turns a wheel's column to the entry shown as text, as a finger would. */
    private static void pick(AlertDialog wheel, int column, String text) {
        // Each column of the wheel dialog is a NumberPicker child of cnlib_wheel_columns, in
        // column order.
        NumberPicker picker = (NumberPicker) ((ViewGroup) wheel.findViewById(R.id.cnlib_wheel_columns)).getChildAt(column);
        int old = picker.getValue();
        // The text must be one of the column's displayed values; the picker's value is its index
        // among them.
        int index = Arrays.asList(picker.getDisplayedValues()).indexOf(text);
        picker.setValue(index);
        // setValue from code does not call the change listener, so the listener is called by hand
        // as a swipe would; the dialog's selection follows it.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, index);
    }

    /** Takes a photo with the camera the activity started: a picture at the file it asked for. */
    private static void takePhoto(Activity activity, int width) throws IOException {
        ShadowActivity.IntentForResult camera = startedForResult(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent names the file to write in EXTRA_OUTPUT, and the picture is written
        // there.
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The requested directory may not exist yet.
        shot.getParentFile().mkdirs();
        Files.write(shot.toPath(), Png.heart(width, width, 0xf49ac1, 0xffffff));
        // With EXTRA_OUTPUT given, the picture is in the file, so the result carries no data
        // intent.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void baseInfoChangesAreSavedAndBackWithChangesAsksFirst() {
        final User me = signedIn(1, 0);
        HomeActivity home = meTab(me);
        home.findViewById(R.id.rl_item_baseinfo).performClick();
        HomePersonBaseinfoActivity info = start(waitForStarted(home));
        synchronized (server.state()) {
            // The job must stay as the server has it after the submit, which shows only edited
            // fields are sent.
            me.job = "教育-教师";// changed elsewhere meanwhile; not changed here, so not sent
        }

        row(info, R.id.rv_list, 0).performClick();
        ((TextView) latestDialog().findViewById(R.id.edt_result)).setText("小林");
        latestDialog().findViewById(R.id.btn_ok).performClick();
        row(info, R.id.rv_list, 4).performClick();
        // Row 4 is height, set to 180cm on the wheel.
        pick(latestDialog(), 0, "180cm");
        latestDialog().findViewById(R.id.cnlib_wheel_ok).performClick();
        row(info, R.id.rv_list, 8).performClick();
        // Row 8's wheel is confirmed untouched; the server later holds 3000-5000元 as monthly
        // income, so that is the value it starts on.
        latestDialog().findViewById(R.id.cnlib_wheel_ok).performClick();
        assertEquals("180cm", ((TextView) row(info, R.id.rv_list, 4).findViewById(R.id.tv_result)).getText().toString());
        // Any change enables the submit menu item.
        assertTrue(shadowOf(info).getOptionsMenu().findItem(R.id.id_action_submit).isEnabled());

        info.onBackPressed();
        // Back with unsubmitted changes does not leave; it asks first.
        assertFalse(info.isFinishing());
        assertEquals("您修改的内容尚未提交，是否提交？", ((TextView) latestDialog().findViewById(R.id.tv_toast)).getText().toString());
        // Confirming submits the changes, and the screen finishes when the server answers.
        latestDialog().findViewById(R.id.btn_ok).performClick();
        waitForFinish(info);
        synchronized (server.state()) {
            assertEquals("小林", me.nickname);
            assertEquals("180cm", me.high);
            assertEquals("3000-5000元", me.monthlyIncome);
            assertEquals("教育-教师", me.job);
        }
        // The submit also updates the stored height and the name on the me tab.
        assertEquals("180cm", SettingsPreferenceHelper.getIntance().getString("my_info_high", ""));
        assertEquals("小林", text(home, R.id.tv_name));
    }

    @Test
    public void importantItemLoadsIsSubmittedAndEarnsKeysTheFirstTimeOnly() {
        User me = signedIn(1, 0);
        // The starting key count, to measure the reward against.
        int keys = me.leftKeys;
        HomeActivity home = meTab(me);
        // Row 2 opens the important item's text editor for a result.
        row(home, R.id.rv_important, 2).performClick();
        ShadowActivity.IntentForResult opened = startedForResult(home);
        HomePersonEditActivity edit = start(opened.intent);
        shadowOf(Looper.getMainLooper()).idle();
        TextView input = (TextView) edit.findViewById(R.id.edt_text);
        MenuItem submit = shadowOf(edit).getOptionsMenu().findItem(R.id.id_action_submit);
        assertEquals("", input.getText().toString());
        // Submit stays disabled while the text is empty and turns on with the first character.
        assertFalse(submit.isEnabled());
        input.setText("父母退休，有一个妹妹");
        assertTrue(submit.isEnabled());
        shadowOf(edit).clickMenuItem(R.id.id_action_submit);
        waitForFinish(edit);
        shadowOf(home).receiveResult(opened.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The first submit of this item returns a result that makes the tab show a two-key reward,
        // and the server adds the two keys.
        assertEquals("恭喜你获得2把钥匙", ((TextView) latestDialog().findViewById(R.id.tv_hint)).getText().toString());
        assertEquals(keys + 2, me.leftKeys);

        latestDialog().findViewById(R.id.btn_cancel).performClick();
        row(home, R.id.rv_important, 2).performClick();
        edit = start(startedForResult(home).intent);
        input = (TextView) edit.findViewById(R.id.edt_text);
        // The saved text is loaded back into the editor.
        assertEquals("父母退休，有一个妹妹", input.getText().toString());
        input.append("，都很健康");
        shadowOf(edit).clickMenuItem(R.id.id_action_submit);
        waitForFinish(edit);
        // A second submit only edits: it returns CANCELED with a success toast, and the server
        // keeps the key count at keys + 2.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        assertEquals("更改成功！", ShadowToast.getTextOfLatestToast());
        synchronized (server.state()) {
            assertEquals("父母退休，有一个妹妹，都很健康", me.familyDesc);
            assertEquals(keys + 2, me.leftKeys);
        }
    }

    @Test
    public void avatarFromTheCameraAndFromMyAlbumIsUploadedAndShown() throws IOException {
        final User me = signedIn(1, 2);
        HomeActivity home = meTab(me);
        home.findViewById(R.id.civ_header).performClick();
        ShadowActivity.IntentForResult opened = startedForResult(home);
        HomePersonHeaderActivity header = start(opened.intent);

        // A one-slot array, so the condition below reads each new baseline.
        final String[] before = {me.avatar.url};
        header.findViewById(R.id.btn_change).performClick();
        latestDialog().findViewById(R.id.btn_take_photo).performClick();
        // A 120-pixel camera shot, which then goes to cropping.
        takePhoto(header, 120);
        ShadowActivity.IntentForResult crop = startedForResult(header);
        assertEquals(1203, crop.requestCode);
        // A crop answered OK with an empty intent is enough for the upload to go ahead.
        shadowOf(header).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        Callable<Boolean> avatarChanged = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server.state()) {
                    // The server's avatar has changed, and the stored avatar URL preference
                    // matches it.
                    return !me.avatar.url.equals(before[0])
                            && me.avatar.url.equals(SettingsPreferenceHelper.getIntance().getString("my_info_avatar_url", ""));
                }
            }
        };
        waitUntil(avatarChanged);

        before[0] = me.avatar.url;
        header.findViewById(R.id.btn_change).performClick();
        // Choosing from the album the server holds, whose photos are the 40-pixel ones from
        // signedIn.
        latestDialog().findViewById(R.id.btn_choose_service).performClick();
        ShadowActivity.IntentForResult choose = startedForResult(header);
        HomeAlbumPageActivity album = start(choose.intent);
        final RecyclerView photos = (RecyclerView) album.findViewById(R.id.rv_list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.ViewHolder first = photos.findViewHolderForAdapterPosition(0);
                // loaded, not the placeholder
                return first != null && !(((ImageView) first.itemView.findViewById(R.id.iv_photo)).getDrawable() instanceof BitmapDrawable);
            }
        });
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_photo).performClick();
        waitForFinish(album);
        // The picked photo goes back to the avatar screen, which then starts its crop again.
        shadowOf(header).receiveResult(choose.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        crop = startedForResult(header);
        shadowOf(header).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        waitUntil(avatarChanged);
        header.findViewById(R.id.btn_change).performClick();
        // Saving the current avatar to the phone reports success this time.
        latestDialog().findViewById(R.id.btn_save).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "头像已保存到手机".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        header.onBackPressed();
        byte[] shown = shadowOf(header).getResultIntent().getByteArrayExtra("header_bytes");
        // Back returns the avatar's bytes. Their width is 40, so the album photo, not the
        // 120-pixel camera shot, is the avatar now.
        assertEquals(40, BitmapFactory.decodeByteArray(shown, 0, shown.length).getWidth());
        shadowOf(home).receiveResult(opened.intent, shadowOf(header).getResultCode(), shadowOf(header).getResultIntent());
        // The me tab shows the returned 40-pixel image.
        assertEquals(40, ((BitmapDrawable) ((ImageView) home.findViewById(R.id.civ_header)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void housePhotosAreAddedSubmittedAndShownOnReload() throws IOException {
        final User me = signedIn(1, 0);
        HomeActivity home = meTab(me);
        // Row 1 opens the house photos screen for a result.
        row(home, R.id.rv_important, 1).performClick();
        ShadowActivity.IntentForResult opened = startedForResult(home);
        // Kept as a controller so the screen can be recreated.
        ActivityController<HomePersonHouseActivity> controller = Robolectric.buildActivity(HomePersonHouseActivity.class, opened.intent).setup();
        // Waits for the house photos to load.
        waitForLoaded();
        row(controller.get(), R.id.rv_list, 0).findViewById(R.id.iv_photo).performClick();
        latestDialog().findViewById(R.id.btn_take_photo).performClick();
        // the screen recreated (a rotation) while the camera is open still takes the photo
        HomePersonHouseActivity house = controller.recreate().get();
        waitForLoaded();
        takePhoto(house, 80);
        assertEquals(2, ((RecyclerView) house.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        shadowOf(house).clickMenuItem(R.id.id_action_submit);
        waitForFinish(house);
        // the submit's loading dialog, shown as the upload's closed, is closed too
        assertFalse(latestDialog().isShowing());
        // A first house submission returns two earned keys in add_keys.
        assertEquals(2, shadowOf(house).getResultIntent().getIntExtra("add_keys", 0));

        // Reopening with the same intent loads what the server now holds.
        HomePersonHouseActivity again = start(opened.intent);
        waitForLoaded();
        HomeAlbumAddAdapter shown = (HomeAlbumAddAdapter) ((RecyclerView) again.findViewById(R.id.rv_list)).getAdapter();
        synchronized (server.state()) {
            assertEquals(1, me.house.size());
            // The server keeps one house photo, and the reload shows its URL first.
            assertEquals(me.house.get(0).url, shown.getList().get(0).getOriginalPath());
        }
    }

    @Test
    public void identityWithItsPhotoIsSubmittedAndShowsUnderReview() throws IOException {
        User me = signedIn(2, 0);
        HomeActivity home = meTab(me);
        // An unverified user's item invites verification.
        assertEquals("去认证", text(home, R.id.tv_shenfen_right));
        home.findViewById(R.id.rl_item_identity).performClick();
        HomePersonIdentityActivity identity = start(waitForStarted(home));
        waitForLoaded();
        // after the sample, the add cell
        row(identity, R.id.rv_list, 1).findViewById(R.id.iv_photo).performClick();
        latestDialog().findViewById(R.id.btn_take_photo).performClick();
        takePhoto(identity, 80);
        // The sample, the new photo and the add cell make three items.
        assertEquals(3, ((RecyclerView) identity.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        ((TextView) identity.findViewById(R.id.edt_name)).setText("王小雨");
        ((TextView) identity.findViewById(R.id.edt_id_card)).setText("110101199205011234");
        identity.findViewById(R.id.btn_submit).performClick();
        waitForFinish(identity);
        synchronized (server.state()) {
            // The server stores the name and the single photo, with status "2", which the tab then
            // shows as under review.
            assertEquals("2", me.identityStatus);
            assertEquals("王小雨", me.identityName);
            assertEquals(1, me.identityPics.size());
        }
        assertEquals("审核中", text(home, R.id.tv_shenfen_right));
    }

    @Test
    public void bridePriceIsSetOnTheWheelOfMyGender() {
        final User me = signedIn(2, 0);
        HomeActivity home = meTab(me);
        // Row 0 opens a wheel dialog for the bride price, not a new screen.
        row(home, R.id.rv_important, 0).performClick();
        // This option is on the wheel offered to a woman.
        pick(latestDialog(), 0, "不要彩礼");
        latestDialog().findViewById(R.id.cnlib_wheel_ok).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The choice is saved through the server and stored in the my_info_bride
                // preference.
                return "不要彩礼".equals(SettingsPreferenceHelper.getIntance().getString("my_info_bride", ""));
            }
        });
        synchronized (server.state()) {
            assertEquals("不要彩礼", me.bride);
        }
        assertEquals("不要彩礼", ((TextView) row(home, R.id.rv_important, 0).findViewById(R.id.btn_important_action)).getText().toString());
    }

    @Test
    public void aManSetsTheBridePriceHeGives() {
        HomeActivity home = meTab(signedIn(1, 0));
        View bride = row(home, R.id.rv_important, 0);
        // A man's row names the price he can give.
        assertEquals("我能给的彩礼", ((TextView) bride.findViewById(R.id.tv_important_name)).getText().toString());
        bride.performClick();
        NumberPicker wheel = (NumberPicker) ((ViewGroup) latestDialog().findViewById(R.id.cnlib_wheel_columns)).getChildAt(0);
        // His wheel starts with the option of following the woman's requirement.
        assertEquals("按女方要求", wheel.getDisplayedValues()[0]);
    }
}
