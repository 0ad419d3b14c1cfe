/*
 * Stand-in for the app's back end (see StubServer): the /user/* paths of a signed-in user.
 */
package net.solvetra.jiaba.server;

import java.util.ArrayList;
import java.util.List;

/**
 * /user/liked_list with type 2: the uids of the users who like me, comma separated ("" when
 * none), leaving out users on my blacklist or whose blacklist I am on; with any other type the
 * list of them (LikesEndpoints).
 */
public class UserEndpoints {

    static void register(final StubServer server) {
        final ServerState state = server.state();

        server.route("/user/liked_list", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                if (request.integer("type", 0) != 2) {
                    return LikesEndpoints.likedList(state, me, request);
                }
                List<String> uids = new ArrayList<>();
                for (User u : state.likersOf(me)) {
                    if (!state.blacklisted(me, u) && !state.blacklisted(u, me)) {
                        uids.add(u.uid);
                    }
                }
                return Reply.ok(String.join(",", uids));
            }
        });
    }
}
