/*
 * Drives the chat screen and the home screen's messages tab under Robolectric against the test
 * server inherited from AppTest, covering one-to-one and group chats, unread counts, blank input,
 * back navigation and new intents. Each test registers users, signs one in, opens the chat screen
 * with the same extras the app builds, and sends text by filling the input and clicking send.
 * Results are read from laid-out RecyclerView rows and from the server's recorded chat pushes and
 * messages, which are read while holding the state's monitor. Server effects are polled with
 * waitUntil rather than read at once.
 */
package net.solvetra.jiaba;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.solvetra.jiaba.activity.HomeActivity;
import net.solvetra.jiaba.activity.HomeMessageChatActivity;
import net.solvetra.jiaba.server.ServerState;
import net.solvetra.jiaba.server.User;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

/** Job 11, first part: chats with a user or an event group, and the messages tab. */
public class ChatTest extends AppTest {

    /**
     * Counts users made by this class, and its parity picks the gender: the first call gives
     * ++users = 1, so 1 % 2 + 1 = 2, and the second gives 0 + 1 = 1. It is static, so the count
     * and the alternation carry on across tests.
     */
    private static int users = 0;

    /**
     * Registers a user with a new phone and fixed profile fields that differ only in the nickname
     * and the alternating gender.
     */
    private User newUser(String nickname) {
        return server.registerUser(newPhone(), "secret1", ++users % 2 + 1, nickname, "170", "广东省-深圳市",
                "湖南省-长沙市", "1990-01-01", "IT-程序员");
    }

    /** The chat intent as the discover page and the event screen build it. */
    private Intent chatIntent(String userId, int chatType, String title) {
        Bundle b = new Bundle();
        b.putString("userId", userId);
        b.putString("ta_nick_name", title);
        // The own nickname and avatar are read from settings at the moment the intent is built,
        // with empty as the fallback, so the intent reflects whoever is signed in then.
        b.putString("nick_name", SettingsPreferenceHelper.getIntance().getString("my_info_nickname", ""));
        b.putString("header_url", SettingsPreferenceHelper.getIntance().getString("my_info_avatar_url", ""));
        // The tests pass 1 with a user's md5Uid as userId for a one-to-one chat, and 2 with a
        // group id for a group chat.
        b.putInt("chatType", chatType);
        return new Intent(RuntimeEnvironment.getApplication(), HomeMessageChatActivity.class).putExtras(b);
    }

    private HomeMessageChatActivity openChat(String userId, int chatType, String title) {
        return start(chatIntent(userId, chatType, title));
    }

    /**
     * Types the text and clicks send, as a user does; the tests expect the input to be cleared
     * afterwards and blank text to be dropped.
     */
    private static void send(HomeMessageChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_message_chat_input)).setText(text);
        chat.findViewById(R.id.btn_message_chat_send).performClick();
    }

    /** The texts of the given view id in each shown row of the list. */
    private static List<String> shown(RecyclerView list, int id) {
        // Measures and lays out the list at a fixed 720 by 1280 first, because a RecyclerView that
        // has had no layout pass has no child rows to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i).findViewById(id);
            // A hidden view reads as "", so a row whose unread badge is hidden is told apart from
            // one showing a count, without reading stale text.
            texts.add(tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "");
        }
        return texts;
    }

    private static List<String> shownMessages(HomeMessageChatActivity chat) {
        return shown((RecyclerView) chat.findViewById(R.id.rv_message_chat), R.id.tv_message_chat_content);
    }

    private static HomeActivity messagesTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_home_message).performClick();
        // Idling the main looper runs the work the tab click posted, so the messages page is in
        // place before its list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    private static List<String> shownConversations(HomeActivity home, int id) {
        return shown((RecyclerView) home.findViewById(R.id.rv_home_message), id);
    }

    /**
     * Counts the server's recorded pushes addressed either to a user by md5Uid or to a group by
     * id; pass null for the key that is not used. The read happens under the state's monitor, as
     * every other server read here does.
     */
    private static int pushesTo(String md5Uid, String groupId) {
        synchronized (server.state()) {
            int n = 0;
            for (ServerState.ChatPush p : server.state().chatPushes) {
                if ((md5Uid != null && md5Uid.equals(p.md5Uid)) || (groupId != null && groupId.equals(p.groupId))) {
                    n++;
                }
            }
            return n;
        }
    }

    /**
     * Two sends show in order and empty the input. Once both pushes reach the peer, the tab lists
     * one conversation with the peer's nickname and the last text, and the sender sees no unread
     * badge.
     */
    @Test
    public void sentMessagesShowInOrderAndTheTabListsTheChat() {
        User a = newUser("阿明");
        final User b = newUser("小红");
        signIn(a);
        HomeMessageChatActivity chat = openChat(b.md5Uid, 1, b.nickname);
        assertEquals("小红", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        send(chat, "你好");
        send(chat, "在吗");
        assertEquals(Arrays.asList("你好", "在吗"), shownMessages(chat));
        assertEquals("", ((EditText) chat.findViewById(R.id.et_message_chat_input)).getText().toString());
        // Waits for both pushes before opening the tab, so the conversation list is read only
        // after the server holds the messages.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pushesTo(b.md5Uid, null) == 2;
            }
        });

        HomeActivity home = messagesTab();
        assertEquals("消息", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Collections.singletonList("小红"), shownConversations(home, R.id.tv_home_message_name));
        assertEquals(Collections.singletonList("在吗"), shownConversations(home, R.id.tv_home_message_last));
        assertEquals(Collections.singletonList(""), shownConversations(home, R.id.tv_home_message_unread));
    }

    /**
     * The peer sees an unread count of 2 until the chat is opened from the tab. A later third
     * message then counts as 1, not 3, so the count covers only messages after the last view.
     */
    @Test
    public void peerFindsTheChatUnreadUntilOpenedAndCountsOnlyNewMessages() {
        User a = newUser("阿明");
        User b = newUser("小红");
        signIn(a);
        HomeMessageChatActivity chat = openChat(b.md5Uid, 1, b.nickname);
        send(chat, "你好");
        send(chat, "在吗");

        signIn(b);
        HomeActivity home = messagesTab();
        assertEquals(Collections.singletonList("阿明"), shownConversations(home, R.id.tv_home_message_name));
        assertEquals(Collections.singletonList("2"), shownConversations(home, R.id.tv_home_message_unread));
        ((RecyclerView) home.findViewById(R.id.rv_home_message)).getChildAt(0).performClick();
        Intent opened = waitForStarted(home);
        assertEquals(a.md5Uid, opened.getStringExtra("userId"));
        assertEquals(1, opened.getIntExtra("chatType", 0));
        HomeMessageChatActivity bChat = start(opened);
        assertEquals("阿明", ((TextView) bChat.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("你好", "在吗"), shownMessages(bChat));
        // A fresh tab, built after the chat was viewed, shows no badge.
        assertEquals(Collections.singletonList(""), shownConversations(messagesTab(), R.id.tv_home_message_unread));

        signIn(a);
        // The sender signs back in and adds one message, which must become the peer's last text
        // with an unread count of 1.
        send(openChat(b.md5Uid, 1, b.nickname), "还在吗");
        signIn(b);
        home = messagesTab();
        assertEquals(Collections.singletonList("还在吗"), shownConversations(home, R.id.tv_home_message_last));
        assertEquals(Collections.singletonList("1"), shownConversations(home, R.id.tv_home_message_unread));
    }

    /**
     * Two members post to a group id, each under their own sign-in. A third member then sees both
     * texts in order with each row naming its sender, and the tab lists the group under the title
     * from the intent.
     */
    @Test
    public void groupChatShowsEveryMembersMessages() {
        User a = newUser("阿明");
        User b = newUser("小红");
        User c = newUser("小刚");
        // The nanoTime suffix makes a new group id for each run, so the group starts with no
        // messages.
        final String group = "group" + System.nanoTime();
        signIn(a);
        send(openChat(group, 2, "周末爬山 7"), "我先到");
        signIn(b);
        send(openChat(group, 2, "周末爬山 7"), "我也来");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pushesTo(null, group) == 2;
            }
        });

        signIn(c);
        HomeMessageChatActivity chat = openChat(group, 2, "周末爬山 7");
        assertEquals(Arrays.asList("我先到", "我也来"), shownMessages(chat));
        assertEquals(Arrays.asList("阿明", "小红"),
                shown((RecyclerView) chat.findViewById(R.id.rv_message_chat), R.id.tv_message_chat_name));
        // The third member only opened the group and sent nothing, yet the tab lists it under the
        // intent's title.
        assertEquals(Collections.singletonList("周末爬山 7"), shownConversations(messagesTab(), R.id.tv_home_message_name));
    }

    /**
     * Empty and whitespace-only input show no row, and the server holds no message from the
     * sender.
     */
    @Test
    public void emptyMessageSendsNothing() {
        User a = newUser("阿明");
        User b = newUser("小红");
        signIn(a);
        HomeMessageChatActivity chat = openChat(b.md5Uid, 1, b.nickname);
        send(chat, "");
        send(chat, "   ");
        assertEquals(Collections.emptyList(), shownMessages(chat));
        synchronized (server.state()) {
            for (ServerState.ChatMessage m : server.state().chatMessages) {
                assertFalse(m.from.equals(a.md5Uid));
            }
        }
    }

    @Test
    public void backFromTheOnlyScreenOpensHome() {
        User b = newUser("小红");
        signIn(newUser("阿明"));
        // Fakes the task list that ActivityManager reports: a task with one activity means the
        // chat screen is the only screen.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        HomeMessageChatActivity chat = openChat(b.md5Uid, 1, b.nickname);
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        // With one activity in the task, back must finish the chat and start the home screen, so
        // the user is not dropped out of the app.
        assertEquals(HomeActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        // With two activities, back only finishes the chat and starts nothing.
        task.numActivities = 2;
        chat = openChat(b.md5Uid, 1, b.nickname);
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void newIntentForAnotherPeerRestartsTheScreen() {
        User b = newUser("小红");
        User c = newUser("小丽");
        signIn(newUser("阿明"));
        // Built through a controller so that later intents can be delivered to the same running
        // instance.
        ActivityController<HomeMessageChatActivity> controller =
                Robolectric.buildActivity(HomeMessageChatActivity.class, chatIntent(b.md5Uid, 1, b.nickname)).setup();
        // A new intent for the same peer keeps the screen open.
        controller.newIntent(chatIntent(b.md5Uid, 1, b.nickname));
        assertFalse(controller.get().isFinishing());

        // A new intent for another peer finishes the screen and starts a new one carrying the new
        // peer's extras, whose title shows the new nickname.
        controller.newIntent(chatIntent(c.md5Uid, 1, c.nickname));
        assertTrue(controller.get().isFinishing());
        Intent restarted = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(c.md5Uid, restarted.getStringExtra("userId"));
        assertEquals("小丽", ((TextView) start(restarted).findViewById(R.id.tv_title)).getText().toString());
    }
}
