/*
 * Stand-in for the IM SDK's EMMessage: a text message with sender, receiver, time, read flag and
 * string attributes.
 */
package com.hyphenate.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private final String from;
    private final String to;
    private ChatType chatType = ChatType.Chat;
    private final Direct direct;
    private final EMTextMessageBody body;
    private final long msgTime;
    private boolean unread;
    private final Map<String, String> attributes = new HashMap<String, String>();

    private EMMessage(String from, String to, Direct direct, String text, long msgTime, boolean unread) {
        this.from = from;
        this.to = to;
        this.direct = direct;
        this.body = new EMTextMessageBody(text);
        this.msgTime = msgTime;
        this.unread = unread;
    }

    /**
     * A text message from the signed-in user to username (a user, or a group after
     * setChatType(GroupChat)).
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), username, Direct.SEND, content,
                System.currentTimeMillis(), false);
    }

    /**
     * A message as the IM service answers it, seen by user.
     */
    static EMMessage fromJson(JsonObject json, String user) {
        String from = json.get("from").getAsString();
        EMMessage message = new EMMessage(from, json.get("to").getAsString(),
                from.equals(user) ? Direct.SEND : Direct.RECEIVE, json.get("text").getAsString(),
                json.get("time").getAsLong(), json.get("unread").getAsBoolean());
        message.chatType = json.get("chat_type").getAsInt() == 2 ? ChatType.GroupChat : ChatType.Chat;
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("attrs").entrySet()) {
            message.attributes.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
        }
        return message;
    }

    /**
     * The message as the IM service takes it.
     */
    JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("from", from);
        json.addProperty("to", to);
        json.addProperty("chat_type", chatType == ChatType.GroupChat ? 2 : 1);
        json.addProperty("text", body.getMessage());
        JsonObject attrs = new JsonObject();
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            attrs.addProperty(e.getKey(), e.getValue());
        }
        json.add("attrs", attrs);
        return json;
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

    /**
     * An attribute sent along with the message.
     */
    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        String value = attributes.get(name);
        return value == null ? defaultValue : value;
    }
}
