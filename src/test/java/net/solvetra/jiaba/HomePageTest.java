/*
 * Tests the page one user sees for another user's profile, end to end against the test server from
 * AppTest. Helpers register users on the server and fill a viewed profile with photos, house
 * photos, contact fields and one plan. They fetch that profile through UserHomePageInfoBiz and
 * launch the page with it as an intent extra. Server records are changed and read inside
 * synchronized (server.state()) blocks, and every asynchronous result is awaited with waitUntil
 * before anything is asserted. Each test then clicks through one feature and checks both the
 * screen and the server state.
 */
package net.solvetra.jiaba;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.photoselector.ui.PhotoSelectorActivity;

import net.solvetra.jiaba.activity.HomeAlbumPageActivity;
import net.solvetra.jiaba.activity.HomeDiscoveryBaseinfoActivity;
import net.solvetra.jiaba.activity.HomeDiscoveryToReportActivity;
import net.solvetra.jiaba.activity.HomeDiscoveryUserHomePageAcitvity;
import net.solvetra.jiaba.activity.HomeDiscoveryUserHomePageEventListActivity;
import net.solvetra.jiaba.activity.HomeDiscoveryUserHomePageHouseActivity;
import net.solvetra.jiaba.activity.HomeMessageChatActivity;
import net.solvetra.jiaba.activity.HomePersonAccountActivity;
import net.solvetra.jiaba.activity.LoginActivity;
import net.solvetra.jiaba.activity.RegisterActivity;
import net.solvetra.jiaba.app.MyApplication;
import net.solvetra.jiaba.model.biz.impl.EventJionBiz;
import net.solvetra.jiaba.model.biz.impl.MyLikeUsersBiz;
import net.solvetra.jiaba.model.biz.impl.UserHomePageInfoBiz;
import net.solvetra.jiaba.model.discovery.EventJionPost;
import net.solvetra.jiaba.model.discovery.EventJoinResult;
import net.solvetra.jiaba.model.discovery.UserHomePagePost;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;
import net.solvetra.jiaba.model.message.MyLikeUsersPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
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
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9, another user's home page: profile, album, base info, house, plans, paid looks, report, blacklist. */
public class HomePageTest extends AppTest {

    // rows of res/raw/menu_important_thing_ta, in their order
    private static final int HOMEAGAIN = 5;

    /**
     * Static counter appended to the nickname in taWithProfile, so each profile created in a run
     * gets its own nickname; it is never reset between tests.
     */
    private static int users = 0;

    private User newUser(int gender, String nickname) {
        // Only gender and nickname vary. The password "secret1" is what the house test later types
        // into the login screen, and the height "170" is what the chat test reads back as the
        // height label.
        return server.registerUser(newPhone(), "secret1", gender, nickname, "170", "广东省-深圳市",
                "湖南省-长沙市", "1990-01-01", "IT-程序员");
    }

    /** A woman with photos, home town photos, a QQ and a plan, as the viewed user. */
    private User taWithProfile() {
        // Pre-increment, so the first profile gets suffix 1, the next 2, and so on.
        User b = newUser(2, "小红" + (++users));
        // The records are edited under the same lock that waitForServer and the assertions take
        // when they read server state.
        synchronized (server.state()) {
            // Six album photos: the chat test expects 6 album rows and a count of 6 in the album
            // title.
            for (int i = 0; i < 6; i++) {
                b.photos.add(photo("p" + b.uid + "_" + i));
            }
            // Two house photos, which the house test counts as 2 rows in the house list.
            b.house.add(photo("h" + b.uid + "_0"));
            b.house.add(photo("h" + b.uid + "_1"));
            // The page shows this value after a paid look. likeUnlikeAndInvites clears it to reach
            // the invite path.
            b.qq = "12345678";
            b.weixin = "xiaohong88";
            // One plan, so the page's plan heading shows a count of 1 and the plan list has
            // exactly one row; its start is set after ServerState.now().
            ServerState.Plan p = server.state().addPlan(b);
            p.address = "海底捞";
            p.startTime = ServerState.now() + 24 * 3600;
            p.peopleNumber = 4;
        }
        return b;
    }

    private static User.Photo photo(String name) {
        // Each photo gets a fresh id from the server state, and its image is a 40 by 40 PNG
        // published under name + ".png". Callers build names from the user's uid and an index, so
        // the files of different users do not collide.
        return new User.Photo(server.state().newPhotoId(),
                server.publish(name + ".png", "image/png", Png.heart(40, 40, 0xf49ac1, 0xffffff)), "");
    }

    /** Opens b's home page as the discover page does (a visitor's as the visitor page does). */
    private static HomeDiscoveryUserHomePageAcitvity openPage(User b, boolean visitor) {
        // A one-element array, because the anonymous callback can only capture final locals;
        // success stores the fetched profile here.
        final UserHomePageResult.Items[] items = new UserHomePageResult.Items[1];
        UserHomePagePost post = new UserHomePagePost(RuntimeEnvironment.getApplication());
        // The request carries b's token, and the result it yields is what the page gets as its
        // extra.
        post.setCheck_token(b.token);
        new UserHomePageInfoBiz().getUserHomePageInfo(post, new JiabaCallback<UserHomePageResult.Items>() {
            @Override
            public void success(UserHomePageResult.Items result, String mes) {
                items[0] = result;
            }

            @Override
            public void failure(int errorCode, String error) {
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items[0] != null;
            }
        });
        // The page is built from the fetched profile under "userInfos"; "hasFromVisitor" selects
        // the visitor behaviour that visitorsActionsLeadToLogInOrRegister checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeDiscoveryUserHomePageAcitvity.class);
        intent.putExtra("userInfos", items[0]);
        intent.putExtra("hasFromVisitor", visitor);
        return start(intent);
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id does not belong to a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row at position of the list, laid out. */
    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // A RecyclerView only binds view holders during a layout pass, so the list is measured and
        // laid out at 720 by 2560 first. A position that does not fit into that area has no
        // holder, and the .itemView below then throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2560);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(Activity activity, int listId) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // Returns -1 while no adapter is set, so waits that compare with 6 or 1 keep waiting until
        // the list is wired up.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static AlertDialog dialog() {
        // Can be null, or a dialog that has already been dismissed; callers that need a visible
        // dialog use waitForDialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String dialogText() {
        // The app's message dialogs keep their text in the tv_toast view; dialogs without it, such
        // as the report type wheel, must not be passed here.
        return ((TextView) dialog().findViewById(R.id.tv_toast)).getText().toString();
    }

    private static void waitForToast(final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares only the latest toast. A toast with the same text from earlier in the
                // test would satisfy this at once, which is why the blacklist test resets
                // ShadowToast first.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void waitForServer(final Callable<Boolean> condition) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The condition runs while holding the server state's lock, so lists such as
                // visits or reports are not read in the middle of a server update.
                synchronized (server.state()) {
                    return condition.call();
                }
            }
        });
    }

    private static void waitForDialog(final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each check guards the next: no dialog yet, a dialog no longer showing, or a
                // dialog without tv_toast returns false instead of throwing.
                return dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.tv_toast) != null
                        && text.equals(dialogText());
            }
        });
    }

    private static String started(Intent intent) {
        // Reads the explicit component; an intent without one would throw a NullPointerException
        // here.
        return intent.getComponent().getClassName();
    }

    @Test
    public void chatAvatarOpensTheHomePageWithProfileAlbumBaseInfoAndFullAlbum() {
        User a = newUser(1, "阿明");
        final User b = taWithProfile();
        // b signs in first and sends a message to a, so that a's chat with b has a row 0 whose
        // avatar opens b's page.
        signIn(b);
        HomeMessageChatActivity bChat = start(new Intent(RuntimeEnvironment.getApplication(), HomeMessageChatActivity.class)
                .putExtra("userId", a.md5Uid).putExtra("ta_nick_name", a.nickname).putExtra("chatType", 1)
                .putExtra("nick_name", b.nickname));
        ((EditText) bChat.findViewById(R.id.et_message_chat_input)).setText("你好");
        bChat.findViewById(R.id.btn_message_chat_send).performClick();

        signIn(a);
        HomeMessageChatActivity chat = start(new Intent(RuntimeEnvironment.getApplication(), HomeMessageChatActivity.class)
                .putExtra("userId", b.md5Uid).putExtra("ta_nick_name", b.nickname).putExtra("chatType", 1));
        row(chat, R.id.rv_message_chat, 0).findViewById(R.id.iv_message_chat_avatar).performClick();
        // The avatar click must mark the page as opened from a chat; the last step of this test
        // depends on that flag.
        Intent opened = waitForStarted(chat);
        assertTrue(opened.getBooleanExtra("hasFromChat", false));
        HomeDiscoveryUserHomePageAcitvity page = start(opened);

        assertEquals(b.nickname, text(page, R.id.tv_user_nickname));
        assertEquals("UID: " + b.uid, text(page, R.id.tv_user_uid));
        assertEquals("身高: 170cm", text(page, R.id.tv_height));
        assertEquals(6, rows(page, R.id.rv_user_album));
        // Six rows of important information, with the first row's label checked against its
        // resource text.
        assertEquals(6, rows(page, R.id.rv_important_info));
        assertEquals("彩礼要求", ((TextView) row(page, R.id.rv_important_info, 0).findViewById(R.id.tv_important_name)).getText().toString());
        assertEquals("TA发布的活动（1）", text(page, R.id.tv_events_name));

        page.findViewById(R.id.ll_base_info).performClick();
        HomeDiscoveryBaseinfoActivity baseinfo = start(waitForStarted(page));
        assertEquals("基本资料", text(baseinfo, R.id.tv_title));
        assertEquals(b.nickname, ((TextView) row(baseinfo, R.id.rv_list, 0).findViewById(R.id.tv_result)).getText().toString());
        // Row 2 of the base info is a field the registration left empty, so it shows the "not
        // filled in" placeholder.
        assertEquals("未填写", ((TextView) row(baseinfo, R.id.rv_list, 2).findViewById(R.id.tv_result)).getText().toString());

        page.findViewById(R.id.tv_look_more).performClick();
        final HomeAlbumPageActivity album = start(waitForStarted(page));
        // The album fills its list asynchronously, so the row count is awaited before the title is
        // checked.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(album, R.id.rv_list) == 6;
            }
        });
        assertEquals("TA的相册(6)", text(album, R.id.tv_title));

        // from a chat, "chat" goes back to it
        page.findViewById(R.id.tv_chat).performClick();
        // Because the page was opened from a chat, the chat button finishes the page instead of
        // starting a new chat.
        assertTrue(page.isFinishing());
    }

    @Test
    public void housePhotosAndJoiningAPlanOpenItsGroupChatOnce() {
        final User a = newUser(1, "阿明");
        synchronized (server.state()) {
            // a gets one house photo of their own before logging in.
            a.house.add(photo("h" + a.uid + "_0"));
        }
        User b = taWithProfile();
        // a log-in on a new install: the home frame loads my profile, my house photos with it
        start(LoginTest.logIn(LoginTest.openLogin(), a.phone, "secret1"));
        // The page is opened only after the preference "my_info_homeagain" holds "1", that is,
        // after that load has stored its value.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(SettingsPreferenceHelper.getIntance().getString("my_info_homeagain", ""));
            }
        });
        HomeDiscoveryUserHomePageAcitvity page = openPage(b, false);
        waitForServer(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Opening the page must add a visit; the latest one must be a's and must not be
                // unlocked.
                ServerState.Visit last = server.state().visits.get(server.state().visits.size() - 1);
                return last.viewerUid.equals(a.uid) && !last.unlocked;
            }
        });

        // The house row, at index HOMEAGAIN of the important list, starts the house activity,
        // which lists b's 2 house photos.
        row(page, R.id.rv_important_info, HOMEAGAIN).findViewById(R.id.btn_important_action).performClick();
        Intent house = waitForStarted(page);
        assertEquals(HomeDiscoveryUserHomePageHouseActivity.class.getName(), started(house));
        assertEquals(2, rows(start(house), R.id.rv_list));

        page.findViewById(R.id.rl_item_plan).performClick();
        final HomeDiscoveryUserHomePageEventListActivity plans = start(waitForStarted(page));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(plans, R.id.rv_list) == 1;
            }
        });
        TextView join = (TextView) row(plans, R.id.rv_list, 0).findViewById(R.id.tv_join_event);
        assertEquals("报名", join.getText().toString());
        // The key count is taken before joining, so the deduction is checked against it and not
        // against a fixed balance.
        final int keys = a.leftKeys;
        join.performClick();
        // Joining asks first; confirming the dialog starts the plan's group chat.
        dialog().findViewById(R.id.btn_ok).performClick();
        Intent chat = waitForStarted(plans);
        // b's plan is the last one added, because taWithProfile created it after a registered.
        final ServerState.Plan plan = server.state().plans.get(server.state().plans.size() - 1);
        assertEquals(plan.groupId, chat.getStringExtra("userId"));
        assertEquals(2, chat.getIntExtra("chatType", 0));
        // Under the lock, one join must list a once, add a's md5Uid to the plan's chat group and
        // take exactly the join_activity price.
        synchronized (server.state()) {
            assertEquals(Arrays.asList(a.uid), plan.joinedUids);
            assertTrue(server.state().chatGroups.get(plan.groupId).contains(a.md5Uid));
            assertEquals(keys - server.state().keyPrice("join_activity"), a.leftKeys);
        }
        // After joining, the row's label changes from the sign-up text to the group chat text.
        assertEquals("群聊", ((TextView) row(plans, R.id.rv_list, 0).findViewById(R.id.tv_join_event)).getText().toString());

        // joining again is refused and costs nothing
        final String[] refused = new String[1];
        // A second join is sent straight through EventJionBiz with a's token. A success would
        // store "joined", which makes the assertion below fail with a readable value.
        EventJionPost post = new EventJionPost(plans);
        post.setToken(a.token);
        post.setAid(plan.aid);
        new EventJionBiz().getJoinEventResult(post, new JiabaCallback<EventJoinResult.Items>() {
            @Override
            public void success(EventJoinResult.Items items, String mes) {
                refused[0] = "joined";
            }

            @Override
            public void failure(int errorCode, String error) {
                refused[0] = error;
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return refused[0] != null;
            }
        });
        assertEquals("您已经报名了该活动", refused[0]);
        // Still one joiner, and the balance equals the one after the first join, so the refused
        // request cost nothing.
        assertEquals(1, plan.joinedUids.size());
        assertEquals(keys - server.state().keyPrice("join_activity"), a.leftKeys);
    }

    @Test
    public void likeUnlikeAndInvites() {
        final User a = newUser(1, "阿明");
        final User b = taWithProfile();
        synchronized (server.state()) {
            // Clearing the QQ field makes the QQ button offer an invite instead of a paid look.
            b.qq = null;
        }
        signIn(a);
        final HomeDiscoveryUserHomePageAcitvity page = openPage(b, false);

        page.findViewById(R.id.tv_like).performClick();
        // The like count updates asynchronously; the button's selected state and the server's
        // liker list must agree with it.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(text(page, R.id.tv_liked_number));
            }
        });
        assertTrue(page.findViewById(R.id.tv_like).isSelected());
        assertEquals(Arrays.asList(a.uid), uidsOf(server.state().likersOf(b)));

        // A second click on the same button removes the like, bringing the count and the server
        // list back to zero.
        page.findViewById(R.id.tv_like).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0".equals(text(page, R.id.tv_liked_number));
            }
        });
        assertEquals(0, server.state().likersOf(b).size());

        // no video: the cover invites to record one; no QQ: the dialog invites to fill it in
        page.findViewById(R.id.iv_video_preview).performClick();
        page.findViewById(R.id.ll_qq).performClick();
        assertEquals("TA还没有填写QQ，邀请TA填写吗？", dialogText());
        dialog().findViewById(R.id.btn_ok).performClick();
        waitForServer(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                java.util.List<Integer> types = invitesOf(a);
                java.util.Collections.sort(types);
                return types.equals(Arrays.asList(1, 8));
            }
        });
    }

    private static java.util.List<String> uidsOf(java.util.List<User> users) {
        // Maps users to uid strings so server lists can be compared with Arrays.asList of uids.
        java.util.List<String> uids = new java.util.ArrayList<>();
        for (User u : users) {
            uids.add(u.uid);
        }
        return uids;
    }

    private static java.util.List<Integer> invitesOf(User from) {
        java.util.List<Integer> types = new java.util.ArrayList<>();
        // Keeps the server's order and only invites sent by the given user; it reads server state
        // without locking, so callers run it inside waitForServer.
        for (ServerState.Invite i : server.state().invites) {
            if (i.fromUid.equals(from.uid)) {
                types.add(i.type);
            }
        }
        return types;
    }

    @Test
    public void paidLooksAskFirstDeductOnceAndSendToRechargeWhenKeysRunOut() {
        final User a = newUser(1, "阿明");
        final User b = taWithProfile();
        final int chat = server.state().keyPrice("chat");
        final int qq = server.state().keyPrice("view_qq");
        synchronized (server.state()) {
            // a holds exactly chat + qq keys. After the chat it has qq left, after the QQ look 0,
            // and the weixin look then cannot be paid.
            a.leftKeys = chat + qq;
        }
        signIn(a);
        HomeDiscoveryUserHomePageAcitvity page = openPage(b, false);

        page.findViewById(R.id.tv_chat).performClick();
        waitForDialog("和TA聊天需要消耗钥匙，确定开始聊天吗？");
        // The confirmation comes before any charge; the balance is still the full chat + qq.
        assertEquals(chat + qq, a.leftKeys);
        dialog().findViewById(R.id.btn_ok).performClick();
        Intent chatting = waitForStarted(page);
        assertEquals(HomeMessageChatActivity.class.getName(), started(chatting));
        assertEquals(b.md5Uid, chatting.getStringExtra("userId"));
        assertEquals(qq, a.leftKeys);

        page.findViewById(R.id.ll_qq).performClick();
        waitForDialog("查看TA的QQ需要消耗钥匙，确定查看吗？");
        dialog().findViewById(R.id.btn_ok).performClick();
        // The paid QQ value appears as the dialog's message, with its own title in tv_tip, and the
        // balance drops to 0.
        waitForDialog("12345678");
        assertEquals("TA的QQ", ((TextView) dialog().findViewById(R.id.tv_tip)).getText().toString());
        assertEquals(0, a.leftKeys);
        dialog().findViewById(R.id.btn_ok).performClick();

        // bought once: shown again at no cost, without asking
        page.findViewById(R.id.tv_chat).performClick();
        assertEquals(HomeMessageChatActivity.class.getName(), started(waitForStarted(page)));
        page.findViewById(R.id.ll_qq).performClick();
        waitForDialog("12345678");
        dialog().findViewById(R.id.btn_ok).performClick();

        page.findViewById(R.id.ll_weixin).performClick();
        // With 0 keys, confirming the weixin look leads to the insufficient keys dialog, whose OK
        // opens HomePersonAccountActivity; nothing is deducted.
        waitForDialog("查看TA的微信需要消耗钥匙，确定查看吗？");
        dialog().findViewById(R.id.btn_ok).performClick();
        waitForDialog("钥匙不足，请先充值");
        dialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(HomePersonAccountActivity.class.getName(), started(waitForStarted(page)));
        assertEquals(0, a.leftKeys);
    }

    @Test
    public void reportNeedsATypeAndAPhotoAsksBeforeLeavingAndIsStored() throws IOException {
        // Granting READ_MEDIA_IMAGES lets the photo picker list images. The two PNGs written into
        // DCIM on the shadow external storage are what its grid shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        for (String name : new String[]{"r1.png", "r2.png"}) {
            Files.write(new File(dcim, name).toPath(), Png.heart(60, 80, 0xf49ac1, 0xffffff));
        }
        final User a = newUser(1, "阿明");
        final User b = taWithProfile();
        signIn(a);
        HomeDiscoveryUserHomePageAcitvity page = openPage(b, false);
        page.findViewById(R.id.tv_more).performClick();
        dialog().findViewById(R.id.btn_to_report).performClick();
        final HomeDiscoveryToReportActivity report = start(waitForStarted(page));
        assertEquals("举报", text(report, R.id.tv_title));
        // Runs pending main-thread work, so the toolbar menu is built before its submit item is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = (Toolbar) report.findViewById(R.id.toolbar);
        // Submit starts disabled, and still is after a type is chosen; it turns on only once a
        // photo is added.
        assertFalse(toolbar.getMenu().findItem(R.id.id_action_submit).isEnabled());

        report.findViewById(R.id.rl_type_panel).performClick();
        // OK on the type wheel accepts its default selection, which is the first report type.
        dialog().findViewById(R.id.cnlib_wheel_ok).performClick();
        assertEquals("色情低俗", text(report, R.id.tv_to_report_type));
        assertFalse(toolbar.getMenu().findItem(R.id.id_action_submit).isEnabled());
        ((EditText) report.findViewById(R.id.et_content)).setText("冒用别人的照片");

        // leaving with a type asks; submitting from there without a photo is refused
        report.onBackPressed();
        // Leaving with a type chosen asks to submit. Confirming with no photo only shows the
        // evidence toast, and the screen stays open.
        assertEquals("举报内容尚未提交，是否提交？", dialogText());
        dialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("请至少上传一张图片作为证据", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());

        report.findViewById(R.id.iv_to_report_photo).performClick();
        Intent pick = waitForStarted(report);
        // The picker is started with a limit of 6 photos.
        assertEquals(6, pick.getIntExtra(PhotoSelectorActivity.KEY_MAX, 0));
        PhotoSelectorActivity picker = start(pick);
        // The picker's grid and confirm button have no ids known here, so they are found by class
        // in its view tree.
        final GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The picker loads images asynchronously; the wait ends when it has both PNGs.
                return grid.getAdapter().getCount() == 2;
            }
        });
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        // Robolectric does not pass results between activities, so the picker's result code and
        // intent are handed to the report screen by hand.
        shadowOf(report).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(2, rows(report, R.id.nrv_photos));
        assertTrue(toolbar.getMenu().findItem(R.id.id_action_submit).isEnabled());

        // Submitting sends the report. The first stored report must carry sender, target, type,
        // remark and both pictures, and the screen finishes once the server has answered.
        toolbar.getMenu().performIdentifierAction(R.id.id_action_submit, 0);
        waitForServer(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.state().reports.isEmpty();
            }
        });
        ServerState.Report sent = server.state().reports.get(0);
        assertEquals(Arrays.asList(a.uid, b.uid, "色情低俗", "冒用别人的照片"), Arrays.asList(sent.fromUid, sent.toUid, sent.type, sent.remark));
        assertEquals(2, sent.pics.size());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return report.isFinishing();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void blacklistFromTheMoreMenuDropsTheLikeAndTheUserFromMyLists() {
        final User a = newUser(1, "阿明");
        final User b = taWithProfile();
        synchronized (server.state()) {
            // a and b like each other, so blacklisting must remove a's like from b's count and b
            // from a's lists.
            server.state().like(a, b);
            server.state().like(b, a);
        }
        signIn(a);
        HomeDiscoveryUserHomePageAcitvity page = openPage(b, false);
        page.findViewById(R.id.tv_more).performClick();
        dialog().findViewById(R.id.btn_join_black).performClick();
        assertEquals("加入黑名单后，你们将不能互相聊天和查看资料，确定加入吗？", dialogText());
        dialog().findViewById(R.id.btn_ok).performClick();
        waitForToast("已加入黑名单");
        assertTrue(server.state().blacklisted(a, b));
        assertEquals(0, server.state().likersOf(b).size());
        assertFalse(page.findViewById(R.id.tv_like).isSelected());
        assertEquals("0", text(page, R.id.tv_liked_number));
        // Besides the server record, the app keeps b's uid in its in-memory set of blacklisted
        // users.
        assertTrue(MyApplication.getInstance().getInBlackAndCancelListUsers().contains(b.uid));

        // one I had not liked keeps their count
        HomeDiscoveryUserHomePageAcitvity other = openPage(taWithProfile(), false);
        other.findViewById(R.id.tv_more).performClick();
        dialog().findViewById(R.id.btn_join_black).performClick();
        dialog().findViewById(R.id.btn_ok).performClick();
        // The previous blacklist toast has the same text, so without the reset the wait below
        // would pass before this second blacklist is done.
        ShadowToast.reset();
        waitForToast("已加入黑名单");
        assertEquals("0", text(other, R.id.tv_liked_number));

        final String[] likers = new String[1];
        MyLikeUsersPost post = new MyLikeUsersPost(page);
        // Type 2 asks for a's liked users as one uid string. The string must now be empty, which
        // shows b was dropped from that list.
        post.setType(2);
        new MyLikeUsersBiz().getLikedUsersUid(post, new JiabaCallback<String>() {
            @Override
            public void success(String uids, String mes) {
                likers[0] = uids;
            }

            @Override
            public void failure(int errorCode, String error) {
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return likers[0] != null;
            }
        });
        assertEquals("", likers[0]);

        page.findViewById(R.id.tv_chat).performClick();
        // Chatting with a blacklisted user is refused with a toast, not a dialog.
        assertEquals("TA在您的黑名单中，无法聊天", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void visitorsActionsLeadToLogInOrRegister() {
        User b = taWithProfile();
        // The number of visits is taken first; opening the page as a visitor must not record a new
        // one.
        final int visits = server.state().visits.size();
        HomeDiscoveryUserHomePageAcitvity page = openPage(b, true);
        assertEquals(b.nickname, text(page, R.id.tv_user_nickname));
        assertEquals(visits, server.state().visits.size());

        page.findViewById(R.id.tv_like).performClick();
        // Every action a visitor tries asks them to log in or register. OK opens RegisterActivity
        // and cancel opens LoginActivity.
        assertEquals("登录或注册后才能使用此功能", dialogText());
        dialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(RegisterActivity.class.getName(), started(waitForStarted(page)));

        page.findViewById(R.id.tv_chat).performClick();
        dialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(LoginActivity.class.getName(), started(waitForStarted(page)));
        // Neither action reached the server: b still has no likers.
        assertEquals(0, server.state().likersOf(b).size());
    }
}
