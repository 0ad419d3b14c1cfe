/*
 * Binds conversations to rows and reports a tap on a row through OnItemClickListener. The row
 * title comes from nameOf, which is static and public: HomeMessageFragment also calls it to give
 * the chat screen its title. setConversations replaces the whole list and redraws every row.
 */
package net.solvetra.jiaba.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.jiaba.R;

/**
 * 消息界面 会话列表: each conversation's name, last message and unread count (hidden at 0).
 */
public class HomeMessageConversationAdapter extends RecyclerView.Adapter<HomeMessageConversationAdapter.ConversationViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(EMConversation conversation);
    }

    /**
     * Empty until setConversations is called, so the list shows no rows at first.
     */
    private List<EMConversation> conversations = new ArrayList<EMConversation>();
    private OnItemClickListener listener = null;

    public void setConversations(List<EMConversation> conversations) {
        this.conversations = conversations;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
    }

    /**
     * The name the messages give the conversation: the peer's nickname sent with their messages
     * ("nick_name"), else the title the sender gave the chat ("ta_nick_name": the peer, or the
     * group for group messages); the newest message that has one wins. The id when none has.
     */
    public static String nameOf(EMConversation conversation) {
        List<EMMessage> messages = conversation.getAllMessages();
        // Walks from the newest message to the oldest, so the most recent non-empty name wins.
        for (int i = messages.size() - 1; i >= 0; i--) {
            EMMessage message = messages.get(i);
            // Group chats and my own messages give "ta_nick_name"; a received single-chat message
            // gives the sender's "nick_name". For example, suppose the newest message is a
            // received one with an empty nick_name, and the one before it is mine with
            // ta_nick_name "Lily". The first yields "", so the loop moves on and returns "Lily".
            String name = conversation.getType() == EMConversation.EMConversationType.GroupChat
                    || message.direct() == EMMessage.Direct.SEND
                    ? message.getStringAttribute("ta_nick_name", "") : message.getStringAttribute("nick_name", "");
            if (!name.isEmpty()) {
                return name;
            }
        }
        // Also reached when the conversation has no messages at all.
        return conversation.conversationId();
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_message_conversation, parent, false);
        return new ConversationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        final EMConversation conversation = conversations.get(position);
        holder.mNameTv.setText(nameOf(conversation));
        EMMessage last = conversation.getLastMessage();
        // A conversation with no last message shows an empty line instead of failing on null.
        holder.mLastTv.setText(last == null ? "" : last.getBody().getMessage());
        int unread = conversation.getUnreadMsgCount();
        holder.mUnreadTv.setText(String.valueOf(unread));
        // The count is still set at 0, but the badge is hidden, so only counts above 0 appear.
        holder.mUnreadTv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // A new listener is made on each bind, so a reused row reports the conversation it shows
        // now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(conversation);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    public static class ConversationViewHolder extends RecyclerView.ViewHolder {
        public TextView mNameTv;
        public TextView mLastTv;
        public TextView mUnreadTv;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            mNameTv = (TextView) itemView.findViewById(R.id.tv_home_message_name);
            mLastTv = (TextView) itemView.findViewById(R.id.tv_home_message_last);
            mUnreadTv = (TextView) itemView.findViewById(R.id.tv_home_message_unread);
        }
    }
}
