/*
 * Robolectric tests for the "my plans" screen, run against an in-process server whose state the
 * tests read and seed directly. Each test signs in a newly registered user and may put plans
 * straight into server state while holding that state's lock. It then builds the plan activity and
 * drives it through toolbar menu actions, dialogs and list rows. It asserts on views, toasts and
 * server fields, and waits with waitUntil wherever a request finishes asynchronously. The layout
 * and search helpers at the bottom exist because RecyclerView rows and the picker's views only
 * exist after a measure and layout pass or a tree walk.
 */
package net.solvetra.jiaba;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.photoselector.ui.PhotoSelectorActivity;

import net.solvetra.jiaba.activity.HomeMessageChatActivity;
import net.solvetra.jiaba.activity.HomePersonPlanActivity;
import net.solvetra.jiaba.model.PlanInfo;
import net.solvetra.jiaba.model.biz.impl.PlansBiz;
import net.solvetra.jiaba.model.discovery.PostUserEventList;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.server.Png;
import net.solvetra.jiaba.server.ServerState;
import net.solvetra.jiaba.server.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14, my plans: the list, a new plan, editing it, the form's checks, the plan's group chat. */
public class PlanTest extends AppTest {

    /**
     * Registers with a fresh phone number on each call, so several users in one test never clash.
     * The gender argument is passed through unchanged; the tests use 1 and 2.
     */
    private User signedIn(int gender) {
        User u = server.registerUser(newPhone(), "secret1", gender, "阿明", "170", "广东省-深圳市",
                "湖南省-长沙市", "1990-01-01", "IT-程序员");
        signIn(u);
        return u;
    }

    /** A plan of owner kept on the server: a dinner tomorrow for four, the owner paying. */
    private ServerState.Plan planOf(User owner, int photos) {
        // The plan is created and filled while holding the state object's monitor, so other code
        // that locks the same object never sees it half-filled.
        synchronized (server.state()) {
            ServerState.Plan p = server.state().addPlan(owner);
            p.address = "海底捞";
            // 24 * 3600 = 86400 is added to now(), which is one day ahead when times are counted
            // in seconds.
            p.startTime = ServerState.now() + 24 * 3600;
            p.peopleNumber = 4;
            p.content = "一起吃火锅";
            for (int i = 0; i < photos; i++) {
                // Each photo is published under a name built from the plan's aid and its index,
                // e.g. plan_7_0.png for aid 7. Its content is a 40x40 PNG.
                p.photos.add(new User.Photo(server.state().newPhotoId(), server.publish("plan_" + p.aid + "_" + i + ".png",
                        "image/png", Png.heart(40, 40, 0x6fa8dc, 0xffffff)), ""));
            }
            return p;
        }
    }

    /** My plans, as the me tab opens them; waits for the first load. */
    private static HomePersonPlanActivity openPlans() {
        // setup() drives the activity through create, start and resume, so its first load has
        // already been started.
        final HomePersonPlanActivity plans = Robolectric.buildActivity(HomePersonPlanActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any value of 0 or more means the list now has an adapter, following the -1
                // convention of rows().
                return rows(plans) >= 0;
            }
        });
        return plans;
    }

    private static void menu(Activity activity, int id) {
        // The looper is idled before the action so pending menu work is done. It is idled again
        // afterwards so work the action posted runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the given id in the row at position of the list, laid out. */
    private static View inRow(Activity parent, int listId, int position, int id) {
        RecyclerView list = (RecyclerView) parent.findViewById(listId);
        // With no measure and layout, the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition would return null. A fixed 720x2560 EXACTLY spec gives
        // enough room for the rows these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2560);
        // A position with no laid-out holder makes this throw a NullPointerException rather than
        // return null.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The rows of the plan list; -1 while it has none loaded. */
    private static int rows(Activity plans) {
        RecyclerView list = (RecyclerView) plans.findViewById(R.id.rv_list);
        // -1 separates "no adapter yet" from a loaded list that has 0 rows.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static void waitForRows(final Activity plans, final int n) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(plans) == n;
            }
        });
    }

    private static void typePlace(Activity plans, String place) {
        plans.findViewById(R.id.rl_item_where).performClick();
        // This relies on the tap having just shown the place dialog; the shadow hands back the
        // most recently created AlertDialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt_result)).setText(place);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /** Taps the form's add cell and, in its dialog, the given button; returns what that started. */
    private static Intent addPhotoFrom(Activity plans, int buttonId) {
        RecyclerView strip = (RecyclerView) plans.findViewById(R.id.nrv_photos);
        // The add cell is always the strip's last item. With two photos the count is 3, so index 2
        // is tapped.
        inRow(plans, R.id.nrv_photos, strip.getAdapter().getItemCount() - 1, R.id.iv_photo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(buttonId).performClick();
        return waitForStarted(plans);
    }

    private static void image(File file) throws IOException {
        // Creates DCIM or the camera's output directory if it does not exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), Png.heart(60, 80, 0xf49ac1, 0xffffff));
    }

    @Test
    public void myPlansLoadEmptyWhenThereAreNone() {
        signedIn(1);
        HomePersonPlanActivity plans = openPlans();
        assertEquals("我的活动", text(plans.findViewById(R.id.tv_title)));
        // 0 rather than -1: the adapter is set even when the server returns no plans.
        assertEquals(0, rows(plans));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newPlanIsSentShownAndSeenByOthers() throws IOException {
        // Permission is granted up front so the photo picker can list the two images written to
        // DCIM below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        image(new File(dcim, "a.png"));
        image(new File(dcim, "b.png"));
        final User me = signedIn(1);
        HomePersonPlanActivity plans = openPlans();
        menu(plans, R.id.id_action_plan);
        assertEquals("发起活动", text(plans.findViewById(R.id.tv_title)));

        plans.findViewById(R.id.rb_type_eat).performClick();
        plans.findViewById(R.id.rb_cost_AA).performClick();
        plans.findViewById(R.id.rb_number_4).performClick();
        // Choosing 4 leaves 6 unchecked, showing the number buttons act as one exclusive group.
        assertFalse(((RadioButton) plans.findViewById(R.id.rb_number_6)).isChecked());
        typePlace(plans, "万象城");
        plans.findViewById(R.id.rl_item_time).performClick();
        // Confirms the time wheel with whatever it shows by default; the next assertion checks
        // that a time was filled in.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cnlib_wheel_ok).performClick();
        assertNotEquals("", text(plans.findViewById(R.id.tv_time)));
        ((EditText) plans.findViewById(R.id.et_description)).setText("周末一起吃饭");

        Intent pick = addPhotoFrom(plans, R.id.btn_choose_phone);
        // The form starts the picker with a limit of 3 photos.
        assertEquals(3, pick.getIntExtra(PhotoSelectorActivity.KEY_MAX, 0));
        PhotoSelectorActivity picker = start(pick);
        final GridView grid = findGrid(picker.getWindow().getDecorView());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the picker's grid lists exactly the two images created above.
                return grid.getAdapter().getCount() == 2;
            }
        });
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        findButton(picker.getWindow().getDecorView()).performClick();
        // Robolectric does not send the picker's result back by itself, so its result code and
        // intent are handed to the form by hand.
        shadowOf(plans).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // 3 = the two picked photos plus the add cell.
        assertEquals(3, ((RecyclerView) plans.findViewById(R.id.nrv_photos)).getAdapter().getItemCount());

        menu(plans, R.id.id_action_submit);
        waitForRows(plans, 1);
        assertEquals("活动发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals("我的活动", text(plans.findViewById(R.id.tv_title)));
        assertEquals("请吃饭 AA", text(inRow(plans, R.id.rv_list, 0, R.id.tv_type_cost)));
        assertTrue(text(inRow(plans, R.id.rv_list, 0, R.id.tv_infos)).contains("万象城"));
        // The row's info text shows the chosen count of 4 together with a gender split.
        assertTrue(text(inRow(plans, R.id.rv_list, 0, R.id.tv_infos)).contains("4人（2男2女）"));
        assertEquals(2, ((RecyclerView) inRow(plans, R.id.rv_list, 0, R.id.nrv_photos)).getAdapter().getItemCount());

        // another user (the home page and discover of step 5 and 6 load it so)
        signedIn(2);
        final List<PlanInfo> seen = new ArrayList<>();
        // A request for the plans belonging to the token's owner, made while the second user is
        // signed in. This is the view other users get.
        PostUserEventList post = new PostUserEventList(plans);
        post.setTo_token(me.token);
        new PlansBiz().loadPlansList(post, new JiabaCallback<List<PlanInfo>>() {
            @Override
            public void success(List<PlanInfo> list, String mes) {
                seen.addAll(list);
            }

            @Override
            public void failure(int errorCode, String error) {
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seen.size() == 1;
            }
        });
        PlanInfo p = seen.get(0);
        assertEquals("万象城", p.getAddress());
        assertEquals("周末一起吃饭", p.getContent());
        assertEquals(0, p.getType());
        // The server stores 0 as the type for the eat button and 2 as the treat type for the AA
        // button.
        assertEquals(2, p.getTreat_type());
        // With nobody joined, this count comes back as 1.
        assertEquals(1, p.getHas_people_number(true));
        assertEquals(2, p.getPhotos().size());
        assertTrue(p.getPhotos().get(0).getUrl().contains("/static/upload_"));
        // The default wheel time lies more than an hour after now().
        assertTrue(p.getStart_time() > ServerState.now() + 3600);
    }

    /** Editing keeps the photos left on the form, uploads the new one, and sends both. */
    @Test
    public void editedPlanOpensFilledAndShowsTheChange() throws IOException {
        User me = signedIn(1);
        final ServerState.Plan plan = planOf(me, 2);
        // The second photo is noted because the first is deleted below, so this one should end up
        // first.
        String keptId = plan.photos.get(1).id;
        final HomePersonPlanActivity plans = openPlans();
        View edit = inRow(plans, R.id.rv_list, 0, R.id.btn_has);
        assertEquals("还没有人报名，修改活动", text(edit));
        edit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("海底捞", text(plans.findViewById(R.id.tv_where)));
        assertNotEquals("", text(plans.findViewById(R.id.tv_time)));
        assertEquals("一起吃火锅", text(plans.findViewById(R.id.et_description)));
        assertTrue(((RadioButton) plans.findViewById(R.id.rb_type_eat)).isChecked());
        assertFalse(((RadioButton) plans.findViewById(R.id.rb_type_sing)).isChecked());
        assertTrue(((RadioButton) plans.findViewById(R.id.rb_number_4)).isChecked());
        // 3 = the two seeded photos plus the add cell.
        assertEquals(3, ((RecyclerView) plans.findViewById(R.id.nrv_photos)).getAdapter().getItemCount());

        typePlace(plans, "小龙坎");
        // Deletes the strip's first photo, which is the one not kept.
        inRow(plans, R.id.nrv_photos, 0, R.id.ibtn_del).performClick();
        Intent camera = addPhotoFrom(plans, R.id.btn_take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Acts as the camera app by writing an image to the path the form named in EXTRA_OUTPUT.
        image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // A capture result carries no data, and RESULT_OK alone tells the form to read the file.
        shadowOf(plans).receiveResult(camera, Activity.RESULT_OK, null);
        menu(plans, R.id.id_action_submit);

        // The server's plan field is polled, not the UI, because submitting runs asynchronously.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "小龙坎".equals(plan.address);
            }
        });
        // The result is the kept photo first and the new upload second: 2 photos in all.
        assertEquals(2, plan.photos.size());
        assertEquals(keptId, plan.photos.get(0).id);
        assertTrue(plan.photos.get(1).url.contains("/static/upload_"));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed: the list has reloaded to one row, and that row shows
                // the new place.
                return rows(plans) == 1 && text(inRow(plans, R.id.rv_list, 0, R.id.tv_infos)).contains("小龙坎");
            }
        });
        assertEquals("活动修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void planWithoutPlaceOrTimeIsNotSent() {
        User me = signedIn(2);
        HomePersonPlanActivity plans = openPlans();
        menu(plans, R.id.id_action_plan);
        // An empty form is rejected on the place check first, so the place toast comes before the
        // time toast.
        menu(plans, R.id.id_action_submit);
        assertEquals("请填写活动地点", ShadowToast.getTextOfLatestToast());
        typePlace(plans, "万象城");
        menu(plans, R.id.id_action_submit);
        assertEquals("请选择活动时间", ShadowToast.getTextOfLatestToast());
        // No plan on the server is owned by this user, proving neither rejected submit reached the
        // server.
        synchronized (server.state()) {
            for (ServerState.Plan p : server.state().plans) {
                assertNotEquals(me.uid, p.ownerUid);
            }
        }
    }

    @Test
    public void planGroupChatOpensFromItsRow() {
        User me = signedIn(1);
        ServerState.Plan plan = planOf(me, 0);
        User joined = server.registerUser(newPhone(), "secret1", 2);
        synchronized (server.state()) {
            // The join is added under the state lock, before the list loads, so the row's button
            // shows the group chat instead of edit.
            plan.joinedUids.add(joined.uid);
        }
        HomePersonPlanActivity plans = openPlans();
        View chat = inRow(plans, R.id.rv_list, 0, R.id.btn_has);
        assertEquals("已有1人报名，进入群聊", text(chat));
        chat.performClick();
        Intent opened = waitForStarted(plans);
        assertEquals(HomeMessageChatActivity.class.getName(), opened.getComponent().getClassName());
        // The chat screen gets the plan's group id under the "userId" extra, and chatType 2.
        assertEquals(plan.groupId, opened.getStringExtra("userId"));
        assertEquals(2, opened.getIntExtra("chatType", 0));
        HomeMessageChatActivity group = start(opened);
        // The group title is the plan's type and treat text followed by its aid.
        assertEquals("请吃饭我请客 " + plan.aid, text(group.findViewById(R.id.tv_title)));
    }

    /** The list reloads only after the form has submitted; leaving the form shows what was loaded. */
    @Test
    public void listReloadsOnlyAfterASubmit() {
        User me = signedIn(1);
        HomePersonPlanActivity plans = openPlans();
        // The plan is seeded after the first load. An empty list afterwards therefore proves the
        // list did not reload.
        planOf(me, 0);
        menu(plans, R.id.id_action_plan);
        // Leaving an untouched form asks nothing and goes straight back to the list.
        plans.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows(plans));

        // a filled form asks first; leaving it keeps the list as it was
        menu(plans, R.id.id_action_plan);
        typePlace(plans, "万象城");
        plans.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("活动尚未提交，是否提交？", text(ask.findViewById(R.id.tv_toast)));
        ask.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows(plans));
        // Cancelling the prompt leaves the refresh flag unset.
        assertFalse(plans.isneedRefresh());
    }

    private static GridView findGrid(View v) {
        return (GridView) first(v, GridView.class);
    }

    private static Button findButton(View v) {
        return (Button) first(v, Button.class);
    }

    /**
     * Depth-first search in pre-order, checking the view itself before its children. It returns
     * the first view of the given type, or null when none matches.
     */
    private static View first(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = first(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
