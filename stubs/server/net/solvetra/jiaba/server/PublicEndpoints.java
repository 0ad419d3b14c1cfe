/*
 * Stand-in for the app's back end (see StubServer): the /public/* paths, answered without a
 * session.
 */
package net.solvetra.jiaba.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * /public/system_switch: the IM system accounts and SMS channel from data.json, and the sign and
 * encrypt keys of this run. /public/token_login: the session of a saved token.
 */
public class PublicEndpoints {

    static void register(final StubServer server) {
        final ServerState state = server.state();

        server.route("/public/system_switch", new Handler() {
            @Override
            public Reply handle(Request request) {
                JsonObject sw = state.data.getAsJsonObject("system_switch");
                Map<String, Object> items = new LinkedHashMap<>();
                items.put("system_user_id", sw.get("system_user_id").getAsString());
                items.put("like_user_id", sw.get("like_user_id").getAsString());
                items.put("visit_user_id", sw.get("visit_user_id").getAsString());
                items.put("sms_channel", sw.get("sms_channel").getAsInt());
                items.put("sign_key", state.signKey);
                items.put("encrypt_key", state.encryptKey);
                return Reply.ok(items);
            }
        });

        server.route("/public/token_login", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User u = state.requireUser(request.string("token"));
                return Reply.ok(loginItems(state, u), "登录成功");
            }
        });
    }

    /** The login reply as the app's LoginResult.Items reads it. */
    static Map<String, Object> loginItems(ServerState state, User u) {
        Map<String, Object> items = new LinkedHashMap<>();
        items.put("token", u.token);
        items.put("basic", u.basic());
        items.put("status", state.status(u));
        return items;
    }
}
