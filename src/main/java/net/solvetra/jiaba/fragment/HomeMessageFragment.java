/*
 * Reads all chat conversations from the client each time the page comes into sight. It keeps those
 * that have a last message, sorts them by last message time with the newest first, and hands them
 * to the adapter. HomeBaseFragment runs onCreateSubView, then initialize, before any onShown, so
 * the adapter exists by the time the list is filled. A tap on a conversation packs the chat extras
 * and starts the chat screen. The two header entries open the like and visitor screens.
 */
package net.solvetra.jiaba.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.EaseConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.solvetra.jiaba.R;
import net.solvetra.jiaba.activity.HomeMessageChatActivity;
import net.solvetra.jiaba.activity.HomeMessageGuestActivity;
import net.solvetra.jiaba.activity.HomeMessageLikeActivity;
import net.solvetra.jiaba.adapter.HomeMessageConversationAdapter;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

/**
 * 消息: the entries of "liked me / I like" and of the visitors above the signed-in user's
 * conversations that have messages, newest first, loaded again each time the page shows; a tap
 * opens the chat.
 */
public class HomeMessageFragment extends HomeBaseFragment implements HomeMessageConversationAdapter.OnItemClickListener {

    private RecyclerView mConversationRv = null;
    private HomeMessageConversationAdapter adapter = null;

    @Override
    protected View onCreateSubView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_message, container, false);
        mConversationRv = (RecyclerView) view.findViewById(R.id.rv_home_message);
        view.findViewById(R.id.tv_home_message_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeMessageLikeActivity.actionStart(getActivity());
            }
        });
        view.findViewById(R.id.tv_home_message_guest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeMessageGuestActivity.actionStart(getActivity());
            }
        });
        return view;
    }

    @Override
    protected void initialize() {
        // The adapter is set before the first onShown, which calls setConversations on it.
        adapter = new HomeMessageConversationAdapter();
        adapter.setOnItemClickListener(this);
        mConversationRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mConversationRv.setAdapter(adapter);
    }

    @Override
    protected void onShown() {
        // Runs the base step first, which sets this page's title on the host.
        super.onShown();
        // Conversations with no last message are left out. This also keeps the comparator below
        // from calling getMsgTime on null.
        List<EMConversation> conversations = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getLastMessage() != null) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation c1, EMConversation c2) {
                // c2 comes before c1, so the order is descending: last messages at times 200 and
                // 100 sort as 200, then 100. Long.compare cannot overflow the way subtracting two
                // long values and casting to int could.
                return Long.compare(c2.getLastMessage().getMsgTime(), c1.getLastMessage().getMsgTime());
            }
        });
        adapter.setConversations(conversations);
    }

    @Override
    public void onItemClick(EMConversation conversation) {
        Bundle bundle = new Bundle();
        // The conversation id is the peer's id for a single chat and the group id for a group
        // chat.
        bundle.putString("userId", conversation.conversationId());
        // The title is the same name the row shows. For a group chat, the chat page takes the
        // event aid from the text after this title's last space.
        bundle.putString("ta_nick_name", HomeMessageConversationAdapter.nameOf(conversation));
        bundle.putString("nick_name", SettingsPreferenceHelper.getIntance().getString("my_info_nickname", ""));
        bundle.putString("header_url", SettingsPreferenceHelper.getIntance().getString("my_info_avatar_url", ""));
        // The chat type follows the conversation type, so the chat page opens the same kind of
        // conversation.
        bundle.putInt("chatType", conversation.getType() == EMConversation.EMConversationType.GroupChat ? EaseConstant.CHATTYPE_GROUP : EaseConstant.CHATTYPE_SINGLE);
        HomeMessageChatActivity.actionStart(getActivity(), bundle);
    }

    @Override
    protected boolean isOverSrollShow() {
        // The list shows no glow when it is over-scrolled at either end.
        return false;
    }

    @Override
    protected boolean hasOptionsMenu() {
        return false;
    }

    @Override
    protected String getTitle(Context context) {
        // The host shows this text as its title while the page is in sight.
        return context.getString(R.string.home_tab_message);
    }
}
