/*
 * Tests the home screen's discover tab, its filter screen, event details and the visitor screens
 * under Robolectric against the test server inherited from AppTest. Before each test the server's
 * users, plans, likes, unlikes, blacklist and invites are emptied, so lists hold only the users
 * that test registers. Tests set up users and plans directly in the server state under its
 * monitor, sign one in and start an activity. They then poll with waitUntil until adapters, rows
 * or dialogs reach the expected content. Helpers lay lists out at a fixed size to obtain rows,
 * read card nicknames from the adapter, turn wheel pickers through reflection and copy intents
 * through a Parcel.
 */
package net.solvetra.jiaba;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import net.solvetra.cnlib.android.recycler.adapter.BaseLoadingAdapter;
import net.solvetra.jiaba.activity.HomeActivity;
import net.solvetra.jiaba.activity.HomeDiscoveryEventActivity;
import net.solvetra.jiaba.activity.HomeDiscoveryFilterSettingActivity;
import net.solvetra.jiaba.activity.HomeDiscoveryUserHomePageAcitvity;
import net.solvetra.jiaba.activity.HomeMessageChatActivity;
import net.solvetra.jiaba.activity.HomePersonAccountActivity;
import net.solvetra.jiaba.activity.LaunchActivity;
import net.solvetra.jiaba.activity.LoginActivity;
import net.solvetra.jiaba.activity.VisitorActivity;
import net.solvetra.jiaba.activity.VisitorGenderActivity;
import net.solvetra.jiaba.fragment.HomeDiscoverFragment;
import net.solvetra.jiaba.model.biz.impl.DiscoveryBiz;
import net.solvetra.jiaba.model.biz.impl.LikeUnLikeUserBiz;
import net.solvetra.jiaba.model.discovery.DiscoveryPost;
import net.solvetra.jiaba.model.discovery.DiscoveryResultItems;
import net.solvetra.jiaba.model.discovery.DiscoveryResultItemsUser;
import net.solvetra.jiaba.model.discovery.PostLikeUnlikeUser;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.server.Png;
import net.solvetra.jiaba.server.ServerState;
import net.solvetra.jiaba.server.User;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6, 8 and 10: the discover tab, its filters, event details and visitor mode. */
public class DiscoverTest extends AppTest {

    /**
     * Runs before every test and clears only these six collections, under the state's monitor, so
     * users and plans from earlier tests do not reach the discover results.
     */
    @Before
    public void emptyServer() {
        ServerState state = server.state();
        synchronized (state) {
            state.users.clear();
            state.plans.clear();
            state.likes.clear();
            state.unlikes.clear();
            state.blacklist.clear();
            state.invites.clear();
        }
    }

    /**
     * Registers a user with height 165 and the given gender, nickname, abode as province-city and
     * birthday as an ISO year-month-day date.
     */
    private static User newUser(int gender, String nickname, String abode, String birthday) {
        return server.registerUser(newPhone(), "secret1", gender, nickname, "165", abode, "湖南省-长沙市",
                birthday, "IT-程序员");
    }

    /**
     * Defaults to a 25-year-old living in Shenzhen, which the filter tests rely on when they vary
     * only one of these fields.
     */
    private static User newUser(int gender, String nickname) {
        return newUser(gender, nickname, "广东省-深圳市", born(25));
    }

    /** The birthday of someone aged years today. */
    private static String born(int years) {
        // LocalDate.toString gives the ISO year-month-day form that the server is registered with.
        return LocalDate.now().minusYears(years).toString();
    }

    /** A plan of owner starting tomorrow: dinner, the owner pays, four people. */
    private static ServerState.Plan plan(User owner) {
        // Creates and fills the plan while holding the state's monitor, so the server never reads
        // a half-filled plan.
        synchronized (server.state()) {
            ServerState.Plan p = server.state().addPlan(owner);
            p.address = "海底捞";
            p.startTime = ServerState.now() + 24 * 3600;
            p.peopleNumber = 4;
            return p;
        }
    }

    private static RecyclerView list(Activity activity, int id) {
        // Measures and lays out at a fixed 720 by 1280, so the list has rows and view holders to
        // inspect.
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /** The nicknames of the list's cards ("nickname:event" for an event card). */
    @SuppressWarnings("unchecked")
    private static List<String> cards(Activity activity, int id) {
        List<String> names = new ArrayList<>();
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // A missing adapter or a hidden list counts as no cards, so waitForCards keeps polling
        // until a page is bound and the list is shown.
        if (list.getAdapter() == null || list.getVisibility() != View.VISIBLE) {
            return names;
        }
        // Reads the adapter's data list rather than the rows, so cards that are not laid out still
        // count.
        for (DiscoveryResultItemsUser card : ((BaseLoadingAdapter<DiscoveryResultItemsUser>) list.getAdapter()).getList()) {
            // A data_type of 0 marks a user card; any other value is written as "nickname:event",
            // which lets a user and their event be told apart.
            names.add(card.getNickname() + (card.getData_type() == 0 ? "" : ":event"));
        }
        return names;
    }

    private static void waitForCards(final Activity activity, final int count) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards(activity, R.id.content_home_discovery_recyclerview).size() == count;
            }
        });
    }

    /** The row of the list's card at position, laid out. */
    private static View row(Activity activity, int id, int position) {
        // scrollToPosition takes effect only on the next layout, so the list is laid out again
        // before the holder is looked up. Without the second pass,
        // findViewHolderForAdapterPosition can return null for a card that was off screen.
        RecyclerView list = list(activity, id);
        list.scrollToPosition(position);
        list(activity, id);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list up a little and then down to its end, as a user looking for more does. */
    private static void scrollToEnd(Activity activity) {
        // Scrolling up a little first means the large downward scroll is a fresh move toward the
        // end, even when the list already sits at its end from an earlier call.
        RecyclerView list = list(activity, R.id.content_home_discovery_recyclerview);
        list.scrollBy(0, -500);
        list.scrollBy(0, 100000);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The intent as another screen gets it from Android: a copy (Robolectric hands the same extras on). */
    private static Intent parceled(Intent intent) {
        // Writing the intent into a Parcel and reading it back gives the receiver its own extras,
        // as a real start would. Without this, a change made by the started screen would reach the
        // caller's intent.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start before reading; without this, the read would begin after
        // the written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Turns the open wheel picker's column to the entry shown as label, as a user's swipe does. */
    private static void pick(int column, String label) {
        // The wheel dialog holds one NumberPicker per column inside cnlib_wheel_columns, and the
        // entry is looked up by its displayed label.
        NumberPicker picker = (NumberPicker) ((ViewGroup) dialog().findViewById(R.id.cnlib_wheel_columns)).getChildAt(column);
        int index = Arrays.asList(picker.getDisplayedValues()).indexOf(label);
        // setValueInternal is NumberPicker's private setter. Calling it with notify set to true
        // fires the value-change listener as a swipe does, which setValue does not. The label's
        // index is passed as the value, which matches the entry only when the picker's minimum is
        // 0.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, index), ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    private static void waitForDialog(final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The latest dialog may be a wheel or another dialog without tv_toast, so the view
                // is checked for null before its text is compared.
                return dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.tv_toast) != null
                        && text.equals(dialogText());
            }
        });
    }

    /**
     * Wraps a server-state condition so that each poll runs under the state's monitor.
     */
    private static void waitForServer(final Callable<Boolean> condition) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                synchronized (server.state()) {
                    return condition.call();
                }
            }
        });
    }

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static AlertDialog dialog() {
        // Returns the most recently shown AlertDialog. The text helpers below expect it to use the
        // layout with tv_toast.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String dialogText() {
        return ((TextView) dialog().findViewById(R.id.tv_toast)).getText().toString();
    }

    /**
     * Binds the first card to the last user, oldest, and at once back to the first, as fast
     * scrolling does: the last user's photo (80 high, the others 200), still loading, must not
     * land on the first user's card.
     */
    private static void rebindKeepsPhoto(Activity activity, int id, User last) throws InterruptedException {
        // Serves a 120 by 80 image as the last user's avatar, so a photo 80 high on the first card
        // can only have come from the last user.
        server.publish("avatar_" + last.uid + ".png", "image/png", Png.heart(120, 80, 0x6fa8dc, 0xffffff));
        final ImageView photo = (ImageView) row(activity, id, 0).findViewById(R.id.iv_image_photo);
        // Waits for the first row's own photo to load first, so the later check compares against a
        // photo that has already arrived.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((BitmapDrawable) photo.getDrawable()).getBitmap() != null;
            }
        });
        RecyclerView list = list(activity, id);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // Binds the same holder to the last position and at once back to 0, so the last user's
        // photo load starts and is superseded before it finishes.
        list.getAdapter().onBindViewHolder(first, cards(activity, id).size() - 1);
        list.getAdapter().onBindViewHolder(first, 0);
        // The real sleep gives the superseded load time to complete, and idling the looper then
        // runs whatever it posted. A height of 200 shows that the first user's photo stayed on the
        // card.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void listLoadsPagesByTheFirstPagesTimeEndsAndRefreshes() throws InterruptedException {
        User a = newUser(1, "阿明");
        // Eleven women and one man: the man, like the signed-in man, is absent from the list,
        // which leaves 11 cards over two pages of 10.
        for (int i = 0; i < 11; i++) {
            newUser(2, "女" + i);
        }
        newUser(1, "阿强");
        signIn(a);
        final HomeActivity home = home();
        waitForCards(home, 10);
        // The newest registration comes first, so the first card is the last woman registered.
        assertEquals("女10", cards(home, R.id.content_home_discovery_recyclerview).get(0));

        // a user registering after the first page is not on the next one
        Thread.sleep(1100);
        newUser(2, "新人");
        scrollToEnd(home);
        // The second page adds only the oldest remaining woman, giving 11 cards; the new user is
        // absent because the second page keeps the first page's time bound.
        waitForCards(home, 11);
        assertEquals("女0", cards(home, R.id.content_home_discovery_recyclerview).get(10));

        // the end shows its footer
        scrollToEnd(home);
        // An adapter count of 12 means 11 cards plus the footer row at position 11, whose loading
        // text must read as all loaded.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) home.findViewById(R.id.content_home_discovery_recyclerview);
                return list.getAdapter().getItemCount() == 12 && "已加载全部数据".equals(((TextView) row(home,
                        R.id.content_home_discovery_recyclerview, 11).findViewById(R.id.tv_loading)).getText().toString());
            }
        });

        // pull to refresh: a new first page, the new user first
        ((HomeDiscoverFragment) home.getFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_home_discover))).onRefresh();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> cards = cards(home, R.id.content_home_discovery_recyclerview);
                // Refresh replaces the list with a new first page of 10, with the newest user at
                // its head.
                return cards.size() == 10 && cards.get(0).equals("新人");
            }
        });
    }

    @Test
    public void likeUnlikeInviteJoinAndOpenAHomePageFromTheList() {
        final User a = newUser(1, "阿明");
        final User b = newUser(2, "小红");
        final ServerState.Plan p = plan(b);
        signIn(a);
        final HomeActivity home = home();
        waitForCards(home, 2);
        int id = R.id.content_home_discovery_recyclerview;
        // The list holds the peer's user card and her event card, and their positions are looked
        // up because their order is not fixed.
        final int user = cards(home, id).indexOf("小红");
        int event = cards(home, id).indexOf("小红:event");

        // The first click records a like on the server and then marks the like button selected.
        row(home, id, user).findViewById(R.id.ll_like).performClick();
        waitForServer(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.state().likersOf(b).contains(a);
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(home, R.id.content_home_discovery_recyclerview, user).findViewById(R.id.bt_like).isSelected();
            }
        });
        // The second click on the same card turns the like into an unlike, leaving the peer with
        // no likers.
        row(home, id, user).findViewById(R.id.ll_like).performClick();
        waitForServer(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.state().unliked(a, b) && server.state().likersOf(b).isEmpty();
            }
        });

        // no contact filled in: an invite to fill one in
        row(home, id, user).findViewById(R.id.tv_check_contact).performClick();
        assertEquals("TA还没有填写联系方式，邀请TA填写吗？", dialogText());
        dialog().findViewById(R.id.btn_ok).performClick();
        waitForServer(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one invite of type 10 must be recorded for the contact request.
                return server.state().invites.size() == 1 && server.state().invites.get(0).type == 10;
            }
        });

        // Joining the event from its card, after the confirmation, opens the group chat: userId is
        // the plan's group id, chatType is 2 and the title is the event name followed by the
        // plan's aid.
        row(home, id, event).findViewById(R.id.tv_baoming).performClick();
        assertEquals("报名活动需要消耗钥匙，确定报名吗？", dialogText());
        dialog().findViewById(R.id.btn_ok).performClick();
        Intent chat = waitForStarted(home);
        assertEquals(HomeMessageChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(p.groupId, chat.getStringExtra("userId"));
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals("请吃饭我请客 " + p.aid, chat.getStringExtra("ta_nick_name"));
        // The join is recorded on the plan with the signed-in user's uid only, and the card's
        // button then reads as a group chat.
        assertEquals(Arrays.asList(a.uid), p.joinedUids);
        assertEquals("群聊", ((TextView) row(home, id, event).findViewById(R.id.tv_baoming)).getText().toString());

        // Tapping the user card's photo opens that user's home page.
        row(home, id, user).findViewById(R.id.iv_image_photo).performClick();
        Intent page = waitForStarted(home);
        assertEquals(HomeDiscoveryUserHomePageAcitvity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void eventDetailsJoinAfterTheKeysCheckChatWithTheOwnerAndOpenFromTheGroupChat() {
        final User a = newUser(1, "阿明");
        final User b = newUser(2, "小红");
        final ServerState.Plan p = plan(b);
        synchronized (server.state()) {
            // Starting with no keys makes the first join fail.
            a.leftKeys = 0;
        }
        signIn(a);
        HomeActivity home = home();
        waitForCards(home, 2);
        int id = R.id.content_home_discovery_recyclerview;
        row(home, id, cards(home, id).indexOf("小红:event")).findViewById(R.id.ll_event_info).performClick();
        HomeDiscoveryEventActivity event = start(waitForStarted(home));
        assertEquals("请吃饭我请客", text(event, R.id.tv_title));
        assertEquals("地点: 海底捞", text(event, R.id.tv_event_address));

        // too few keys: the refusal leads to the recharge screen
        event.findViewById(R.id.tv_baoming).performClick();
        // The first OK confirms the join, which the server refuses for lack of keys; the OK in the
        // second dialog then opens the account screen.
        dialog().findViewById(R.id.btn_ok).performClick();
        waitForDialog("钥匙不足，请先充值");
        dialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(HomePersonAccountActivity.class.getName(), waitForStarted(event).getComponent().getClassName());

        synchronized (server.state()) {
            // With 3 keys, the same join succeeds and opens the group chat.
            a.leftKeys = 3;
        }
        event.findViewById(R.id.tv_baoming).performClick();
        dialog().findViewById(R.id.btn_ok).performClick();
        Intent group = waitForStarted(event);
        assertEquals(p.groupId, group.getStringExtra("userId"));
        assertEquals(Arrays.asList(a.uid), p.joinedUids);
        assertEquals("群聊", text(event, R.id.tv_baoming));

        // chatting with the owner costs a key, asked first
        event.findViewById(R.id.tv_chat).performClick();
        waitForDialog("和TA聊天需要消耗钥匙，确定开始聊天吗？");
        dialog().findViewById(R.id.btn_ok).performClick();
        Intent chat = waitForStarted(event);
        assertEquals(b.md5Uid, chat.getStringExtra("userId"));
        assertEquals(1, chat.getIntExtra("chatType", 0));
        // 3 - 1 - 1 = 1 key left: one was spent on joining and one on the chat with the owner.
        assertEquals(3 - 1 - 1, a.leftKeys);

        // the group chat's header opens the event, without its buttons
        HomeMessageChatActivity groupChat = start(group);
        groupChat.findViewById(R.id.tv_chat_event).performClick();
        Intent fromChat = waitForStarted(groupChat);
        assertEquals(HomeDiscoveryEventActivity.class.getName(), fromChat.getComponent().getClassName());
        HomeDiscoveryEventActivity fromChatEvent = start(fromChat);
        // When the event is opened from the group chat, its bottom buttons are hidden, while the
        // join state still reads as a group chat.
        assertEquals(View.GONE, fromChatEvent.findViewById(R.id.ll_event_bottom).getVisibility());
        assertEquals("群聊", text(fromChatEvent, R.id.tv_baoming));
    }

    @Test
    public void filtersReloadTheListWithMatchingUsersAndComeBackAsSet() {
        User a = newUser(1, "阿明");
        // Four women: only the verified 22-year-old in Shenzhen matches city Shenzhen, age 20 to
        // 25 and verified only. The 23-year-old is unverified, the other 22-year-old lives in
        // Beijing and the last one is 35.
        User verified = newUser(2, "深圳22", "广东省-深圳市", born(22));
        newUser(2, "深圳23", "广东省-深圳市", born(23));
        newUser(2, "北京22", "北京市-东城区", born(22));
        newUser(2, "深圳35", "广东省-深圳市", born(35));
        synchronized (server.state()) {
            verified.identityStatus = "1";
        }
        signIn(a);
        final HomeActivity home = home();
        waitForCards(home, 4);

        shadowOf(home).clickMenuItem(R.id.id_filter_setting);
        Intent open = waitForStarted(home);
        // The filter screen is started with a parceled copy, as it would receive the intent from
        // Android.
        HomeDiscoveryFilterSettingActivity filter = start(parceled(open));
        filter.findViewById(R.id.rl_work_city).performClick();
        pick(0, "广东省");
        pick(1, "深圳市");
        dialog().findViewById(R.id.cnlib_wheel_ok).performClick();
        filter.findViewById(R.id.rl_age).performClick();
        // Confirming the age wheel without turning it keeps its first entry, which the reopened
        // screen shows as 20 to 25.
        dialog().findViewById(R.id.cnlib_wheel_ok).performClick();
        filter.findViewById(R.id.rl_look_authentication).findViewById(R.id.scbtn_onoff).performClick();
        filter.findViewById(R.id.btn_conform_filter).performClick();
        // Hands the filter screen's result back to the home screen as onActivityResult would,
        // again through a parceled copy.
        shadowOf(home).receiveResult(open, shadowOf(filter).getResultCode(), parceled(shadowOf(filter).getResultIntent()));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards(home, R.id.content_home_discovery_recyclerview).equals(Arrays.asList("深圳22"));
            }
        });

        // a tab switch keeps the page, its list and its filters
        home.findViewById(R.id.rb_home_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("消息", home.getTitle().toString());
        home.findViewById(R.id.rb_home_discover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发现", home.getTitle().toString());
        assertEquals(Arrays.asList("深圳22"), cards(home, R.id.content_home_discovery_recyclerview));
        shadowOf(home).clickMenuItem(R.id.id_filter_setting);
        HomeDiscoveryFilterSettingActivity again = start(parceled(waitForStarted(home)));
        assertEquals("广东省-深圳市", text(again.findViewById(R.id.rl_work_city), R.id.tv_filter_item_content));
        // Height was never set, so its row stays empty, and the event switch stays off.
        assertEquals("20-25岁", text(again.findViewById(R.id.rl_age), R.id.tv_filter_item_content));
        assertEquals("", text(again.findViewById(R.id.rl_height), R.id.tv_filter_item_content));
        assertTrue(((CompoundButton) again.findViewById(R.id.rl_look_authentication).findViewById(R.id.scbtn_onoff)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.rl_look_event).findViewById(R.id.scbtn_onoff)).isChecked());

        // opened through actionStart, the cleared filters come back to the page too
        HomeDiscoverFragment discover = (HomeDiscoverFragment) home.getFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_home_discover));
        // Opens the filter screen with a copy of the page's current filter info and request code
        // 100.
        HomeDiscoveryFilterSettingActivity.actionStart(discover, new ArrayList<String>(discover.getFilterInfo()), 100);
        Intent opened = waitForStarted(home);
        HomeDiscoveryFilterSettingActivity cleared = start(parceled(opened));
        // Cancel clears the filters and confirm sends the cleared set back, so the page reloads
        // all four women.
        cleared.findViewById(R.id.btn_cancel_filter).performClick();
        cleared.findViewById(R.id.btn_conform_filter).performClick();
        shadowOf(home).receiveResult(opened, shadowOf(cleared).getResultCode(), parceled(shadowOf(cleared).getResultIntent()));
        waitForCards(home, 4);
    }

    /** The sorted cards of a list page as /user/user_list answers the post. */
    private static List<String> listed(DiscoveryPost post) {
        // Requests page 1 with up to 10 cards and the current server time as max_time, as a first
        // page is asked for.
        post.setPage(1);
        post.setCount(10);
        post.setMax_time(String.valueOf(ServerState.now()));
        final List<String> names = new ArrayList<>();
        // A one-element array and the final list let the anonymous callback report back, since it
        // can only capture effectively final locals.
        final boolean[] done = new boolean[1];
        new DiscoveryBiz().getDiscoveryResult(post, new JiabaCallback<DiscoveryResultItems>() {
            @Override
            public void success(DiscoveryResultItems items, String mes) {
                for (DiscoveryResultItemsUser card : items.getUser()) {
                    names.add(card.getNickname() + (card.getData_type() == 0 ? "" : ":event"));
                }
                done[0] = true;
            }

            @Override
            public void failure(int errorCode, String error) {
                // A failure puts the error text into the result, so an assertion that fails shows
                // the server's message.
                names.add(error);
                done[0] = true;
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        // Sorting makes the result independent of server order. Strings compare by UTF-16 units,
        // so 乙 (U+4E59) sorts before 甲 (U+7532), and 甲 sorts before 甲:event, of which it is a
        // prefix.
        Collections.sort(names);
        return names;
    }

    @Test
    public void theListHoldsOtherGenderUsersAndOpenEventsMatchingTheFilters() {
        final User a = newUser(1, "阿明");
        User jia = newUser(2, "甲", "广东省-深圳市", born(22));
        // Differs from 甲 in every filtered field: Beijing abode, Wuhan home, height 170 and age
        // 30.
        User yi = server.registerUser(newPhone(), "secret1", 2, "乙", "170", "北京市-东城区", "湖北省-武汉市", born(30), "教师");
        User bing = newUser(2, "丙");
        User ding = newUser(2, "丁");
        final User wu = newUser(2, "戊");
        newUser(1, "阿强");
        // A woman registered without profile fields must not appear in any of the expected lists
        // below.
        server.registerUser(newPhone(), "secret1", 2);
        plan(jia);
        synchronized (server.state()) {
            jia.identityStatus = "1";
            // 乙's plan started an hour ago, so it yields no event card. Blocking works in both
            // directions: 丙 is blocked by the signed-in man and 丁 has blocked him, and neither is
            // listed.
            plan(yi).startTime = ServerState.now() - 3600;
            server.state().blacklist.add(new ServerState.BlacklistEntry(a.uid, bing.uid, ServerState.now()));
            server.state().blacklist.add(new ServerState.BlacklistEntry(ding.uid, a.uid, ServerState.now()));
            server.state().like(a, wu);
        }
        signIn(a);
        PostLikeUnlikeUser unlike = new PostLikeUnlikeUser(RuntimeEnvironment.getApplication());
        unlike.setToken(a.token);
        unlike.setTo_token(wu.token);
        // Unlikes 戊 through the app's own request; the callbacks are ignored and the server state
        // is polled instead. 戊 is then left out of the list.
        new LikeUnLikeUserBiz().getUnLikeUserResult(unlike, new JiabaCallback<Object>() {
            @Override
            public void success(Object o, String mes) {
            }

            @Override
            public void failure(int errorCode, String error) {
            }
        });
        waitForServer(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.state().unliked(a, wu);
            }
        });

        // Unfiltered, the list holds 乙, 甲 and 甲's open event. The fields are abode, home, age,
        // height, event-only and verified-only; null leaves a field unset, while "" and "0" mean
        // no filter.
        assertEquals(Arrays.asList("乙", "甲", "甲:event"), listed(filter(a, null, null, null, null, null, null)));
        // A province alone as abode matches 甲 in Guangdong.
        assertEquals(Arrays.asList("甲", "甲:event"), listed(filter(a, "广东省", null, null, null, null, null)));
        assertEquals(Arrays.asList("乙"), listed(filter(a, "", "湖北省-武汉市", "", "", "0", "0")));
        // 28-35 keeps the 30-year-old 乙 and drops 甲, who is 22.
        assertEquals(Arrays.asList("乙"), listed(filter(a, "", "", "28-35", "", "0", "0")));
        // A height range of 160 to 165 matches 甲 at 165; a single value of 170 matches 乙 only.
        assertEquals(Arrays.asList("甲", "甲:event"), listed(filter(a, "", "", "", "160-165", "0", "0")));
        assertEquals(Arrays.asList("乙"), listed(filter(a, "", "", "", "170", "0", "0")));
        // Event-only "1" keeps just the event card, and verified-only "1" keeps both of 甲's cards
        // because she is verified.
        assertEquals(Arrays.asList("甲:event"), listed(filter(a, "", "", "", "", "1", "0")));
        assertEquals(Arrays.asList("甲", "甲:event"), listed(filter(a, "", "", "", "", "0", "1")));
    }

    /** The post the discover page sends for these filter fields (null: no filter set). */
    private static DiscoveryPost filter(User me, String abode, String home, String age, String high, String event, String auth) {
        DiscoveryPost post = new DiscoveryPost(RuntimeEnvironment.getApplication());
        post.setToken(me.token);
        post.setNative_place(abode);
        post.setHome_place(home);
        post.setAge(age);
        post.setHigh(high);
        post.setIf_activity(event);
        post.setAuth_status(auth);
        return post;
    }

    @Test
    public void aCardBoundAgainBeforeItsEarlierPhotoComesKeepsItsOwnPhoto() throws InterruptedException {
        signIn(newUser(1, "阿明"));
        // The oldest woman is registered first, so with newest first she takes the last of the 6
        // cards, which is what rebindKeepsPhoto binds to.
        User oldest = newUser(2, "女0");
        for (int i = 1; i < 6; i++) {
            newUser(2, "女" + i);
        }
        HomeActivity home = home();
        waitForCards(home, 6);
        rebindKeepsPhoto(home, R.id.content_home_discovery_recyclerview, oldest);
    }

    @Test
    public void anEmptyListShowsItsEmptyStateNotAnError() {
        signIn(newUser(1, "阿明"));
        // The only other user is also a man, so the list comes back empty.
        newUser(1, "阿强");
        final HomeActivity home = home();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(R.id.tv_no_filter_result).getVisibility() == View.VISIBLE;
            }
        });
        // The empty state replaces the list, and no toast appears, since an empty page is not a
        // failure.
        assertEquals(View.GONE, home.findViewById(R.id.content_home_discovery_recyclerview).getVisibility());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void visitorsChooseAGenderAndSeeTheOtherOneNewUsersAndBroadcastsButMustSignInToAct() throws InterruptedException {
        User ming = newUser(1, "阿明");
        User red = newUser(2, "小红");
        newUser(1, "阿强");
        synchronized (server.state()) {
            server.state().like(ming, red);
        }
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        launch.findViewById(R.id.tv_visitor).performClick();
        VisitorGenderActivity gender = start(waitForStarted(launch));
        // Choosing the woman button stores gender 2, and the list then holds the other gender: the
        // two men, sorted newest first.
        gender.findViewById(R.id.btn_choose_woman).performClick();
        Intent open = waitForStarted(gender);
        assertEquals(2, SettingsPreferenceHelper.getIntance().getInt("my_info_gender", 0));
        ActivityController<VisitorActivity> controller = Robolectric.buildActivity(VisitorActivity.class, open).setup();
        final VisitorActivity visitor = controller.get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView newUsers = (RecyclerView) visitor.findViewById(R.id.rv_new_register_users);
                // The new-users strip holds all 3 registered users, and the broadcast line names
                // the like set up above.
                return cards(visitor, R.id.content_visitor_recyclerview).size() == 2 && newUsers.getAdapter() != null
                        && newUsers.getAdapter().getItemCount() == 3
                        && text(visitor, R.id.tv_broadcast_name).equals("阿明喜欢了小红");
            }
        });
        assertEquals(Arrays.asList("阿强", "阿明"), cards(visitor, R.id.content_visitor_recyclerview));

        // A like from a visitor only opens a sign-in prompt, and its cancel button leads to the
        // login screen.
        row(visitor, R.id.content_visitor_recyclerview, 0).findViewById(R.id.ll_like).performClick();
        assertEquals("登录或注册后才能使用此功能", dialogText());
        dialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStarted(visitor).getComponent().getClassName());

        row(visitor, R.id.content_visitor_recyclerview, 1).findViewById(R.id.iv_image_photo).performClick();
        Intent page = waitForStarted(visitor);
        assertEquals(HomeDiscoveryUserHomePageAcitvity.class.getName(), page.getComponent().getClassName());
        // The home page intent carries the tapped man's data in userInfos, which is checked
        // through its token.
        assertEquals(ming.token, ((UserHomePageResult.Items) page.getSerializableExtra("userInfos")).getToken());
        controller.pause().stop().destroy();

        // left before the broadcasts arrive: they are not cycled on the closed page
        controller = Robolectric.buildActivity(VisitorActivity.class, open).setup().pause().stop().destroy();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("", text(controller.get(), R.id.tv_broadcast_name));
    }

    @Test
    public void visitorCardsKeepTheirPhotosTheNewUsersStripFollowsTheServerAndStopsWithTheScreen()
            throws InterruptedException {
        User[] men = new User[6];
        for (int i = 0; i < men.length; i++) {
            men[i] = newUser(1, "男" + i);
        }
        // Opened straight with gender 2 and no one signed in, so all six men are listed.
        ActivityController<VisitorActivity> controller = Robolectric.buildActivity(VisitorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VisitorActivity.class).putExtra("gender", 2)).setup();
        final VisitorActivity visitor = controller.get();
        final RecyclerView newUsers = (RecyclerView) visitor.findViewById(R.id.rv_new_register_users);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only 5 strip rows are laid out, although six users are new.
                return cards(visitor, R.id.content_visitor_recyclerview).size() == 6
                        && newUsers.getAdapter() != null && newUsers.getChildCount() == 5;
            }
        });
        rebindKeepsPhoto(visitor, R.id.content_visitor_recyclerview, men[0]);

        // four of them leave the new users: a refresh shows the two left
        synchronized (server.state()) {
            for (int i = 2; i < men.length; i++) {
                // Clearing four avatars removes those men from the server's new-users answer, so
                // after a refresh the strip holds 2.
                men[i].avatar = null;
            }
        }
        visitor.onRefresh();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return newUsers.getAdapter().getItemCount() == 2 && newUsers.getChildCount() == 2;
            }
        });

        // closed, the strip turns no more
        final int[] turns = new int[1];
        // Counts every change notification the strip's adapter sends from here on.
        newUsers.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                turns[0]++;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                turns[0]++;
            }
        });
        controller.pause().stop().destroy();
        // Four seconds of fake time after destroy bring no change, so the strip's cycling stopped
        // with the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, turns[0]);
    }
}
