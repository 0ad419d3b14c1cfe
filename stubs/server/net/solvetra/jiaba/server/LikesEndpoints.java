/*
 * Stand-in for the app's back end (see StubServer): who liked me, whom I like, and who visited my
 * home page.
 */
package net.solvetra.jiaba.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists of users, newest first, leaving out users on my blacklist or whose blacklist I am on; each
 * row as the app's MyLikeUsers / MyGuest read it, time in seconds. /user/liked_list {token, page,
 * count, time} (UserEndpoints hands on every type but 2): who liked me, up to the time the first
 * page was asked at; page n is rows (n-1)*count to n*count-1. /user/like_list {token, page, count,
 * time}: whom I like; page 1 up to time, a later page the count likes just before time (the time
 * of the last row the app holds, so rows it unliked meanwhile shift nothing). /User/user_visit
 * {token, page, count, rtime}: who looked at my home page (the last look of each), paged as
 * liked_list. is_check: "0" free to open, "1" unlocking costs keys I have, "-1" I have too few;
 * a visitor is unlocked through /user/check_impinfo type check_visit, a liker with check_like
 * (HomePageEndpoints), at the prices of data.json.
 */
public class LikesEndpoints {

    static void register(final StubServer server) {
        final ServerState state = server.state();

        server.route("/user/like_list", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                long time = Long.parseLong(request.required("time"));
                boolean first = request.integer("page", 1) <= 1;
                int count = request.integer("count", 10);
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int i = state.likes.size() - 1; i >= 0 && rows.size() < count; i--) {
                    ServerState.Like l = state.likes.get(i);
                    User other = state.users.get(l.toUid);
                    if (l.fromUid.equals(me.uid) && (first ? l.time <= time : l.time < time) && !blocked(state, me, other)) {
                        rows.add(likeRow(state, me, other, l.time, "0"));
                    }
                }
                return Reply.ok(rows);
            }
        });

        server.route("/User/user_visit", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                long time = Long.parseLong(request.required("rtime"));
                int price = state.keyPrice("check_visit");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int i = state.visits.size() - 1; i >= 0; i--) {
                    ServerState.Visit v = state.visits.get(i);
                    User other = state.users.get(v.viewerUid);
                    if (v.viewedUid.equals(me.uid) && v.time <= time && !blocked(state, me, other)) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("token", other.token);
                        m.put("nickname", other.nickname);
                        m.put("age", BlacklistEndpoints.age(other));
                        m.put("time", String.valueOf(v.time));
                        m.put("abode", other.abode);
                        m.put("native_place", other.nativePlace);
                        m.put("is_check", isCheck(me, price, v.unlocked));
                        m.put("avatar", other.avatarJson());
                        rows.add(m);
                    }
                }
                return Reply.ok(page(rows, request));
            }
        });
    }

    /** The list form of /user/liked_list: who liked me. */
    static Reply likedList(ServerState state, User me, Request request) throws ApiError {
        long time = Long.parseLong(request.required("time"));
        int price = state.keyPrice("check_like");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = state.likes.size() - 1; i >= 0; i--) {
            ServerState.Like l = state.likes.get(i);
            User other = state.users.get(l.fromUid);
            if (l.toUid.equals(me.uid) && l.time <= time && !blocked(state, me, other)) {
                boolean unlocked = false;
                for (ServerState.Unlock u : state.unlocks) {
                    unlocked |= u.fromUid.equals(me.uid) && u.toUid.equals(other.uid) && u.type.equals("check_like");
                }
                rows.add(likeRow(state, me, other, l.time, isCheck(me, price, unlocked)));
            }
        }
        return Reply.ok(page(rows, request));
    }

    private static boolean blocked(ServerState state, User me, User other) {
        return state.blacklisted(me, other) || state.blacklisted(other, me);
    }

    private static String isCheck(User me, int price, boolean unlocked) {
        return price == 0 || unlocked ? "0" : me.leftKeys >= price ? "1" : "-1";
    }

    /** Page n of rows: rows (n-1)*count to n*count-1. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Request request) throws ApiError {
        int count = request.integer("count", 10);
        int from = Math.max(0, (request.integer("page", 1) - 1) * count);
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + count, rows.size())));
    }

    /** other as a row of my like lists; isLike: whether I like other. */
    private static Map<String, Object> likeRow(ServerState state, User me, User other, long time, String isCheck) {
        boolean liked = state.liked(me, other);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", other.uid);
        m.put("token", other.token);
        m.put("nickname", other.nickname);
        m.put("age", BlacklistEndpoints.age(other));
        m.put("abode", other.abode);
        m.put("native_place", other.nativePlace);
        m.put("time", String.valueOf(time));
        m.put("is_check", isCheck);
        m.put("isLike", liked ? 1 : 0);
        m.put("avatar", other.avatarJson());
        return m;
    }
}
