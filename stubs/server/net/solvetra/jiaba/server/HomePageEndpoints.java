/*
 * Stand-in for the app's back end (see StubServer): another user's home page and what is done
 * from it.
 */
package net.solvetra.jiaba.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users are named by their token (check_token, to_token) or, from a chat, their md5 uid.
 * /user/check_userinfo {token, check_token}: the user's home page (token may be a visitor's; a
 * signed-in viewer's look is recorded as a visit). /user/check_iminfo {token, md5_uid}: the same,
 * by chat id. /user/check_impinfo {token, check_token, type, is_deduct}: a look at a contact
 * (view_qq, view_weixin), the sex view (view_sex_understand), a chat (chat), the home town
 * photos (view_homeagain), a user who liked me (check_like) or who visited me (check_visit, which
 * unlocks the visit); a look costs the keys of data.json once (free at one's own). With
 * is_deduct 0 it only answers is_pay 1 while the keys are due; with 1 it deducts them (too few:
 * ERR_KEYS) and answers the content with is_pay 0. /user/like, /user/unlike {token, to_token}
 * (unliking one not liked: ERR_NOT_LIKED; an unlike is kept, see ServerState.unlikes). /Invite/send_feed {token, to_token, type}: an invite to
 * fill in an item (1 to 9 as the home page numbers them; 10, from the discover list, a contact). /user/activity_join {token, aid}: joins the plan (its keys, a place of one's
 * sex, once) and its IM group; answers {groupid}. /user/user_inform {token, to_token, info_type,
 * remark, pic [{url}]}: a report with a type and one to six photos. Between users where one
 * blacklisted the other, like, looks, invites and joining are refused (ServerState codes).
 */
public class HomePageEndpoints {

    /** Too few keys for a paid look or joining. */
    public static final int ERR_KEYS = 1055;
    /** Unliking a user one does not like. */
    public static final int ERR_NOT_LIKED = 1078;

    static void register(final StubServer server) {
        final ServerState state = server.state();

        server.route("/user/check_userinfo", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User viewer = state.userByToken(request.string("token"));
                User target = state.userByToken(request.required("check_token"));
                if (target == null) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "用户不存在");
                }
                if (viewer != null && viewer != target) {
                    state.visit(viewer, target);
                }
                return Reply.ok(homePage(state, target, viewer));
            }
        });

        server.route("/user/check_iminfo", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User viewer = state.requireUser(request.string("token"));
                String md5Uid = request.required("md5_uid");
                for (User u : state.users.values()) {
                    if (u.md5Uid.equals(md5Uid)) {
                        return Reply.ok(homePage(state, u, viewer));
                    }
                }
                throw new ApiError(StubServer.ERR_BAD_REQUEST, "用户不存在");
            }
        });

        server.route("/user/check_impinfo", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                User target = state.userByToken(request.required("check_token"));
                if (target == null) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "用户不存在");
                }
                String type = request.required("type");
                String content = null;
                if (type.equals("view_qq")) {
                    content = target.qq;
                } else if (type.equals("view_weixin")) {
                    content = target.weixin;
                } else if (type.equals("view_sex_understand")) {
                    content = target.sexUnderstand;
                } else if (!type.equals("chat") && !type.equals("view_homeagain") && !type.equals("check_like")
                        && !type.equals("check_visit")) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "参数错误: type");
                }
                ServerState.Visit visit = null;
                if (type.equals("check_visit")) {
                    for (ServerState.Visit v : state.visits) {
                        if (v.viewerUid.equals(target.uid) && v.viewedUid.equals(me.uid)) {
                            visit = v;
                        }
                    }
                    if (visit == null) {
                        throw new ApiError(StubServer.ERR_BAD_REQUEST, "TA没有访问过你");
                    }
                }
                if (target != me && type.startsWith("view_") && !type.equals("view_homeagain") && User.empty(content)) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "TA还没有填写该资料");
                }
                int price = 0;
                if (target != me) {
                    state.requireNotBlacklisted(me, target);
                    price = visit != null && visit.unlocked ? 0 : state.keyPrice(type);
                    for (ServerState.Unlock u : state.unlocks) {
                        if (u.fromUid.equals(me.uid) && u.toUid.equals(target.uid) && u.type.equals(type)) {
                            price = 0;
                        }
                    }
                }
                Map<String, Object> items = new LinkedHashMap<>();
                items.put("key", String.valueOf(price));
                if (price > 0 && !"1".equals(request.string("is_deduct"))) {
                    items.put("is_pay", "1");
                    items.put("left_keys", String.valueOf(me.leftKeys));
                    return Reply.ok(items);
                }
                if (price > 0) {
                    if (me.leftKeys < price) {
                        throw new ApiError(ERR_KEYS, "钥匙不足，请先充值");
                    }
                    me.leftKeys -= price;
                    if (visit != null) {
                        visit.unlocked = true;
                    } else {
                        state.unlocks.add(new ServerState.Unlock(me.uid, target.uid, type));
                    }
                }
                items.put("is_pay", "0");
                items.put("left_keys", String.valueOf(me.leftKeys));
                items.put("qq", type.equals("view_qq") ? content : null);
                items.put("weixin", type.equals("view_weixin") ? content : null);
                items.put("sex_understand", type.equals("view_sex_understand") ? content : null);
                List<Map<String, Object>> homeagain = new ArrayList<>();
                if (type.equals("view_homeagain")) {
                    for (User.Photo p : target.house) {
                        homeagain.add(p.json());
                    }
                }
                items.put("homeagain", homeagain);
                return Reply.ok(items);
            }
        });

        server.route("/user/like", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                User target = other(state, me, request);
                state.requireNotBlacklisted(me, target);
                if (me.gender == target.gender) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "不能喜欢同性哦");
                }
                state.like(me, target);
                return Reply.ok(null, "已喜欢");
            }
        });

        server.route("/user/unlike", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                User target = other(state, me, request);
                for (ServerState.Like l : state.likes) {
                    if (l.fromUid.equals(me.uid) && l.toUid.equals(target.uid)) {
                        state.likes.remove(l);
                        state.unlikes.add(new ServerState.Like(me.uid, target.uid, ServerState.now()));
                        return Reply.ok(null, "已取消喜欢");
                    }
                }
                throw new ApiError(ERR_NOT_LIKED, "已经取消喜欢了");
            }
        });

        server.route("/Invite/send_feed", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                User target = other(state, me, request);
                int type = request.integer("type", 0);
                if (type < 1 || type > 10) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "参数错误: type");
                }
                state.requireNotBlacklisted(me, target);
                state.invites.add(new ServerState.Invite(me.uid, target.uid, type, ServerState.now()));
                return Reply.ok(null, "邀请已发送");
            }
        });

        server.route("/user/activity_join", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                ServerState.Plan plan = state.requirePlan(request.integer("aid", 0));
                if (plan.ownerUid.equals(me.uid)) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "不能报名自己发布的活动");
                }
                if (plan.joinedUids.contains(me.uid)) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "您已经报名了该活动");
                }
                state.requireNotBlacklisted(me, state.users.get(plan.ownerUid));
                Map<String, Object> json = state.planJson(plan, me);
                if ((Integer) json.get(me.gender == 1 ? "man_people_number" : "woman_people_number") <= 0) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "活动名额已满");
                }
                int price = state.keyPrice("join_activity");
                if (me.leftKeys < price) {
                    throw new ApiError(ERR_KEYS, "钥匙不足，请先充值");
                }
                me.leftKeys -= price;
                plan.joinedUids.add(me.uid);
                state.chatGroups.get(plan.groupId).add(me.md5Uid);
                Map<String, Object> items = new LinkedHashMap<>();
                items.put("groupid", plan.groupId);
                return Reply.ok(items, "报名成功");
            }
        });

        server.route("/user/user_inform", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                User target = other(state, me, request);
                String type = request.required("info_type");
                List<String> pics = new ArrayList<>();
                JsonElement sent = request.json().get("pic");
                if (sent != null && sent.isJsonArray()) {
                    for (JsonElement e : sent.getAsJsonArray()) {
                        JsonElement url = e.getAsJsonObject().get("url");
                        if (url == null || url.isJsonNull() || url.getAsString().isEmpty()) {
                            throw new ApiError(StubServer.ERR_BAD_REQUEST, "图片地址为空");
                        }
                        pics.add(url.getAsString());
                    }
                }
                if (pics.isEmpty() || pics.size() > 6) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "请上传1到6张图片");
                }
                state.reports.add(new ServerState.Report(me.uid, target.uid, type, request.string("remark"), pics));
                return Reply.ok(null, "举报成功，我们会尽快处理");
            }
        });
    }

    /** The user of to_token, who is not me. */
    private static User other(ServerState state, User me, Request request) throws ApiError {
        User target = state.userByToken(request.required("to_token"));
        if (target == null) {
            throw new ApiError(StubServer.ERR_BAD_REQUEST, "用户不存在");
        }
        if (target == me) {
            throw new ApiError(StubServer.ERR_BAD_REQUEST, "不能对自己操作");
        }
        return target;
    }

    /** u's home page as the app's UserHomePageResult.Items reads it, seen by viewer (null: a visitor). */
    static Map<String, Object> homePage(ServerState state, User u, User viewer) {
        List<Map<String, Object>> photos = new ArrayList<>();
        for (int i = 0; i < Math.min(6, u.photos.size()); i++) {
            photos.add(u.photos.get(i).json());
        }
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("video_path", u.videoUrl);
        video.put("pic_path", u.videoPicUrl);
        int plans = 0;
        for (ServerState.Plan p : state.plans) {
            plans += p.ownerUid.equals(u.uid) ? 1 : 0;
        }
        boolean liked = viewer != null && state.liked(viewer, u);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("md5_uid", u.md5Uid);
        m.put("token", u.token);
        m.put("gender", u.gender);
        m.put("nickname", u.nickname);
        m.put("age", BlacklistEndpoints.age(u));
        m.put("high", u.high);
        m.put("abode", u.abode);
        m.put("native_place", u.nativePlace);
        m.put("job", u.job);
        m.put("monthly_income", u.monthlyIncome);
        m.put("signature", u.signature);
        m.put("liked_count", String.valueOf(state.likersOf(u).size()));
        m.put("like_count", String.valueOf(state.likeCount(u)));
        m.put("is_like", liked ? 1 : 0);
        m.put("avatar_status", u.avatar != null ? "1" : "0");
        m.put("avatar", u.avatarJson());
        m.put("video_status", u.videoStatus);
        m.put("video", video);
        m.put("photo_number", u.photos.size());
        m.put("photos", photos);
        m.put("qq_status", User.empty(u.qq) ? 0 : 1);
        m.put("weixin_status", User.empty(u.weixin) ? 0 : 1);
        m.put("bride", u.bride);
        m.put("family_desc", u.familyDesc);
        m.put("object_ask", u.objectAsk);
        m.put("emotion_experience", u.emotionExperience);
        m.put("sex_understand_status", User.empty(u.sexUnderstand) ? 0 : 1);
        m.put("homeagain", String.valueOf(u.house.size()));
        m.put("identity_status", u.identityStatus);
        m.put("name", u.identityName);
        m.put("identity_id", u.idCard);
        m.put("identity_time", u.identityTime == 0 ? "" : String.valueOf(u.identityTime));
        m.put("activity_num", plans);
        return m;
    }
}
