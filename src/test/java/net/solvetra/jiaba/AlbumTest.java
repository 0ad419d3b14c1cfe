/*
 * Tests of the album screen under Robolectric. Helpers publish PNG photos to the test server and
 * attach them to a user. They store a token to sign in, open HomeAlbumPageActivity through an
 * ActivityController, and then poll with waitUntil until the title, the adapter list or the
 * server's photo list reaches an expected state. Results from screens the album starts (picker,
 * camera, preview) are fed back by hand with receiveResult or onActivityResult. Each read or
 * change of a user's photo list takes the server.state() lock, because the server answers requests
 * on other threads.
 */
package net.solvetra.jiaba;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import net.solvetra.cnlib.java.executor.JobExecutor;
import net.solvetra.cnlib.ui.PhotoPreviewPageActivity;
import net.solvetra.jiaba.activity.ActivityFactory;
import net.solvetra.jiaba.activity.HomeAlbumPageActivity;
import net.solvetra.jiaba.adapter.HomeAlbumPageAdapter;
import net.solvetra.jiaba.server.Png;
import net.solvetra.jiaba.server.User;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13, the album: my album paged, adding from the picker and the camera, the preview. */
public class AlbumTest extends AppTest {

    /** A signed-in user (stored token) whose album holds n photos, newest first. */
    private User signedInWithPhotos(int n) {
        // Only the token is stored, under the same key AppTest.signIn uses. That is enough for the
        // album to treat this user as "me".
        User me = withPhotos(n);
        SettingsPreferenceHelper.getIntance().setParam("my_info_token", me.token, "");
        return me;
    }

    private User withPhotos(int n) {
        User u = server.registerUser(newPhone(), "secret1", 1);
        for (int i = 0; i < n; i++) {
            // Each photo gets its own file name, built from uid and index, so albums of different
            // users and tests never share a published URL.
            String url = server.publish("album_" + u.uid + "_" + i + ".png", "image/png", Png.heart(40, 40, 0x6fa8dc, 0xffffff));
            // The lock is needed because the server's request threads read this same list.
            synchronized (server.state()) {
                u.photos.add(new User.Photo(server.state().newPhotoId(), url, ""));
            }
        }
        return u;
    }

    /** The album page as the me tab (or another user's home page) opens it. */
    private HomeAlbumPageActivity openAlbum(User owner, String title) {
        return albumController(owner, title).get();
    }

    private ActivityController<HomeAlbumPageActivity> albumController(User owner, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeAlbumPageActivity.class);
        intent.putExtra("title_text", title);
        intent.putExtra("user_token", owner.token);
        // setup() runs the whole create/start/resume sequence.
        ActivityController<HomeAlbumPageActivity> controller = Robolectric.buildActivity(HomeAlbumPageActivity.class, intent).setup();
        // The title reads title plus "(count)", for example "…(25)" for 25 photos. It only matches
        // once the album's first answer has arrived.
        waitForText(controller.get(), R.id.tv_title, title + "(" + owner.photos.size() + ")");
        return controller;
    }

    private static void waitForText(final Activity activity, final int id, final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }

    private static HomeAlbumPageAdapter adapter(Activity album) {
        return (HomeAlbumPageAdapter) ((RecyclerView) album.findViewById(R.id.rv_list)).getAdapter();
    }

    /** The grid cell at adapter position, laid out. */
    private static View cell(Activity album, int position) {
        RecyclerView rv = (RecyclerView) album.findViewById(R.id.rv_list);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        // Scrolling there and idling the main looper first ensures the holder exists.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_photo);
    }

    private static void waitForServerAlbum(final User owner, final int size) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server.state()) {
                    return owner.photos.size() == size;
                }
            }
        });
    }

    @Test
    public void myAlbumLoadsPageByPage() {
        User me = signedInWithPhotos(25);
        final HomeAlbumPageActivity album = openAlbum(me, "我的相册");
        // Only a first page of 20 of the 25 photos loads at first.
        assertEquals(20, adapter(album).getList().size());
        RecyclerView rv = (RecyclerView) album.findViewById(R.id.rv_list);
        // Scrolling far past the end reaches the last cell, which makes the album ask for the next
        // page.
        rv.scrollBy(0, 100000);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(album).getList().size() == 25;
            }
        });
        // The 25th item matching the server's 25th photo shows the second page was appended in
        // server order.
        assertEquals(me.photos.get(24).url, adapter(album).getList().get(24).getOriginalPath());
    }

    /** Taps the add cell and, in its dialog, the button of the given id; returns what it started. */
    private static Intent addFrom(Activity album, int buttonId) {
        // In one's own album, position 0 is the add cell, so photos start at position 1
        // (preview(album, 1) shows "1 / 25").
        cell(album, 0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(buttonId).performClick();
        return waitForStarted(album);
    }

    private static File image(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), Png.heart(60, 80, 0xf49ac1, 0xffffff));
        return file;
    }

    @Test
    public void photosChosenInThePickerUploadAndShow() throws IOException {
        // Without this permission the picker could not list the pictures written to DCIM.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            image(dcim, name);
        }
        User me = signedInWithPhotos(2);
        HomeAlbumPageActivity album = openAlbum(me, "我的相册");

        // the picker left without a choice: nothing is sent
        Intent pick = addFrom(album, R.id.btn_choose_phone);
        PhotoSelectorActivity leftPicker = start(pick);
        leftPicker.onBackPressed();
        // The picker's own result code and intent are handed back, as Android would deliver them.
        shadowOf(album).receiveResult(pick, shadowOf(leftPicker).getResultCode(), shadowOf(leftPicker).getResultIntent());
        // The latest alert dialog is the add chooser. It must be closed, with no further dialog
        // opened for an upload.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        pick = addFrom(album, R.id.btn_choose_phone);
        assertEquals(9, pick.getIntExtra(PhotoSelectorActivity.KEY_MAX, 0));
        final PhotoSelectorActivity picker = start(pick);
        // The grid is polled until it lists exactly the three DCIM pictures.
        final GridView grid = find(picker, GridView.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == 3;
            }
        });
        // Positions 0 and 2 are selected, so two photos are sent. The album grows from 2 to 4.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        // The first Button in the window, in depth-first order, is taken as the picker's confirm
        // button.
        find(picker, Button.class).performClick();
        shadowOf(album).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        waitForServerAlbum(me, 4);
        waitForText(album, R.id.tv_title, "我的相册(4)");
        // The newest upload comes first, both on the server and in the adapter.
        assertTrue(me.photos.get(0).url.contains("/static/upload_"));
        assertEquals(me.photos.get(0).url, adapter(album).getList().get(0).getOriginalPath());
    }

    /** Opens the camera from the album and writes the photo where it was asked to. */
    private static Intent shoot(Activity album) throws IOException {
        Intent camera = addFrom(album, R.id.btn_take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The file is written at the EXTRA_OUTPUT path the album asked for, as a camera app would
        // do.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        image(shot.getParentFile(), shot.getName());
        return camera;
    }

    @Test
    public void cameraPhotoUploadsAndShows() throws IOException {
        User me = signedInWithPhotos(1);
        ActivityController<HomeAlbumPageActivity> controller = albumController(me, "我的相册");
        HomeAlbumPageActivity album = controller.get();
        // The data intent is null, as a camera returns when it has been given EXTRA_OUTPUT.
        shadowOf(album).receiveResult(shoot(album), Activity.RESULT_OK, null);
        waitForServerAlbum(me, 2);
        waitForText(album, R.id.tv_title, "我的相册(2)");

        // the album recreated (a rotation) while the camera is open still uploads its photo
        shoot(album);
        // recreate() destroys the album and builds a new instance. The result is then delivered
        // straight to that new instance, so the upload depends on what the recreated album kept of
        // the pending shot.
        album = controller.recreate().get();
        album.onActivityResult(1202, Activity.RESULT_OK, null);
        waitForServerAlbum(me, 3);
        waitForText(album, R.id.tv_title, "我的相册(3)");
    }

    /** Lets requests in flight (the preview's preload) answer. */
    private static void settle() {
        // Ten rounds of 100 ms of looper time and a 50 ms real sleep advance the looper clock by
        // about 1 s. This lets background answers post their results to the main thread.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the photo at adapter position and opens the preview it starts. */
    private static PhotoPreviewPageActivity preview(Activity album, int position) {
        cell(album, position).performClick();
        PhotoPreviewPageActivity preview = start(waitForStarted(album));
        settle();
        return preview;
    }

    @Test
    public void photoDeletedFromThePreviewGoesFromServerAndAlbum() {
        User me = signedInWithPhotos(3);
        // Photos are newest first. Index 1 is the second photo, which is at adapter position 2
        // because the add cell holds position 0.
        String deleted = me.photos.get(1).id;
        HomeAlbumPageActivity album = openAlbum(me, "我的相册");
        cell(album, 2).performClick();
        Intent opened = waitForStarted(album);
        PhotoPreviewPageActivity preview = start(opened);
        settle();
        // The index reads "position / total", so "2 / 3" confirms the tapped photo is open.
        assertEquals("2 / 3", ((TextView) preview.findViewById(R.id.tv_index)).getText().toString());

        preview.findViewById(R.id.ibtn_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
        waitForServerAlbum(me, 2);
        // the photo after the deleted one takes its place
        waitForText(preview, R.id.tv_index, "2 / 2");
        for (User.Photo p : me.photos) {
            assertFalse(p.id.equals(deleted));
        }
        // deleting the last one shows the one before it
        preview.findViewById(R.id.ibtn_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
        waitForServerAlbum(me, 1);
        // When the deleted photo was the last one, the pager steps back one: "1 / 1".
        waitForText(preview, R.id.tv_index, "1 / 1");

        preview.onBackPressed();
        // The preview's result brings the album's title and list down to the single remaining
        // photo.
        shadowOf(album).receiveResult(opened, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        waitForText(album, R.id.tv_title, "我的相册(1)");
        assertEquals(1, adapter(album).getList().size());
    }

    @Test
    public void lastPhotoIsNotDeleted() {
        User me = signedInWithPhotos(1);
        PhotoPreviewPageActivity preview = preview(openAlbum(me, "我的相册"), 1);
        preview.findViewById(R.id.ibtn_del).performClick();
        // The refusal is a toast. settle() then gives any request time to arrive, and the server
        // still holds one photo.
        assertEquals(preview.getString(R.string.home_person_alert_hint_left_one_photo), ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(1, me.photos.size());
    }

    @Test
    public void previewPagesThroughTheWholeAlbumWithItsIndex() {
        User me = signedInWithPhotos(25);
        HomeAlbumPageActivity album = openAlbum(me, "我的相册");
        PhotoPreviewPageActivity preview = preview(album, 1);
        assertEquals("1 / 25", ((TextView) preview.findViewById(R.id.tv_index)).getText().toString());
        ViewPager pager = (ViewPager) preview.findViewById(R.id.vp_base_photo);
        // The pager counts all 25 photos, more than the album's first page of 20.
        assertEquals(25, pager.getAdapter().getCount());
        pager.setCurrentItem(24);
        assertEquals("25 / 25", ((TextView) preview.findViewById(R.id.tv_index)).getText().toString());
    }

    @Test
    public void quickSwipesInThePreloadWindowLoadTheNextPageOnce() {
        // Signing in as a different user makes the 65-photo album someone else's. It therefore has
        // no add cell, and position 0 is its first photo.
        signedInWithPhotos(1);
        ViewPager pager = (ViewPager) preview(openAlbum(withPhotos(65), "Ta的相册"), 0).findViewById(R.id.vp_base_photo);
        // After the preview's preload, 40 photos are counted: two pages of 20.
        assertEquals(40, pager.getAdapter().getCount());
        // the background worker starts late, after both swipes
        ExecutorService jobs = ReflectionHelpers.getField(JobExecutor.getInstance(), "executor");
        CountDownLatch late = new CountDownLatch(1);
        ExecutorService worker = Executors.newSingleThreadExecutor();
        worker.execute(() -> {
            try {
                late.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        ReflectionHelpers.setField(JobExecutor.getInstance(), "executor", worker);
        try {
            pager.setCurrentItem(20);
            pager.setCurrentItem(21);
        } finally {
            // The original executor is restored and the latch released even if a swipe throws.
            // This keeps later tests from inheriting the blocked worker.
            ReflectionHelpers.setField(JobExecutor.getInstance(), "executor", jobs);
            late.countDown();
            worker.shutdown();
        }
        settle();
        // 60 is 40 plus exactly one more page of 20.
        assertEquals(60, pager.getAdapter().getCount());
    }

    @Test
    public void watermarkedPhotoShowsItsWatermarkInThePreview() {
        // A bare Activity acts as the host, so the preview is started only through
        // ActivityFactory.previewOtherPhotos.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoModel photo = new PhotoModel(0, server.publish("id_card.png", "image/png", Png.heart(80, 50, 0xcccccc, 0x333333)));
        photo.setWaterResId(R.mipmap.home_person_album_default);
        photo.setWaterWidth(150);
        photo.setWaterHeight(100);
        photo.setScreenWidth(375);
        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
        photos.add(photo);
        ActivityFactory.previewOtherPhotos(host, photos, 0, 0, null);
        PhotoPreviewPageActivity preview = start(shadowOf(host).getNextStartedActivity());

        View page = ((ViewPager) preview.findViewById(R.id.vp_base_photo)).getChildAt(0);
        // The watermark is expected as the second child of the first page's root group.
        ImageView water = (ImageView) ((ViewGroup) ((ViewGroup) page).getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, water.getVisibility());
        // getCreatedFromResId confirms the drawable came from the watermark resource set on the
        // photo.
        assertEquals(R.mipmap.home_person_album_default, shadowOf(water.getDrawable()).getCreatedFromResId());
        assertEquals("1 / 1", ((TextView) preview.findViewById(R.id.tv_index)).getText().toString());
    }

    @Test
    public void anotherUsersAlbumIsReadOnly() {
        signedInWithPhotos(1);
        User other = withPhotos(3);
        HomeAlbumPageActivity album = openAlbum(other, "Ta的相册");
        // Three items for three photos means the album shows no add cell.
        assertEquals(3, adapter(album).getItemCount());
        cell(album, 0).performClick();
        Intent opened = waitForStarted(album);
        // The preview is opened with the album owner's token, not the signed-in user's.
        assertEquals(other.token, opened.getStringExtra("current_user_token"));
        PhotoPreviewPageActivity preview = start(opened);
        // The bottom toolbar is hidden, so the preview offers no delete for another user's photo.
        assertEquals(View.GONE, preview.findViewById(R.id.ll_bottom_toolbar).getVisibility());
    }

    /** The first view of the type in the activity's window. */
    private static <T extends View> T find(Activity activity, Class<T> type) {
        return first(activity.getWindow().getDecorView(), type);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T first(View view, Class<T> type) {
        // A pre-order depth-first search: a view that matches is returned before its children are
        // searched.
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = first(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no view in the tree is of the type.
        return null;
    }
}
