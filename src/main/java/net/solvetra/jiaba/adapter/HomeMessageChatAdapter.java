/*
 * Binds a conversation's messages to rows, choosing a sent or received layout per message through
 * getItemViewType and onCreateViewHolder, then filling the name, text and avatar in
 * onBindViewHolder. setMessages keeps the caller's list itself and redraws every row, so the list
 * must not change behind the adapter without another setMessages call. The avatar listener is read
 * only when a tap happens, so it may be set before or after the rows are bound.
 */
package net.solvetra.jiaba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.cnlib.java.glide.GlideCircleTransform;
import net.solvetra.jiaba.R;

/**
 * 聊天界面 消息列表: the messages of a conversation, oldest first; sent ones on the right. Each row
 * shows the sender's nickname and avatar as sent with the message ("nick_name", "header_url"); a
 * tap on a received message's avatar is told to the avatar listener.
 */
public class HomeMessageChatAdapter extends RecyclerView.Adapter<HomeMessageChatAdapter.MessageViewHolder> {

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private GlideCircleTransform transform = null;
    /**
     * Starts empty, so getItemCount is 0 and nothing is drawn before setMessages is called.
     */
    private List<EMMessage> messages = new ArrayList<EMMessage>();
    private OnAvatarClickListener avatarListener = null;

    public interface OnAvatarClickListener {
        void onAvatarClick(EMMessage message);
    }

    public void setOnAvatarClickListener(OnAvatarClickListener listener) {
        avatarListener = listener;
    }

    public HomeMessageChatAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // A single circle transform is built here and reused for every avatar the adapter loads.
        transform = new GlideCircleTransform(context);
    }

    public void setMessages(List<EMMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    public EMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // 1 means sent and 0 means received. onCreateViewHolder tests for the same value 1, so the
        // two methods must change together.
        return messages.get(position).direct() == EMMessage.Direct.SEND ? 1 : 0;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(viewType == 1 ? R.layout.item_home_message_chat_sent
                : R.layout.item_home_message_chat_received, parent, false);
        return new MessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        final EMMessage message = messages.get(position);
        // Sent messages get no tap action on their avatar. A received message's listener captures
        // that row's message, so a tap reports the message shown in the row, not an older one from
        // before the holder was reused.
        holder.mAvatarIv.setOnClickListener(message.direct() == EMMessage.Direct.SEND ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avatarListener != null) {
                    avatarListener.onAvatarClick(message);
                }
            }
        });
        // A message sent without the attribute shows an empty name rather than null.
        holder.mNameTv.setText(message.getStringAttribute("nick_name", ""));
        holder.mContentTv.setText(message.getBody().getMessage());
        // A message with no "header_url" loads an empty address. That load fails, so the error
        // drawable shows the same placeholder as the loading state.
        Glide.with(mContext).load(message.getStringAttribute("header_url", ""))
                .placeholder(R.drawable.shape_home_avatar_placeholder)
                .error(R.drawable.shape_home_avatar_placeholder)
                .transform(transform).into(holder.mAvatarIv);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public ImageView mAvatarIv;
        public TextView mNameTv;
        public TextView mContentTv;

        public MessageViewHolder(View itemView) {
            super(itemView);
            mAvatarIv = (ImageView) itemView.findViewById(R.id.iv_message_chat_avatar);
            mNameTv = (TextView) itemView.findViewById(R.id.tv_message_chat_name);
            mContentTv = (TextView) itemView.findViewById(R.id.tv_message_chat_content);
        }
    }
}
