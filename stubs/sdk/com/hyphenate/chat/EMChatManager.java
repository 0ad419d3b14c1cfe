/*
 * Stand-in for the IM SDK's EMChatManager: the signed-in user's conversations and text messages.
 * They are kept at the IM service (the back-end stand-in, see ImServer), so accounts on this
 * machine can write to each other and a group's members all see its messages; this class keeps
 * the conversations as last loaded, and loads them again whenever they are asked for.
 */
package com.hyphenate.chat;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private static final String TAG = "EMChatManager";

    /**
     * The signed-in user's conversations by id (the peer user or the group).
     */
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

    EMChatManager() {
    }

    synchronized void reset() {
        conversations.clear();
    }

    private EMConversation conversationOf(String id, EMConversation.EMConversationType type) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /**
     * Loads the signed-in user's conversations from the IM service, after entering the group join
     * when it is not null; when the service cannot be reached, the conversations stay as they were.
     */
    private void refresh(String join) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("user", user);
        body.addProperty("join", join);
        try {
            for (JsonElement c : ImServer.post("/im/conversations", body).getAsJsonArray()) {
                JsonObject conversation = c.getAsJsonObject();
                List<EMMessage> messages = new ArrayList<EMMessage>();
                for (JsonElement m : conversation.getAsJsonArray("messages")) {
                    messages.add(EMMessage.fromJson(m.getAsJsonObject(), user));
                }
                conversationOf(conversation.get("id").getAsString(), conversation.get("chat_type").getAsInt() == 2
                        ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat)
                        .setMessages(messages);
            }
        } catch (IOException e) {
            Log.w(TAG, "conversations not loaded", e);
        }
    }

    /**
     * The signed-in user's conversation with id, or null if there is none yet.
     */
    public synchronized EMConversation getConversation(String id) {
        refresh(null);
        return conversations.get(id);
    }

    /**
     * As getConversation(id); createIfNotExists makes an empty one when there is none, and for a
     * group also enters the group, so its members' messages come in.
     */
    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        refresh(createIfNotExists && type == EMConversation.EMConversationType.GroupChat ? id : null);
        return createIfNotExists ? conversationOf(id, type) : conversations.get(id);
    }

    /**
     * A copy of the signed-in user's conversations by id.
     */
    public synchronized Map<String, EMConversation> getAllConversations() {
        refresh(null);
        return new HashMap<String, EMConversation>(conversations);
    }

    /**
     * Sends the message through the IM service and adds it to its conversation; a message the
     * service did not take is only logged.
     */
    public synchronized void sendMessage(EMMessage message) {
        try {
            ImServer.post("/im/send", message.toJson());
            conversationOf(message.conversationId(), message.getChatType() == EMMessage.ChatType.GroupChat
                    ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat)
                    .addMessage(message);
        } catch (IOException e) {
            Log.w(TAG, "message not sent", e);
        }
    }
}
