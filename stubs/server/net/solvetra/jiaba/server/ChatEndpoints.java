/*
 * Stand-in for the app's back end (see StubServer): chat. /User/user_chat is the app's own path;
 * the /im/* paths stand in for the IM service and are called by the IM client stand-in
 * (com.hyphenate.chat in stubs/sdk), which keeps no messages of its own.
 */
package net.solvetra.jiaba.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * /User/user_chat {token, md5_uid | group_id}: records the push the app asks for after each sent
 * message. IM users are named by their md5 uid; a conversation is named by the other user, or by
 * the group. /im/send {from, to, chat_type 1 single | 2 group, text, attrs}: stores a text message
 * (the sender joins the group) and answers it. /im/conversations {user, join}: the user's
 * conversations, oldest message first, each message with its unread flag for that user; join
 * (optional) is a group the user enters first. /im/read {user, conversation}: marks all of it read.
 */
public class ChatEndpoints {

    static void register(final StubServer server) {
        final ServerState state = server.state();

        server.route("/User/user_chat", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                state.chatPushes.add(new ServerState.ChatPush(me.uid, request.string("md5_uid"), request.string("group_id")));
                return Reply.ok(null, "推送成功");
            }
        });

        server.route("/im/send", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                String from = request.required("from");
                String to = request.required("to");
                int chatType = request.integer("chat_type", 1);
                Map<String, String> attrs = new LinkedHashMap<>();
                JsonElement a = request.json().get("attrs");
                if (a != null && a.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : a.getAsJsonObject().entrySet()) {
                        attrs.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
                    }
                }
                if (chatType == 2) {
                    membersOf(state, to).add(from);
                }
                ServerState.ChatMessage m = new ServerState.ChatMessage(state.chatMessages.size() + 1, from, to,
                        chatType, request.required("text"), System.currentTimeMillis(), attrs);
                state.chatMessages.add(m);
                return Reply.ok(json(state, m, from));
            }
        });

        server.route("/im/conversations", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                String user = request.required("user");
                String join = request.string("join");
                if (join != null && !join.isEmpty()) {
                    membersOf(state, join).add(user);
                }
                Map<String, Map<String, Object>> conversations = new LinkedHashMap<>();
                for (ServerState.ChatMessage m : state.chatMessages) {
                    String id = conversationOf(state, m, user);
                    if (id == null) {
                        continue;
                    }
                    Map<String, Object> c = conversations.get(id);
                    if (c == null) {
                        c = new LinkedHashMap<>();
                        c.put("id", id);
                        c.put("chat_type", m.chatType);
                        c.put("messages", new ArrayList<Object>());
                        conversations.put(id, c);
                    }
                    @SuppressWarnings("unchecked")
                    List<Object> messages = (List<Object>) c.get("messages");
                    messages.add(json(state, m, user));
                }
                if (join != null && !join.isEmpty() && !conversations.containsKey(join)) {
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("id", join);
                    c.put("chat_type", 2);
                    c.put("messages", new ArrayList<Object>());
                    conversations.put(join, c);
                }
                return Reply.ok(new ArrayList<>(conversations.values()));
            }
        });

        server.route("/im/read", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                String user = request.required("user");
                String conversation = request.required("conversation");
                for (ServerState.ChatMessage m : state.chatMessages) {
                    if (conversation.equals(conversationOf(state, m, user))) {
                        state.chatReadMarks.put(user + "/" + conversation, m.id);
                    }
                }
                return Reply.ok(null);
            }
        });
    }

    private static Set<String> membersOf(ServerState state, String group) {
        Set<String> members = state.chatGroups.get(group);
        if (members == null) {
            members = new HashSet<>();
            state.chatGroups.put(group, members);
        }
        return members;
    }

    /** The user's conversation the message belongs to, or null when it is none of theirs. */
    private static String conversationOf(ServerState state, ServerState.ChatMessage m, String user) {
        if (m.chatType == 2) {
            return membersOf(state, m.to).contains(user) ? m.to : null;
        }
        return m.from.equals(user) ? m.to : m.to.equals(user) ? m.from : null;
    }

    private static Map<String, Object> json(ServerState state, ServerState.ChatMessage m, String user) {
        Long read = state.chatReadMarks.get(user + "/" + conversationOf(state, m, user));
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", m.id);
        j.put("from", m.from);
        j.put("to", m.to);
        j.put("chat_type", m.chatType);
        j.put("text", m.text);
        j.put("time", m.time);
        j.put("attrs", m.attrs);
        j.put("unread", !m.from.equals(user) && (read == null || m.id > read));
        return j;
    }
}
