/*
 * Drives the profile-completion flow under Robolectric, from the avatar through the video step.
 * `signedIn` seeds the login preferences that registration would store. Photos are placed either
 * through MediaStore or as a file at the camera's output URI. Each test clicks through
 * `RegisterInfoEditActivity`, its dialogs and the screens it starts for a result, and hands each
 * result back by hand with `receiveResult`. The album test fills every row and then checks the
 * server's `User` and the stored avatar URL. The video tests cover a refused recording, skipping
 * to home, and preview playback with upload. Each started-for-result intent is taken with
 * `startedForResult` before the next click, so that later lookups see only the newer intent.
 */
package net.solvetra.jiaba;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.photoselector.ui.PhotoSelectorActivity;

import net.solvetra.cnlib.android.progress.RoundProgressPlayerButton;
import net.solvetra.jiaba.activity.HomeActivity;
import net.solvetra.jiaba.activity.RegisterInfoEditActivity;
import net.solvetra.jiaba.activity.VideoPreviewActivity;
import net.solvetra.jiaba.activity.VideoRecordActivity;
import net.solvetra.jiaba.activity.WelcomeActivity;
import net.solvetra.jiaba.constants.ValueConstants;
import net.solvetra.jiaba.server.Png;
import net.solvetra.jiaba.server.User;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: complete the profile after registering; the avatar from the album or the camera. */
public class ProfileTest extends AppTest {

    /** A registered user whose login is stored as registering stores it. */
    static User signedIn(int gender) {
        // Registers on the test server and stores token, md5 uid and gender under the keys the app
        // reads. Screens built afterwards act for this user without going through the register UI.
        // Gender is stored as an int with default 0; the album test passes 2 and the camera test
        // passes 1.
        User user = server.registerUser(newPhone(), "secret1", gender);
        SettingsPreferenceHelper prefs = SettingsPreferenceHelper.getIntance();
        prefs.setParam("my_info_token", user.token, "");
        prefs.setParam("my_info_md5_uid", user.md5Uid, "");
        prefs.setParam("my_info_gender", gender, 0);
        return user;
    }

    static void writeFile(File file, byte[] data) throws IOException {
        // Creates the parent directories first, because the MediaStore DATA path and the camera's
        // `EXTRA_OUTPUT` path can point into directories that do not exist yet. An already
        // existing directory makes `mkdirs` return false, and that result is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /** A photo as a camera app adds it: a MediaStore entry, then its file. */
    private static String addPhotoToDevice(byte[] png) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "me.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The insert yields the new entry's URI. The file path itself comes from querying the DATA
        // column, so the photo is written exactly where the provider says its file lives.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // The projection has one column, so index 0 is DATA. The test returns that path so it
            // can compare it later with the crop intent's data path.
            cursor.moveToFirst();
            writeFile(new File(cursor.getString(0)), png);
            return cursor.getString(0);
        }
    }

    /** The screen the activity started for a result, taken off both lists of started screens. */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        // A start for result also lands on the plain started list. Popping that copy keeps a later
        // `getNextStartedActivity` or `waitForStarted` from returning this stale intent.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Depth-first, pre-order search that returns the root itself if it matches, otherwise the
     * first match in child order, or null. The tests use it to reach the picker's `GridView` and
     * its first `Button` without knowing their ids.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void completeProfileWithAlbumPhotoOpensVideoVerification() throws Exception {
        User user = signedIn(2);
        String photo = addPhotoToDevice(Png.heart(300, 400, 0xf49ac1, 0xffffff));
        RegisterInfoEditActivity edit = Robolectric.buildActivity(RegisterInfoEditActivity.class).setup().get();

        edit.findViewById(R.id.btn_add_user_header).performClick();
        latestDialog().findViewById(R.id.btn_choose_phone).performClick();
        ShadowActivity.IntentForResult pick = startedForResult(edit);
        // 1104 is the request code the album choice must use; the crop request code on this path
        // is not checked.
        assertEquals(1104, pick.requestCode);
        // Granted before the picker starts, so the picker is allowed to query the device's images.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        final PhotoSelectorActivity picker = start(pick.intent);
        final GridView grid = (GridView) find(picker.getWindow().getDecorView(), GridView.class);
        // The grid fills only after the picker's image loading finishes, so clicking earlier would
        // hit an empty adapter.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() > 0;
            }
        });
        // Position 0 is the single photo added above.
        grid.performItemClick(null, 0, 0);
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        // Feeds the picker's result back to the editor under the original pick intent, which then
        // starts the crop request checked next.
        shadowOf(edit).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowActivity.IntentForResult crop = startedForResult(edit);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop works on the file at the path MediaStore assigned, which shows the picked photo
        // reached the editor unchanged.
        assertEquals(photo, crop.intent.getData().getPath());
        // An OK crop result with an empty intent is enough to count as an avatar, which hides the
        // hint.
        shadowOf(edit).receiveResult(crop.intent, RegisterInfoEditActivity.RESULT_OK, new Intent());
        assertEquals(View.GONE, edit.findViewById(R.id.tv_header_image_hint).getVisibility());

        edit.findViewById(R.id.rl_nicheng_layout).performClick();
        ((TextView) latestDialog().findViewById(R.id.edt_result)).setText("小美");
        latestDialog().findViewById(R.id.btn_ok).performClick();
        // Each wheel dialog is accepted as it opens, so the values saved are the wheels' initial
        // selections; for height that yields "160cm", as asserted below.
        for (int row : new int[]{R.id.rl_birthday_layout, R.id.rl_shengao_layout, R.id.rl_gongzuodi_layout,
                R.id.rl_laojia_layout, R.id.rl_job_layout}) {
            edit.findViewById(row).performClick();
            latestDialog().findViewById(R.id.cnlib_wheel_ok).performClick();
        }
        edit.findViewById(R.id.next).performClick();
        // Pressing next leads to an upload before the video screen starts, so the test waits for
        // the start rather than reading it at once.
        Intent video = waitForStarted(edit);
        assertEquals(VideoRecordActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(user.isProfileComplete());
        assertEquals("小美", user.nickname);
        assertEquals("160cm", user.high);
        assertEquals(user.avatar.url, SettingsPreferenceHelper.getIntance().getString("my_info_avatar_url", ""));
        // `read() >= 0` means the avatar URL served at least one byte instead of an empty stream.
        assertTrue(new URL(user.avatar.url).openStream().read() >= 0);

        // skip the video; the next start from the launcher opens the home screen
        VideoRecordActivity record = start(video);
        record.findViewById(R.id.next).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());
        // A fresh splash now routes to home, because the server reports the profile as complete.
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
    }

    @Test
    public void cameraPhotoIsCroppedAndFinishingWithoutPhotoIsRefused() throws Exception {
        signedIn(1);
        RegisterInfoEditActivity edit = Robolectric.buildActivity(RegisterInfoEditActivity.class).setup().get();
        // Next with no avatar is refused with a toast before any other check.
        edit.findViewById(R.id.next).performClick();
        assertEquals("请上传形象照", ShadowToast.getTextOfLatestToast());

        // a camera left without a photo leaves none to upload
        edit.findViewById(R.id.iv_user_header_image).performClick();
        latestDialog().findViewById(R.id.btn_take_photo).performClick();
        // A canceled camera result with null data must not count as a photo, so next is still
        // refused.
        shadowOf(edit).receiveResult(startedForResult(edit).intent, RegisterInfoEditActivity.RESULT_CANCELED, null);
        edit.findViewById(R.id.next).performClick();
        assertEquals("请上传形象照", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.iv_user_header_image).performClick();
        latestDialog().findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = startedForResult(edit);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test writes the image to the capture intent's `EXTRA_OUTPUT` URI, which is the file
        // the app reads after the camera returns.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeFile(new File(photo.getPath()), Png.heart(200, 200, 0x6fa8dc, 0xffffff));
        // The camera result carries null data, so the app has to rely on the output URI it chose;
        // the crop request then uses code 1203 on that same URI.
        shadowOf(edit).receiveResult(camera.intent, RegisterInfoEditActivity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = startedForResult(edit);
        assertEquals(1203, crop.requestCode);
        assertEquals(photo, crop.intent.getData());
    }

    @Test
    public void recordingIsRefusedByTheLicenceAndSkippingGoesHome() {
        // No login is seeded here; the test expects the recording click to show the plug-in toast
        // and start nothing.
        VideoRecordActivity record = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        record.findViewById(R.id.shipin_pa_she).performClick();
        assertEquals("插件没有初始化", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(record).getNextStartedActivity());
        record.findViewById(R.id.next).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void previewPlaysTheRecordedClipAndUploadsItThenGoesHome() throws Exception {
        User user = signedIn(1);
        // The clip and its cover are written at the temp paths the preview reads. `addMediaInfo`
        // registers the clip with a 3000 ms duration and no preparation delay, so Robolectric's
        // MediaPlayer can prepare it.
        String clipPath = ValueConstants.AppNames.TEMP_VIDEO_PATH + "/vd_temp.mp4";
        byte[] clip = "a recorded clip".getBytes("UTF-8");
        writeFile(new File(clipPath), clip);
        writeFile(new File(ValueConstants.AppNames.TEMP_IMAGE_PATH + "/vd_pic_temp.jpg"), Png.heart(480, 480, 0x6fa8dc, 0xffffff));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clipPath), new ShadowMediaPlayer.MediaInfo(3000, 0));
        VideoRecordActivity record = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        // `actionStart` is called with `record` as its context, so the resulting intent is taken
        // from `record`'s shadow and started by hand.
        VideoPreviewActivity.actionStart(record, 1, true, false);
        VideoPreviewActivity preview = start(shadowOf(record).getNextStartedActivity());

        final RoundProgressPlayerButton play = (RoundProgressPlayerButton) preview.findViewById(R.id.rppb_progress);
        play.performClick();
        // Playback begins asynchronously after the click. The cover image is checked only once the
        // button reports playing.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return play.isPlaying();
            }
        });
        assertEquals(View.GONE, preview.findViewById(R.id.iv_video_pic).getVisibility());

        // Next uploads the clip; the server then marks `videoStatus` "2" and the URL is stored
        // locally.
        preview.findViewById(R.id.next).performClick();
        assertEquals(HomeActivity.class.getName(), waitForStarted(preview).getComponent().getClassName());
        assertEquals("2", user.videoStatus);
        assertEquals(user.videoUrl, SettingsPreferenceHelper.getIntance().getString("my_info_video_url", ""));
        byte[] served = new byte[clip.length];
        // `readFully` fails if fewer bytes are served, so together with the array check the served
        // clip must match byte for byte.
        new DataInputStream(new URL(user.videoUrl).openStream()).readFully(served);
        assertArrayEquals(clip, served);
    }
}
