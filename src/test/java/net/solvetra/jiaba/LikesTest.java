/*
 * Drives the like and visitor screens under Robolectric against the in-process test server, whose
 * state each test seeds under its lock before signing in. Screens load asynchronously, so the
 * helpers poll: they read the nicknames a list's adapter holds, wait for row counts, and read the
 * latest dialog or toast. Tests show that paging continues after the last row held, so a like
 * added or removed between pages neither repeats nor skips anyone. They also cover unlocking
 * visitors with keys or through recharge, and how opening each screen clears its system
 * conversation's unread count.
 */
package net.solvetra.jiaba;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import net.solvetra.jiaba.activity.HomeActivity;
import net.solvetra.jiaba.activity.HomeDiscoveryUserHomePageAcitvity;
import net.solvetra.jiaba.activity.HomeMessageGuestActivity;
import net.solvetra.jiaba.activity.HomeMessageLikeActivity;
import net.solvetra.jiaba.activity.HomePersonAccountActivity;
import net.solvetra.jiaba.adapter.HomeMessageGuestAapter;
import net.solvetra.jiaba.adapter.HomeMessageLikeAdapter;
import net.solvetra.jiaba.app.MyApplication;
import net.solvetra.jiaba.fragment.HomeMessageLikeFragment;
import net.solvetra.jiaba.huanxin.HuanXinHelper;
import net.solvetra.jiaba.model.biz.impl.CheckImportantInfoBiz;
import net.solvetra.jiaba.model.discovery.CheckImportantPost;
import net.solvetra.jiaba.model.discovery.CheckImportantResultItems;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;
import net.solvetra.jiaba.model.message.MyGuest;
import net.solvetra.jiaba.model.message.MyLikeUsers;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.server.ServerState;
import net.solvetra.jiaba.server.User;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: liked me / I like, and who visited me with the paid unlock. */
public class LikesTest extends AppTest {

    /**
     * Suffix counter shared by every user registered in this JVM, so nicknames stay distinct
     * across tests as well as within one.
     */
    private static int users = 0;

    private static User newUser(int gender, String nickname) {
        // Only gender and nickname vary between users; if the counter is 2 before the call,
        // nickname "x" becomes "x3".
        return server.registerUser(newPhone(), "secret1", gender, nickname + (++users), "170", "广东省-深圳市",
                "湖南省-长沙市", "1990-01-01", "IT-程序员");
    }

    private static User[] women(int n) {
        User[] w = new User[n];
        for (int i = 0; i < n; i++) {
            // The index stays readable before the suffix: w[11] gets a nickname starting "小美11_",
            // which the refresh check matches with startsWith.
            w[i] = newUser(2, "小美" + i + "_");
        }
        return w;
    }

    /** Opens the messages tab of the home screen, taps the entry and starts what it opens. */
    private static <T extends Activity> T openFromMessagesTab(int entryId) {
        // setup() runs the lifecycle through resume, so the tab views exist before they are
        // clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_home_message).performClick();
        // Running the main looper applies the tab switch before the entry is looked up inside it.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(entryId).performClick();
        // The intent the tap fired is built and started as the returned screen.
        return start(waitForStarted(home));
    }

    /** The list of the like screen's tab (0 liked me, 1 I like). */
    private static RecyclerView likeList(HomeMessageLikeActivity likes, int tab) {
        return (RecyclerView) ((ViewGroup) likes.findViewById(R.id.fl_content)).getChildAt(tab).findViewById(R.id.rv_list);
    }

    private static List<String> nicknames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Any other adapter is read as the guest adapter. A list with no adapter yet counts as
        // zero rows, so a wait keeps polling instead of failing.
        if (list.getAdapter() instanceof HomeMessageLikeAdapter) {
            for (MyLikeUsers u : ((HomeMessageLikeAdapter) list.getAdapter()).getList()) {
                names.add(u.getNickname());
            }
        } else if (list.getAdapter() != null) {
            for (MyGuest g : ((HomeMessageGuestAapter) list.getAdapter()).getList()) {
                names.add(g.getNickname());
            }
        }
        return names;
    }

    private static void waitForRows(final RecyclerView list, final int rows) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts the adapter's data, not laid-out children, so rows scrolled off screen
                // still count.
                return nicknames(list).size() == rows;
            }
        });
    }

    private static View row(RecyclerView list, int position) {
        // A row is only bound once scrolled to and laid out; without this,
        // findViewHolderForAdapterPosition returns null for a far row.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String dialogText() {
        // The app's alert dialogs hold their message in tv_toast; only the most recently shown one
        // is read.
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_toast)).getText().toString();
    }

    private static void waitForToast(final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Calling equals on the expected text makes a missing toast (null) count as not
                // yet shown.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void likedMeShowsWhoLikedMePageByPageAndRefreshes() throws InterruptedException {
        User a = newUser(1, "阿明");
        User[] w = women(12);
        long now = ServerState.now();
        synchronized (server.state()) {
            // An empty place for the oldest liker, whose row on page two is bound into a recycled
            // holder that showed a place before.
            w[10].abode = "";
            for (int i = 10; i >= 0; i--) {
                // w[i] liked 60*(i+1) before now: w[0] is newest at now-60 and w[10] oldest at
                // now-660. The list follows these times, not the order they were added.
                server.state().likes.add(new ServerState.Like(w[i].uid, a.uid, now - 60 * (i + 1)));
            }
        }
        signIn(a);
        HomeMessageLikeActivity likes = openFromMessagesTab(R.id.tv_home_message_like);
        assertEquals("喜欢", ((TextView) likes.findViewById(R.id.tv_title)).getText().toString());
        final RecyclerView list = likeList(likes, 0);
        // A page is ten rows, so w[0]..w[9] arrive and w[10] waits for the next page.
        waitForRows(list, 10);
        assertEquals(w[0].nickname, nicknames(list).get(0));
        assertEquals(w[0].nickname + "对你表示了喜欢，快去聊聊吧",
                ((TextView) row(list, 0).findViewById(R.id.tv_user_like_hint)).getText().toString());

        // a like coming in after the first page does not shift the next page
        long shown = ServerState.now();
        // Waits until the server clock passes the moment the page was shown, so the new like is
        // strictly newer than every row on it.
        while (ServerState.now() <= shown) {
            Thread.sleep(50);
        }
        synchronized (server.state()) {
            // If pages were counted by offset, this newer like would push w[9] onto page two as a
            // duplicate. Eleven rows ending in w[10] show the next page starts after w[9].
            server.state().like(w[11], a);
        }
        // Scrolling past the end triggers loading the next page.
        list.scrollBy(0, 100000);
        waitForRows(list, 11);
        assertEquals(w[10].nickname, nicknames(list).get(10));
        // no place filled in: its recycled row shows none of an earlier one
        assertEquals("", ((TextView) row(list, 10).findViewById(R.id.tv_user_work_place)).getText().toString());

        // pulling to refresh brings it in on top
        ((HomeMessageLikeFragment) likes.getFragmentManager().findFragmentById(R.id.fl_content)).onRefresh();
        // Refresh replaces the list with page one: w[11] on top, then w[0]..w[8]. Both conditions
        // are needed because the list still holds the eleven old rows until the reload lands.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nicknames(list).size() == 10 && nicknames(list).get(0).startsWith("小美11_");
            }
        });
    }

    @Test
    public void iLikeShowsWhomILikeAndUnlikingDropsTheRowAndTheLike() {
        final User a = newUser(1, "阿明");
        final User[] w = women(11);
        long now = ServerState.now();
        synchronized (server.state()) {
            for (int i = 10; i >= 0; i--) {
                // Reverse of the previous test: A likes each woman, and w[0] is again the newest.
                server.state().likes.add(new ServerState.Like(a.uid, w[i].uid, now - 60 * (i + 1)));
            }
        }
        signIn(a);
        HomeMessageLikeActivity likes = start(new Intent(RuntimeEnvironment.getApplication(), HomeMessageLikeActivity.class));
        // Tab 1's list is only looked up after its radio button is selected.
        likes.findViewById(R.id.rb_i_like).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = likeList(likes, 1);
        waitForRows(list, 10);
        assertEquals(w[0].nickname, nicknames(list).get(0));

        // Tapping the like button of the first row withdraws the like on w[0]; the toast confirms
        // the server answered.
        row(list, 0).findViewById(R.id.tv_like).performClick();
        waitForToast("已取消喜欢");
        // The row leaves the list at once: nine left, with w[1] on top.
        assertEquals(9, nicknames(list).size());
        assertEquals(w[1].nickname, nicknames(list).get(0));
        synchronized (server.state()) {
            // On the server, A now likes ten users and w[0] has no likers left.
            assertEquals(10, server.state().likeCount(a));
            assertEquals(0, server.state().likersOf(w[0]).size());
        }
        // The app also records the withdrawn uid in the application's set of unliked users.
        assertTrue(MyApplication.getInstance().getUnLikeUsers().contains(w[0].uid));

        // the next page follows the last row held, so the unliked row shifts nothing
        list.scrollBy(0, 100000);
        // Page two follows w[9], the last row held, and brings only w[10]: ten rows, with w[10] at
        // index 9.
        waitForRows(list, 10);
        assertEquals(w[10].nickname, nicknames(list).get(9));
    }

    @Test
    public void visitorsUnlockWithKeysOrLeadToRechargeThenTheHomePageOpens() {
        final User a = newUser(1, "阿明");
        final User b = newUser(2, "小红");
        User c = newUser(2, "小兰");
        final ServerState.Visit[] visit = new ServerState.Visit[1];
        synchronized (server.state()) {
            // With zero keys, the locked visitor can only lead to the not-enough-keys dialog.
            a.leftKeys = 0;
            server.state().visit(b, a);
            // visit() appends, so the last entry right after it is B's visit. It is kept to check
            // its unlocked flag at the end.
            visit[0] = server.state().visits.get(server.state().visits.size() - 1);
            server.state().visit(c, a);
        }
        signIn(a);
        final HomeMessageGuestActivity guests = openFromMessagesTab(R.id.tv_home_message_guest);
        assertEquals("最近访客", ((TextView) guests.findViewById(R.id.tv_title)).getText().toString());
        final RecyclerView list = (RecyclerView) guests.findViewById(R.id.rv_list);
        waitForRows(list, 2);
        // C visited last, so C is on top.
        assertEquals(c.nickname, nicknames(list).get(0));
        // The newest visitor shows without a lock; the older one is locked.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.civ_header_lock).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.civ_header_lock).getVisibility());

        // the newest visitor opens at once
        row(list, 0).performClick();
        Intent page = waitForStarted(guests);
        // The home page receives the visitor in the "userInfos" extra.
        assertEquals(c.uid, ((UserHomePageResult.Items) page.getSerializableExtra("userInfos")).getUid());

        // too few keys: the dialog leads to recharge, whose result reloads the list
        row(list, 1).performClick();
        assertEquals(guests.getString(R.string.home_message_guest_not_enough_key_tip), dialogText());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
        Intent recharge = waitForStarted(guests);
        assertEquals(HomePersonAccountActivity.class.getName(), recharge.getComponent().getClassName());
        // The flag asks the account screen to refresh the caller after paying, which is what makes
        // the guest screen reload below.
        assertTrue(recharge.getBooleanExtra("isNeedGoBackRefreshAfterPay", false));
        // the keys of a paid order (the payment stand-in only answers unpaid)
        synchronized (server.state()) {
            a.leftKeys = 5;
        }
        // The reload installs a new adapter, so comparing against this one tells a reloaded list
        // from the old one.
        final RecyclerView.Adapter<?> before = list.getAdapter();
        // Hands the guest screen the OK result that a paid recharge would return.
        shadowOf(guests).receiveResult(recharge, Activity.RESULT_OK, new Intent());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != before && nicknames(list).size() == 2;
            }
        });

        // enough keys: continuing unlocks the visitor and opens the home page
        row(list, 1).performClick();
        assertEquals(guests.getString(R.string.home_message_guest_need_pay_tip), dialogText());
        // On this dialog the cancel button is the one that continues to the paid view.
        TextView go = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_cancel);
        assertEquals("继续查看", go.getText().toString());
        go.performClick();
        page = waitForStarted(guests);
        assertEquals(HomeDiscoveryUserHomePageAcitvity.class.getName(), page.getComponent().getClassName());
        assertEquals(b.uid, ((UserHomePageResult.Items) page.getSerializableExtra("userInfos")).getUid());
        synchronized (server.state()) {
            // The unlock deducts the check_visit price from the five keys.
            assertEquals(5 - server.state().keyPrice("check_visit"), a.leftKeys);
            assertTrue(visit[0].unlocked);
        }
        // After the unlock, B's row shows no lock either.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.civ_header_lock).getVisibility());
    }

    @Test
    public void aVisitorWithoutAHomeTownShowsNoneOfAnEarlierRow() {
        User a = newUser(1, "阿明");
        User[] w = women(11);
        synchronized (server.state()) {
            // The oldest visitor has an empty home town, so its row on page two is bound into a
            // recycled holder.
            w[0].nativePlace = "";
            for (User visitor : w) {
                server.state().visit(visitor, a);
            }
        }
        signIn(a);
        HomeMessageGuestActivity guests = start(new Intent(RuntimeEnvironment.getApplication(), HomeMessageGuestActivity.class));
        RecyclerView list = (RecyclerView) guests.findViewById(R.id.rv_list);
        waitForRows(list, 10);
        // the first visitor, no home town filled in, comes last, on the next page, in a recycled row
        list.scrollBy(0, 100000);
        waitForRows(list, 11);
        // W[0] visited first, so it lands last: index 10, on the second page.
        assertEquals(10, nicknames(list).indexOf(w[0].nickname));
        assertEquals("", ((TextView) row(list, 10).findViewById(R.id.tv_user_home)).getText().toString());
    }

    /**
     * Calls the key-deducting check directly, without the screen. It sends the visitor's token
     * with type check_visit and is_deduct "1", blocks until the callback fires, and returns "left
     * N" on success or the server's error text.
     */
    private static String unlock(User visitor) {
        // A one-slot array lets the anonymous callback set a result that the final local can't
        // hold itself.
        final String[] answer = new String[1];
        CheckImportantPost post = new CheckImportantPost(RuntimeEnvironment.getApplication());
        post.setCheck_token(visitor.token);
        post.setType("check_visit");
        post.setIs_deduct("1");
        new CheckImportantInfoBiz().getImportantInfoResult(post, new JiabaCallback<CheckImportantResultItems>() {
            @Override
            public void success(CheckImportantResultItems items, String mes) {
                answer[0] = "left " + items.getLeft_keys();
            }

            @Override
            public void failure(int errorCode, String error) {
                answer[0] = error;
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        return answer[0];
    }

    @Test
    public void unlockingAVisitorNeedsAVisitAndEnoughKeysAndCostsOnce() {
        User a = newUser(1, "阿明");
        User b = newUser(2, "小红");
        User c = newUser(2, "小兰");
        // A starts one key short of the price, and only B has visited A.
        int price = server.state().keyPrice("check_visit");
        synchronized (server.state()) {
            a.leftKeys = price - 1;
            server.state().visit(b, a);
        }
        signIn(a);
        // Too few keys is refused with the server's recharge message.
        assertEquals("钥匙不足，请先充值", unlock(b));
        // C never visited A, so there is nothing to unlock, whatever the keys.
        assertEquals("TA没有访问过你", unlock(c));
        synchronized (server.state()) {
            // Neither refused call deducted keys or unlocked B's visit.
            assertEquals(price - 1, a.leftKeys);
            assertFalse(server.state().visits.get(server.state().visits.size() - 1).unlocked);
            a.leftKeys = price;
        }
        // With exactly the price, the first unlock leaves 0. The repeat also answers "left 0": an
        // unlocked visit is not charged again.
        assertEquals("left 0", unlock(b));
        assertEquals("left 0", unlock(b));
    }

    @Test
    public void openingEitherScreenReadsItsSystemConversationAndEmptyListsSaySo() {
        User a = newUser(1, "阿明");
        // the system accounts of /public/system_switch write to A, as the splash stores them
        for (String system : new String[]{"jiaba_like", "jiaba_visit"}) {
            // Logs in to the chat client as each system account and sends A one text, so A has one
            // unread message in each system conversation.
            HuanXinHelper.getInstance().login(system, "");
            EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("新消息", a.md5Uid));
        }
        signIn(a);
        // Stores the system account ids under the keys the two screens read them from.
        SettingsPreferenceHelper.getIntance().setParam("system_huanxin_liked_id", "jiaba_like", "");
        SettingsPreferenceHelper.getIntance().setParam("system_huanxin_guest_id", "jiaba_visit", "");
        // Puts a uid in the helper's temporary like set, which opening the like screen empties.
        HuanXinHelper.getInstance().getLikeUserUidsTemp().add("10001");

        final HomeMessageLikeActivity likes = start(new Intent(RuntimeEnvironment.getApplication(), HomeMessageLikeActivity.class));
        // Opening the like screen marks only the like conversation read; the visit conversation
        // keeps its one unread message.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("jiaba_like").getUnreadMsgCount());
        assertEquals(1, EMClient.getInstance().chatManager().getConversation("jiaba_visit").getUnreadMsgCount());
        assertTrue(HuanXinHelper.getInstance().getLikeUserUidsTemp().isEmpty());
        // Selecting the I-like tab creates its list, so both tabs can be checked for their empty
        // text.
        likes.findViewById(R.id.rb_i_like).performClick();
        for (final int tab : new int[]{0, 1}) {
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Both tabs use the same view id for their empty text, so the id is looked up
                    // within each tab's child.
                    View empty = ((ViewGroup) likes.findViewById(R.id.fl_content)).getChildAt(tab).findViewById(R.id.tv_no_like_Liked);
                    return empty.getVisibility() == View.VISIBLE;
                }
            });
        }
        View liked = ((ViewGroup) likes.findViewById(R.id.fl_content)).getChildAt(0);
        View like = ((ViewGroup) likes.findViewById(R.id.fl_content)).getChildAt(1);
        assertEquals(likes.getString(R.string.home_message_like_me_person_none),
                ((TextView) liked.findViewById(R.id.tv_no_like_Liked)).getText().toString());
        assertEquals(likes.getString(R.string.home_message_i_like_person_none),
                ((TextView) like.findViewById(R.id.tv_no_like_Liked)).getText().toString());

        final HomeMessageGuestActivity guests = start(new Intent(RuntimeEnvironment.getApplication(), HomeMessageGuestActivity.class));
        // Opening the visitor screen clears the visit conversation's unread count in turn.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("jiaba_visit").getUnreadMsgCount());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return guests.findViewById(R.id.tv_no_guest).getVisibility() == View.VISIBLE;
            }
        });
    }
}
