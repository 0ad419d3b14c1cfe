/*
 * Stand-in for the IM SDK's EMMessage: a text message with sender, receiver, time and read flag.
 */
package com.hyphenate.chat;

public class EMMessage {

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private final Direct direct;
    private final EMTextMessageBody body;
    private final long msgTime;
    private boolean unread;

    private EMMessage(String from, String to, Direct direct, String text, boolean unread) {
        this.from = from;
        this.to = to;
        this.direct = direct;
        this.body = new EMTextMessageBody(text);
        this.msgTime = System.currentTimeMillis();
        this.unread = unread;
    }

    /**
     * A text message from the signed-in user to username (a user, or a group after
     * setChatType(GroupChat)).
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), username, Direct.SEND, content, false);
    }

    /**
     * An unread text message from the given user to the signed-in user; this is how messages
     * from others enter the local store (EMChatManager.saveMessage).
     */
    public static EMMessage createTxtReceiveMessage(String content, String from) {
        return new EMMessage(from, EMClient.getInstance().getCurrentUser(), Direct.RECEIVE, content, true);
    }

    /**
     * The other party: the group for group messages, otherwise the peer user.
     */
    public String conversationId() {
        if (chatType == ChatType.GroupChat || direct == Direct.SEND) {
            return to;
        }
        return from;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public synchronized boolean isUnread() {
        return unread;
    }

    public synchronized void setUnread(boolean unread) {
        this.unread = unread;
    }
}
