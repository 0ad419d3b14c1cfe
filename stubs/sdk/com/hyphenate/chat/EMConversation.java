/*
 * Stand-in for the IM SDK's EMConversation: the messages exchanged with one user or group, oldest
 * first, as last loaded from the IM service (see EMChatManager).
 */
package com.hyphenate.chat;

import android.util.Log;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat
    }

    private final String id;
    private final EMConversationType type;
    private List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    synchronized void addMessage(EMMessage message) {
        messages.add(message);
    }

    synchronized void setMessages(List<EMMessage> messages) {
        this.messages = messages;
    }

    /**
     * A copy of the messages, oldest first.
     */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Marks every message read, here and at the IM service.
     */
    public synchronized void markAllMessagesAsRead() {
        if (getUnreadMsgCount() == 0) {
            return;
        }
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
        JsonObject body = new JsonObject();
        body.addProperty("user", EMClient.getInstance().getCurrentUser());
        body.addProperty("conversation", id);
        try {
            ImServer.post("/im/read", body);
        } catch (IOException e) {
            Log.w("EMConversation", "read mark not stored", e);
        }
    }
}
