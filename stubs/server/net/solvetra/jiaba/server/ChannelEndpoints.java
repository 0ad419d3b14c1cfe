/*
 * Stand-in for the app's back end (see StubServer): the channel's welcome logo.
 */
package net.solvetra.jiaba.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * /Channel/get_logo_url: the splash image URL, from data.json ("logo_url"; a path starting with
 * "/" is below the server's own /App base, where the server serves the logo it draws).
 */
public class ChannelEndpoints {

    static void register(final StubServer server) {
        server.route("/Channel/get_logo_url", new Handler() {
            @Override
            public Reply handle(Request request) {
                Map<String, Object> items = new LinkedHashMap<>();
                items.put("logo_url", server.absolute(server.state().data.get("logo_url").getAsString()));
                return Reply.ok(items);
            }
        });
    }
}
