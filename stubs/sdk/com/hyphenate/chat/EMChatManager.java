/*
 * Stand-in for the IM SDK's EMChatManager: conversations and text messages kept in this process,
 * separately for each signed-in user, by conversation id (the peer user or the group).
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

    /**
     * user name -> (conversation id -> conversation)
     */
    private final Map<String, Map<String, EMConversation>> store = new HashMap<String, Map<String, EMConversation>>();

    EMChatManager() {
    }

    private Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> conversations = store.get(user);
        if (conversations == null) {
            conversations = new HashMap<String, EMConversation>();
            store.put(user, conversations);
        }
        return conversations;
    }

    private EMConversation conversationOf(String user, String id, EMConversation.EMConversationType type) {
        Map<String, EMConversation> conversations = conversationsOf(user);
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    private static EMConversation.EMConversationType typeOf(EMMessage message) {
        return message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
    }

    /**
     * The signed-in user's conversation with id, or null if there is none yet.
     */
    public synchronized EMConversation getConversation(String id) {
        return conversationsOf(EMClient.getInstance().getCurrentUser()).get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        String user = EMClient.getInstance().getCurrentUser();
        return createIfNotExists ? conversationOf(user, id, type) : conversationsOf(user).get(id);
    }

    /**
     * A copy of the signed-in user's conversations by id.
     */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<String, EMConversation>(conversationsOf(EMClient.getInstance().getCurrentUser()));
    }

    /**
     * Stores the message in the sender's conversation; a one-to-one message is also delivered,
     * unread, into the receiver's conversation with the sender.
     */
    public synchronized void sendMessage(EMMessage message) {
        conversationOf(message.getFrom(), message.conversationId(), typeOf(message)).addMessage(message);
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            EMMessage received = EMMessage.createTxtReceiveMessage(message.getBody().getMessage(), message.getFrom());
            received.setTo(message.getTo());
            conversationOf(message.getTo(), message.getFrom(), EMConversation.EMConversationType.Chat).addMessage(received);
        }
    }

    /**
     * Stores a message in the signed-in user's conversation with its other party.
     */
    public synchronized void saveMessage(EMMessage message) {
        conversationOf(EMClient.getInstance().getCurrentUser(), message.conversationId(), typeOf(message)).addMessage(message);
    }

    /**
     * Unread messages over all of the signed-in user's conversations.
     */
    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversationsOf(EMClient.getInstance().getCurrentUser()).values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }
}
