/*
 * The chat with a user (chatType 1, userId = the user's md5 uid) or an event group (chatType 2,
 * userId = the group id), from the host's extras: the conversation's messages, oldest first, and a
 * text input. Each message sent carries the sender's nickname and avatar (nick_name, header_url)
 * and the chat's title (ta_nick_name), and asks the server to push it to the other party. Showing
 * the conversation marks it read. It is the view of MessageChatPresenter, whose user and event
 * lookups belong to the avatar and event header taps: a received message's avatar opens its
 * sender's home page; a group chat's header opens its event, whose aid ends the group's title
 * ("title aid", as the screens that open a group chat give it).
 */
package net.solvetra.jiaba.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;

import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.activity.HomeDiscoveryEventActivity;
import net.solvetra.jiaba.activity.HomeDiscoveryUserHomePageAcitvity;
import net.solvetra.jiaba.adapter.HomeMessageChatAdapter;
import net.solvetra.jiaba.model.discovery.DiscoveryResultItemsUser;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;
import net.solvetra.jiaba.presenter.ChatJPushPresenter;
import net.solvetra.jiaba.presenter.MessageChatPresenter;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IHomeMessageChatFragmentView;

/**
 * 聊天界面
 */
public class HomeMessageChatFragment extends Fragment implements IHomeMessageChatFragmentView, View.OnClickListener {

    private String toChatUsername = null;
    private int chatType = EaseConstant.CHATTYPE_SINGLE;
    private String taNickName = null;
    private String nickName = null;
    private String headerUrl = null;
    private EMConversation conversation = null;

    private RecyclerView mMessageRv = null;
    private EditText mInputEt = null;
    private Button mSendBtn = null;
    private TextView mEventTv = null;
    private HomeMessageChatAdapter adapter = null;

    private MessageChatPresenter presenter = null;
    private ChatJPushPresenter chatJPushPresenter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_message_chat, container, false);
        mMessageRv = (RecyclerView) view.findViewById(R.id.rv_message_chat);
        mInputEt = (EditText) view.findViewById(R.id.et_message_chat_input);
        mSendBtn = (Button) view.findViewById(R.id.btn_message_chat_send);
        mEventTv = (TextView) view.findViewById(R.id.tv_chat_event);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        toChatUsername = args.getString(EaseConstant.EXTRA_USER_ID);
        chatType = args.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        taNickName = args.getString("ta_nick_name", "");
        nickName = args.getString("nick_name", "");
        headerUrl = args.getString("header_url", "");

        presenter = new MessageChatPresenter(getActivity(), this);
        chatJPushPresenter = new ChatJPushPresenter(getActivity());

        adapter = new HomeMessageChatAdapter(getActivity());
        mMessageRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMessageRv.setAdapter(adapter);
        mSendBtn.setOnClickListener(this);
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            mEventTv.setVisibility(View.VISIBLE);
            mEventTv.setOnClickListener(this);
        }
        adapter.setOnAvatarClickListener(new HomeMessageChatAdapter.OnAvatarClickListener() {
            @Override
            public void onAvatarClick(EMMessage message) {
                presenter.getUserHomePageInfo(message.getFrom());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                chatType == EaseConstant.CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat
                        : EMConversation.EMConversationType.Chat, true);
        conversation.markAllMessagesAsRead();
        showMessages();
    }

    private void showMessages() {
        adapter.setMessages(conversation.getAllMessages());
        if (adapter.getItemCount() > 0) {
            mMessageRv.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_message_chat_send:
                sendTextMessage(mInputEt.getText().toString());
                break;
            case R.id.tv_chat_event:
                presenter.getEventInfo(taNickName.substring(taNickName.lastIndexOf(' ') + 1));
                break;
        }
    }

    /**
     * Sends the text unless it is blank.
     */
    private void sendTextMessage(String content) {
        if (content.trim().isEmpty()) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setAttribute("nick_name", nickName);
        message.setAttribute("header_url", headerUrl);
        message.setAttribute("ta_nick_name", taNickName);
        EMClient.getInstance().chatManager().sendMessage(message);
        chatJPushPresenter.getChatJPushResult(toChatUsername, chatType);
        mInputEt.setText("");
        showMessages();
    }

    /**
     * Told by the host when back leaves the chat: the keyboard closes.
     */
    public void onBackPressed() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);
    }

    @Override
    public void loadUserHomeInfoSuccess(UserHomePageResult.Items items) {
        ProgressUtil.getIntance().dismiss();
        HomeDiscoveryUserHomePageAcitvity.actionStart(getActivity(), items, true, false);
    }

    @Override
    public void loadUserHomeInfoFailure(int code, String message) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(getActivity(), message);
    }

    @Override
    public void getEventInfoSuccess(DiscoveryResultItemsUser mUser) {
        ProgressUtil.getIntance().dismiss();
        HomeDiscoveryEventActivity.actionStart(getActivity(), mUser, true);
    }

    @Override
    public void getEventInfoFailure(int type, String message) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(getActivity(), message);
    }
}
