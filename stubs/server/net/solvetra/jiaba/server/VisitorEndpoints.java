/*
 * Stand-in for the app's back end (see StubServer): what a visitor (not signed in) browses.
 */
package net.solvetra.jiaba.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /user/browse_list {gender, page, count, max_time, order_rand}: the discover list (see
 * DiscoverEndpoints) a visitor of the gender (1 man, 2 woman) sees, the users of the other one.
 * /user/reg_list: the newest users with a complete profile, newest first, at most NEW_USERS, each
 * as {avatar}. /user/radio_list: broadcast lines, each a text with {0}, {1} and the nicknames to
 * put there: the latest joins of plans, then the latest likes, at most BROADCASTS of each.
 */
public class VisitorEndpoints {

    static final int NEW_USERS = 20;
    static final int BROADCASTS = 5;

    static void register(final StubServer server) {
        final ServerState state = server.state();

        server.route("/user/browse_list", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                int gender = request.integer("gender", 0);
                if (gender != 1 && gender != 2) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "请选择性别");
                }
                return Reply.ok(DiscoverEndpoints.list(state, null, gender, request));
            }
        });

        server.route("/user/reg_list", new Handler() {
            @Override
            public Reply handle(Request request) {
                List<Map<String, Object>> items = new ArrayList<>();
                List<User> users = new ArrayList<>(state.users.values());
                for (int i = users.size() - 1; i >= 0 && items.size() < NEW_USERS; i--) {
                    if (users.get(i).isProfileComplete()) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("avatar", users.get(i).avatarJson());
                        items.add(m);
                    }
                }
                return Reply.ok(items);
            }
        });

        server.route("/user/radio_list", new Handler() {
            @Override
            public Reply handle(Request request) {
                List<List<String>> joins = new ArrayList<>();
                for (int i = state.plans.size() - 1; i >= 0; i--) {
                    ServerState.Plan p = state.plans.get(i);
                    for (int j = p.joinedUids.size() - 1; j >= 0 && joins.size() < BROADCASTS; j--) {
                        joins.add(Arrays.asList("{0}报名了{1}的活动", state.users.get(p.joinedUids.get(j)).nickname,
                                state.users.get(p.ownerUid).nickname));
                    }
                }
                List<List<String>> likes = new ArrayList<>();
                for (int i = state.likes.size() - 1; i >= 0 && likes.size() < BROADCASTS; i--) {
                    ServerState.Like l = state.likes.get(i);
                    likes.add(Arrays.asList("{0}喜欢了{1}", state.users.get(l.fromUid).nickname,
                            state.users.get(l.toUid).nickname));
                }
                joins.addAll(likes);
                return Reply.ok(joins);
            }
        });
    }
}
