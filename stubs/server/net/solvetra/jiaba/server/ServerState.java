/*
 * Stand-in for the app's back end (see StubServer): everything it keeps, in memory.
 */
package net.solvetra.jiaba.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Users, likes, SMS codes, served files and the settings read from data.json. Endpoint code runs
 * while holding this object's lock.
 */
public class ServerState {

    /** Who liked whom, and when (seconds). */
    public static class Like {
        public final String fromUid;
        public final String toUid;
        public final long time;

        public Like(String fromUid, String toUid, long time) {
            this.fromUid = fromUid;
            this.toUid = toUid;
            this.time = time;
        }
    }

    /** A user on another's blacklist: who put whom there, and when (seconds). */
    public static class BlacklistEntry {
        public final String fromUid;
        public final String toUid;
        public final long time;

        public BlacklistEntry(String fromUid, String toUid, long time) {
            this.fromUid = fromUid;
            this.toUid = toUid;
            this.time = time;
        }
    }

    /** Feedback a user sent: the text and the URLs of its uploaded photos. */
    public static class Feedback {
        public final String uid;
        public final String content;
        public final List<String> pics;

        Feedback(String uid, String content, List<String> pics) {
            this.uid = uid;
            this.content = content;
            this.pics = pics;
        }
    }

    /** A chat message kept for the IM stand-in (com.hyphenate in stubs/sdk); chatType 1 single, 2 group. */
    public static class ChatMessage {
        public final long id;
        public final String from;
        public final String to;
        public final int chatType;
        public final String text;
        /** Milliseconds since the epoch. */
        public final long time;
        public final Map<String, String> attrs;

        ChatMessage(long id, String from, String to, int chatType, String text, long time, Map<String, String> attrs) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.chatType = chatType;
            this.text = text;
            this.time = time;
            this.attrs = attrs;
        }
    }

    /** A push to a chat's other party that the app asked for (/User/user_chat). */
    public static class ChatPush {
        public final String fromUid;
        public final String md5Uid;
        public final String groupId;

        ChatPush(String fromUid, String md5Uid, String groupId) {
            this.fromUid = fromUid;
            this.md5Uid = md5Uid;
            this.groupId = groupId;
        }
    }

    /**
     * A plan (activity) a user released. Its IM group holds the owner and the users who joined.
     */
    public static class Plan {
        public final int aid;
        public final String ownerUid;
        public final String groupId;
        /** Seconds since the epoch, as start_time. */
        public final long createTime;
        /** 0 dinner, 1 singing, 2 film. */
        public int type;
        public String address;
        public long startTime;
        /** 0 the owner pays, 1 the men share, 2 everyone shares. */
        public int treatType;
        public int peopleNumber;
        public String content;
        public final List<User.Photo> photos = new ArrayList<>();
        /** The uids of the users who joined, in joining order; the owner is not among them. */
        public final List<String> joinedUids = new ArrayList<>();

        Plan(int aid, String ownerUid, String groupId, long createTime) {
            this.aid = aid;
            this.ownerUid = ownerUid;
            this.groupId = groupId;
            this.createTime = createTime;
        }
    }

    /**
     * A look at another user's home page: who looked at whom, when (seconds, the last look), and
     * whether the viewed user has unlocked (paid to see) this visitor.
     */
    public static class Visit {
        public final String viewerUid;
        public final String viewedUid;
        public long time;
        public boolean unlocked;

        Visit(String viewerUid, String viewedUid, long time) {
            this.viewerUid = viewerUid;
            this.viewedUid = viewedUid;
            this.time = time;
        }
    }

    /** An invite to fill in a profile item (/Invite/send_feed): its type, as the app numbers them. */
    public static class Invite {
        public final String fromUid;
        public final String toUid;
        public final int type;
        public final long time;

        Invite(String fromUid, String toUid, int type, long time) {
            this.fromUid = fromUid;
            this.toUid = toUid;
            this.type = type;
            this.time = time;
        }
    }

    /** A report on a user: the type chosen, the text and the URLs of its uploaded photos. */
    public static class Report {
        public final String fromUid;
        public final String toUid;
        public final String type;
        public final String remark;
        public final List<String> pics;

        Report(String fromUid, String toUid, String type, String remark, List<String> pics) {
            this.fromUid = fromUid;
            this.toUid = toUid;
            this.type = type;
            this.remark = remark;
            this.pics = pics;
        }
    }

    /** A paid look (/user/check_impinfo type, e.g. "view_qq" or "chat") a user bought once. */
    public static class Unlock {
        public final String fromUid;
        public final String toUid;
        public final String type;

        Unlock(String fromUid, String toUid, String type) {
            this.fromUid = fromUid;
            this.toUid = toUid;
            this.type = type;
        }
    }

    /** A file served under /App/static/. */
    public static class StoredFile {
        public final String contentType;
        public final byte[] data;

        StoredFile(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** Envelope codes of the blacklist: the other user is on mine, I am on theirs. */
    public static final int ERR_IN_MY_BLACKLIST = 1091;
    public static final int ERR_IN_TA_BLACKLIST = 1092;

    final SecureRandom random = new SecureRandom();

    /** data.json as read at start. */
    public final JsonObject data;
    /** Keys the app uses to sign and encrypt SMS requests; new on every start. */
    public final String signKey = randomText(32);
    public final String encryptKey = randomText(32);

    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Like> likes = new ArrayList<>();
    /** Who unliked whom (/user/unlike), and when; liking again takes the mark away. */
    public final List<Like> unlikes = new ArrayList<>();
    /** Blacklist entries, in the order they were put there. */
    public final List<BlacklistEntry> blacklist = new ArrayList<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    /** The last SMS code sent to each phone number. */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, StoredFile> files = new HashMap<>();
    /** The IM stand-in's messages, oldest first. */
    public final List<ChatMessage> chatMessages = new ArrayList<>();
    /** IM group id -> the IM user names of its members. */
    public final Map<String, Set<String>> chatGroups = new HashMap<>();
    /** "user/conversation" -> the id of the last message that user has read there. */
    public final Map<String, Long> chatReadMarks = new HashMap<>();
    public final List<ChatPush> chatPushes = new ArrayList<>();
    /** Home page visits, one per viewer and viewed user, the last visited last. */
    public final List<Visit> visits = new ArrayList<>();
    public final List<Invite> invites = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<Unlock> unlocks = new ArrayList<>();
    /** Released plans, oldest first. */
    public final List<Plan> plans = new ArrayList<>();
    /** Recharge orders as created (the charge objects /order/create_order answered), oldest first. */
    public final List<Map<String, Object>> orders = new ArrayList<>();
    /** What /update/latest answers. */
    public Map<String, Object> latestVersion = new LinkedHashMap<>();

    private int nextUid = 10001;
    private int nextPhotoId = 1;
    private int nextAid = 1;

    ServerState(JsonObject data) {
        this.data = data;
        JsonObject update = data.getAsJsonObject("update");
        latestVersion.put("versionCode", update.get("versionCode").getAsInt());
        latestVersion.put("versionName", update.get("versionName").getAsString());
        latestVersion.put("url", update.get("url").getAsString());
        latestVersion.put("log", update.get("log").getAsString());
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    String randomText(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** A new account with a fresh uid and token, and the keys a new account starts with. */
    public User addUser(String phone, String password, int gender) {
        String uid = String.valueOf(nextUid++);
        User u = new User(uid, User.md5(uid + randomText(16)), phone, password, gender, now());
        u.leftKeys = data.getAsJsonObject("keys").get("start").getAsInt();
        users.put(uid, u);
        return u;
    }

    /** A new picture id (decimal, as the app parses it). */
    public String newPhotoId() {
        return String.valueOf(nextPhotoId++);
    }

    /** A new plan of owner, with its IM group (the owner in it). */
    public Plan addPlan(User owner) {
        int aid = nextAid++;
        Plan p = new Plan(aid, owner.uid, "plan_" + aid, now());
        Set<String> members = new HashSet<>();
        members.add(owner.md5Uid);
        chatGroups.put(p.groupId, members);
        plans.add(p);
        return p;
    }

    /**
     * The plan as the app's PlanInfo reads it. Each sex has half the places; man_ and
     * woman_people_number are the places of each left after the owner and those who joined;
     * has_join tells whether viewer (null: a visitor) joined.
     */
    public Map<String, Object> planJson(Plan p, User viewer) {
        List<String> taken = new ArrayList<>(p.joinedUids);
        taken.add(p.ownerUid);
        int men = 0;
        for (String uid : taken) {
            men += users.get(uid).gender == 1 ? 1 : 0;
        }
        List<Map<String, Object>> pic = new ArrayList<>();
        for (User.Photo photo : p.photos) {
            pic.add(photo.json());
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("aid", p.aid);
        m.put("type", p.type);
        m.put("create_time", p.createTime);
        m.put("address", p.address);
        m.put("start_time", p.startTime);
        m.put("treat_type", p.treatType);
        m.put("people_number", p.peopleNumber);
        m.put("man_people_number", p.peopleNumber / 2 - men);
        m.put("woman_people_number", p.peopleNumber / 2 - (taken.size() - men));
        m.put("content", p.content);
        m.put("groupid", p.groupId);
        m.put("has_join", viewer != null && p.joinedUids.contains(viewer.uid) ? 1 : 0);
        m.put("pic", pic);
        return m;
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public User userByToken(String token) {
        for (User u : users.values()) {
            if (u.token.equals(token)) {
                return u;
            }
        }
        return null;
    }

    /** The user owning the token, or ERR_TOKEN when there is none. */
    public User requireUser(String token) throws ApiError {
        User u = token == null ? null : userByToken(token);
        if (u == null) {
            throw new ApiError(StubServer.ERR_TOKEN, "登录已失效，请重新登录");
        }
        return u;
    }

    /** The plan with this aid; refuses an unknown one. */
    public Plan requirePlan(int aid) throws ApiError {
        for (Plan p : plans) {
            if (p.aid == aid) {
                return p;
            }
        }
        throw new ApiError(StubServer.ERR_BAD_REQUEST, "活动不存在");
    }

    /** from likes to; liking again changes nothing. */
    public void like(User from, User to) {
        for (Like l : new ArrayList<>(unlikes)) {
            if (l.fromUid.equals(from.uid) && l.toUid.equals(to.uid)) {
                unlikes.remove(l);
            }
        }
        if (!liked(from, to)) {
            likes.add(new Like(from.uid, to.uid, now()));
        }
    }

    /** Whether from likes to. */
    public boolean liked(User from, User to) {
        for (Like l : likes) {
            if (l.fromUid.equals(from.uid) && l.toUid.equals(to.uid)) {
                return true;
            }
        }
        return false;
    }

    /** Whether from unliked to (and has not liked again since). */
    public boolean unliked(User from, User to) {
        for (Like l : unlikes) {
            if (l.fromUid.equals(from.uid) && l.toUid.equals(to.uid)) {
                return true;
            }
        }
        return false;
    }

    /** Whether from put to on the blacklist. */
    public boolean blacklisted(User from, User to) {
        for (BlacklistEntry e : blacklist) {
            if (e.fromUid.equals(from.uid) && e.toUid.equals(to.uid)) {
                return true;
            }
        }
        return false;
    }

    /** Refuses what me asks about other when either blacklisted the other. */
    public void requireNotBlacklisted(User me, User other) throws ApiError {
        if (blacklisted(me, other)) {
            throw new ApiError(ERR_IN_MY_BLACKLIST, "TA在您的黑名单中");
        }
        if (blacklisted(other, me)) {
            throw new ApiError(ERR_IN_TA_BLACKLIST, "您已在TA的黑名单中");
        }
    }

    /** The keys a paid look (a /user/check_impinfo type, or "join_activity") costs; 0 when free. */
    public int keyPrice(String type) {
        JsonObject prices = data.getAsJsonObject("keys").getAsJsonObject("prices");
        return prices.has(type) ? prices.get(type).getAsInt() : 0;
    }

    /** Records a look of viewer at viewed's home page now. */
    public void visit(User viewer, User viewed) {
        Visit v = null;
        for (Visit each : visits) {
            if (each.viewerUid.equals(viewer.uid) && each.viewedUid.equals(viewed.uid)) {
                v = each;
            }
        }
        if (v == null) {
            v = new Visit(viewer.uid, viewed.uid, now());
        } else {
            visits.remove(v);
            v.time = now();
        }
        visits.add(v);
    }

    /** The users who like u, newest like first. */
    public List<User> likersOf(User u) {
        List<User> result = new ArrayList<>();
        for (int i = likes.size() - 1; i >= 0; i--) {
            if (likes.get(i).toUid.equals(u.uid)) {
                result.add(users.get(likes.get(i).fromUid));
            }
        }
        return result;
    }

    public int likeCount(User u) {
        int n = 0;
        for (Like l : likes) {
            if (l.fromUid.equals(u.uid)) {
                n++;
            }
        }
        return n;
    }

    /** A new random six-digit code for the phone, "sent" by printing it. */
    public String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[sms] code for " + phone + ": " + code);
        return code;
    }

    /** The account's state as the app's UserStatusInfo reads it. */
    public Map<String, Object> status(User u) {
        String[] fields = {u.nickname, u.signature, u.high, u.abode, u.nativePlace, u.birthday, u.job, u.monthlyIncome};
        int filled = u.avatar != null ? 1 : 0;
        for (String f : fields) {
            filled += User.empty(f) ? 0 : 1;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("avatar_status", u.avatar != null ? "1" : "0");
        m.put("identity_status", u.identityStatus);
        m.put("video_status", u.videoStatus);
        m.put("integrity", String.valueOf(filled * 100 / (fields.length + 1)));
        m.put("like_count", likeCount(u));
        m.put("liked_count", likersOf(u).size());
        m.put("photo_count", u.photos.size());
        return m;
    }
}
