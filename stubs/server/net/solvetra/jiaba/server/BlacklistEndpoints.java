/*
 * Stand-in for the app's back end (see StubServer): the blacklist.
 */
package net.solvetra.jiaba.server;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users are named by their token ("to_token"). /blacklist/join_blacklist: puts the user of to_token
 * on the sender's blacklist (again changes nothing) and drops the sender's like of that user. /blacklist/blacklist: one page (1-based "page"
 * of "count") of the sender's entries put there before "time" (seconds), newest first; an empty
 * page answers ERR_NO_DATA. /blacklist/undo_blacklist: takes the users of the comma separated
 * to_token off the sender's blacklist; a user not on it refuses the whole request.
 */
public class BlacklistEndpoints {

    /** No (more) entries. */
    public static final int ERR_NO_DATA = 1002;

    static void register(final StubServer server) {
        final ServerState state = server.state();

        server.route("/blacklist/join_blacklist", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                User target = state.userByToken(request.required("to_token"));
                if (target == null) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "用户不存在");
                }
                if (target == me) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "不能把自己加入黑名单");
                }
                if (entry(state, me, target) == null) {
                    state.blacklist.add(new ServerState.BlacklistEntry(me.uid, target.uid, ServerState.now()));
                }
                for (ServerState.Like l : new ArrayList<>(state.likes)) {
                    if (l.fromUid.equals(me.uid) && l.toUid.equals(target.uid)) {
                        state.likes.remove(l);
                    }
                }
                return Reply.ok(null, "已加入黑名单");
            }
        });

        server.route("/blacklist/blacklist", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                long before;
                try {
                    before = Long.parseLong(request.required("time").trim());
                } catch (NumberFormatException e) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "参数错误: time");
                }
                int page = request.integer("page", 1);
                int count = request.integer("count", 10);
                if (page < 1 || count < 1) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "分页参数错误");
                }
                List<ServerState.BlacklistEntry> mine = new ArrayList<>();
                for (ServerState.BlacklistEntry e : state.blacklist) {
                    if (e.fromUid.equals(me.uid) && e.time < before) {
                        mine.add(0, e);
                    }
                }
                // newest first; entries of the same second, the last put there first
                Collections.sort(mine, new Comparator<ServerState.BlacklistEntry>() {
                    @Override
                    public int compare(ServerState.BlacklistEntry a, ServerState.BlacklistEntry b) {
                        return Long.compare(b.time, a.time);
                    }
                });
                List<Map<String, Object>> items = new ArrayList<>();
                for (int i = (page - 1) * count; i < Math.min(mine.size(), page * count); i++) {
                    User u = state.users.get(mine.get(i).toUid);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("token", u.token);
                    m.put("nickname", u.nickname);
                    m.put("age", age(u));
                    m.put("create_time", String.valueOf(mine.get(i).time));
                    m.put("avatar", u.avatarJson());
                    items.add(m);
                }
                if (items.isEmpty()) {
                    throw new ApiError(ERR_NO_DATA, "没有更多数据了");
                }
                return Reply.ok(items);
            }
        });

        server.route("/blacklist/undo_blacklist", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                List<ServerState.BlacklistEntry> gone = new ArrayList<>();
                for (String token : request.required("to_token").split(",")) {
                    if (token.trim().isEmpty()) {
                        continue;
                    }
                    User target = state.userByToken(token.trim());
                    ServerState.BlacklistEntry e = target == null ? null : entry(state, me, target);
                    if (e == null) {
                        throw new ApiError(StubServer.ERR_BAD_REQUEST, "该用户不在黑名单中");
                    }
                    gone.add(e);
                }
                state.blacklist.removeAll(gone);
                return Reply.ok(null, "已解除黑名单");
            }
        });
    }

    private static ServerState.BlacklistEntry entry(ServerState state, User from, User to) {
        for (ServerState.BlacklistEntry e : state.blacklist) {
            if (e.fromUid.equals(from.uid) && e.toUid.equals(to.uid)) {
                return e;
            }
        }
        return null;
    }

    /** Whole years since the birthday ("yyyy-MM-dd"), 0 when it is not set. */
    static int age(User u) {
        if (User.empty(u.birthday)) {
            return 0;
        }
        String[] ymd = u.birthday.split("-");
        LocalDate birth = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        return Period.between(birth, LocalDate.now()).getYears();
    }
}
