/*
 * Stand-in for the app's back end (see StubServer): the discover list and an event's details.
 */
package net.solvetra.jiaba.server;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The list shows users of the other gender with a complete profile and their open plans (not yet
 * started), as cards the app's DiscoveryResultItemsUser reads: data_type 0 a user, 1 a plan with
 * its owner's fields. Cards are newest first (a user by registering, a plan by its release), taken
 * as they were at max_time (seconds, the time of the list's first page) and cut into pages (1-based
 * "page" of "count"); order_rand is answered back as sent, the order being always this one.
 * /user/user_list {token, page, count, max_time, order_rand, native_place, home_place, age, high,
 * if_activity, auth_status}: the list a signed-in user sees, without users on either's blacklist
 * or that the user unliked. Filters, each left out when empty: native_place (where the user lives,
 * "province-city" or a province), home_place (home town, the same), age and high ("20-25" or "20",
 * bounds included), if_activity "1" only plans, auth_status "1" only users with a verified
 * identity. Answers {user, order_rand, max_time}. /User/activity_id {token, aid}: the card of a
 * plan.
 */
public class DiscoverEndpoints {

    static void register(final StubServer server) {
        final ServerState state = server.state();

        server.route("/user/user_list", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                return Reply.ok(list(state, me, me.gender, request));
            }
        });

        server.route("/User/activity_id", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                return Reply.ok(eventCard(state, state.requirePlan(request.integer("aid", 0)), me));
            }
        });
    }

    /** One page of the list viewer (null: a visitor) sees of the users whose gender is not gender. */
    static Map<String, Object> list(ServerState state, User viewer, int gender, Request request) throws ApiError {
        long maxTime;
        try {
            maxTime = Long.parseLong(request.required("max_time").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(StubServer.ERR_BAD_REQUEST, "参数错误: max_time");
        }
        int page = request.integer("page", 1);
        int count = request.integer("count", 10);
        int orderRand = request.integer("order_rand", 1);
        if (page < 1 || count < 1) {
            throw new ApiError(StubServer.ERR_BAD_REQUEST, "分页参数错误");
        }
        boolean onlyEvents = "1".equals(request.string("if_activity"));
        List<Map.Entry<Long, Map<String, Object>>> cards = new ArrayList<>();
        List<User> users = new ArrayList<>(state.users.values());
        Collections.reverse(users);
        for (User u : users) {
            if (!onlyEvents && u.registerTime <= maxTime && shown(state, viewer, gender, u, request)) {
                cards.add(new AbstractMap.SimpleEntry<>(u.registerTime, userCard(state, u, viewer)));
            }
        }
        for (int i = state.plans.size() - 1; i >= 0; i--) {
            ServerState.Plan p = state.plans.get(i);
            if (p.createTime <= maxTime && p.startTime > ServerState.now()
                    && shown(state, viewer, gender, state.users.get(p.ownerUid), request)) {
                cards.add(new AbstractMap.SimpleEntry<>(p.createTime, eventCard(state, p, viewer)));
            }
        }
        Collections.sort(cards, new Comparator<Map.Entry<Long, Map<String, Object>>>() {
            @Override
            public int compare(Map.Entry<Long, Map<String, Object>> a, Map.Entry<Long, Map<String, Object>> b) {
                return Long.compare(b.getKey(), a.getKey());
            }
        });
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = (page - 1) * count; i < Math.min(cards.size(), page * count); i++) {
            items.add(cards.get(i).getValue());
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user", items);
        m.put("order_rand", String.valueOf(orderRand));
        m.put("max_time", String.valueOf(maxTime));
        return m;
    }

    /** Whether u (or u's plan) is on viewer's list under the request's filters. */
    private static boolean shown(ServerState state, User viewer, int gender, User u, Request request) throws ApiError {
        if (u.gender == gender || !u.isProfileComplete()) {
            return false;
        }
        if (viewer != null && (state.blacklisted(viewer, u) || state.blacklisted(u, viewer) || state.unliked(viewer, u))) {
            return false;
        }
        if ("1".equals(request.string("auth_status")) && !"1".equals(u.identityStatus)) {
            return false;
        }
        return place(request.string("native_place"), u.abode) && place(request.string("home_place"), u.nativePlace)
                && inRange(request.string("age"), BlacklistEndpoints.age(u)) && inRange(request.string("high"), number(u.high));
    }

    private static boolean place(String filter, String place) {
        return User.empty(filter) || place.startsWith(filter);
    }

    /** Whether value lies in "from-to" (or equals "from"); an empty range takes any value. */
    private static boolean inRange(String range, int value) throws ApiError {
        if (User.empty(range)) {
            return true;
        }
        String[] ends = range.split("-");
        try {
            int from = Integer.parseInt(ends[0].trim());
            int to = ends.length > 1 ? Integer.parseInt(ends[1].trim()) : from;
            return value >= from && value <= to;
        } catch (NumberFormatException e) {
            throw new ApiError(StubServer.ERR_BAD_REQUEST, "参数错误: " + range);
        }
    }

    /** The leading number of a height such as "170" or "170cm". */
    private static int number(String s) {
        String digits = s.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * u's card. qq and weixin only tell whether they are filled in ("1"), the values being a paid
     * look.
     */
    static Map<String, Object> userCard(ServerState state, User u, User viewer) {
        boolean liked = viewer != null && state.liked(viewer, u);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data_type", 0);
        m.put("uid", u.uid);
        m.put("md5_uid", u.md5Uid);
        m.put("token", u.token);
        m.put("nickname", u.nickname);
        m.put("age", BlacklistEndpoints.age(u));
        m.put("high", u.high);
        m.put("abode", u.abode);
        m.put("native_place", u.nativePlace);
        m.put("job", u.job);
        m.put("identity_status", u.identityStatus);
        m.put("video_status", u.videoStatus);
        m.put("qq", User.empty(u.qq) ? "" : "1");
        m.put("weixin", User.empty(u.weixin) ? "" : "1");
        m.put("avatar", u.avatarJson());
        m.put("is_like", liked ? 1 : 0);
        m.put("is_in_black_list", 0);
        return m;
    }

    /**
     * The card of a plan: its owner's fields, the plan's (ServerState.planJson, seen by viewer), the
     * cost as its text, and a title of type and cost (e.g. "请吃饭我请客").
     */
    static Map<String, Object> eventCard(ServerState state, ServerState.Plan p, User viewer) {
        String[] types = {"请吃饭", "去唱歌", "看电影"};
        String[] treats = {"我请客", "男生AA", "AA"};
        Map<String, Object> m = userCard(state, state.users.get(p.ownerUid), viewer);
        m.putAll(state.planJson(p, viewer));
        m.put("data_type", 1);
        m.put("treat_type", treats[p.treatType]);
        m.put("title", types[p.type] + treats[p.treatType]);
        return m;
    }
}
