/*
 * Stand-in for the app's back end (see StubServer): my own profile, as the me tab and its editing
 * screens read and change it.
 */
package net.solvetra.jiaba.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /user/check_selfinfo: my profile as the app's UserSelfInfo reads it, with the first five album
 * photos and the album's size. /user/up_userinfo: changes only the fields sent: the base fields,
 * the avatar {url, tone}, the important items (IMPORTANT; the house photos "homeagain" [{url}]
 * replace the old ones); filling an important item for the first time earns keys (data.json
 * keys.important_item), once per item; answers the basic record with add_keys. /user/user_authenticate
 * (type 1): my identity verification; /user/up_identity {name, id_card, pic [{url}]}: submits it,
 * which then waits for review.
 */
public class PersonEndpoints {

    /** The important items, by the app's field names; "homeagain" is the house photos. */
    static final String[] IMPORTANT = {"bride", "family_desc", "sex_understand", "emotion_experience",
            "object_ask", "qq", "weixin", "homeagain"};

    static void register(final StubServer server) {
        final ServerState state = server.state();

        server.route("/user/check_selfinfo", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                Map<String, Object> status = state.status(me);
                List<Map<String, Object>> photos = new ArrayList<>();
                for (int i = 0; i < Math.min(5, me.photos.size()); i++) {
                    photos.add(me.photos.get(i).json());
                }
                int plans = 0;
                for (ServerState.Plan p : state.plans) {
                    plans += p.ownerUid.equals(me.uid) ? 1 : 0;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("uid", me.uid);
                m.put("nickname", me.nickname);
                m.put("name", me.identityName);
                m.put("age", age(me.birthday));
                m.put("birthday", me.birthday);
                m.put("high", me.high);
                m.put("abode", me.abode);
                m.put("job", me.job);
                m.put("monthly_income", me.monthlyIncome);
                m.put("native_place", me.nativePlace);
                m.put("signature", me.signature);
                m.put("bride", me.bride);
                m.put("object_ask", me.objectAsk);
                m.put("family_desc", me.familyDesc);
                m.put("emotion_experience", me.emotionExperience);
                m.put("sex_understand", me.sexUnderstand);
                m.put("qq", me.qq);
                m.put("weixin", me.weixin);
                m.put("homeagain", me.house.isEmpty() ? "0" : "1");
                m.put("liked_count", String.valueOf(status.get("liked_count")));
                m.put("like_count", String.valueOf(status.get("like_count")));
                m.put("msg_notice", me.msgNotice);
                m.put("sms_notice", me.smsNotice);
                m.put("activity_num", plans);
                m.put("photos", photos);
                m.put("photo_number", me.photos.size());
                m.put("avatar", me.avatarJson());
                m.put("avatar_status", status.get("avatar_status"));
                m.put("identity_status", me.identityStatus);
                m.put("identity_time", me.identityTime == 0 ? "" : String.valueOf(me.identityTime));
                m.put("video_status", me.videoStatus);
                // keys for a verification are given when it is reviewed, which the stand-in never does
                m.put("video_keys", 0);
                m.put("identity_keys", 0);
                m.put("left_keys", me.leftKeys);
                return Reply.ok(m);
            }
        });

        server.route("/user/up_userinfo", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                JsonObject sent = request.json();
                if (sent.has("nickname") && User.empty(request.string("nickname"))) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "昵称不能为空");
                }
                me.nickname = text(request, "nickname", me.nickname);
                me.signature = text(request, "signature", me.signature);
                me.high = text(request, "high", me.high);
                me.abode = text(request, "abode", me.abode);
                me.nativePlace = text(request, "native_place", me.nativePlace);
                me.birthday = text(request, "birthday", me.birthday);
                me.job = text(request, "job", me.job);
                me.monthlyIncome = text(request, "monthly_income", me.monthlyIncome);
                me.bride = text(request, "bride", me.bride);
                me.familyDesc = text(request, "family_desc", me.familyDesc);
                me.sexUnderstand = text(request, "sex_understand", me.sexUnderstand);
                me.emotionExperience = text(request, "emotion_experience", me.emotionExperience);
                me.objectAsk = text(request, "object_ask", me.objectAsk);
                me.qq = text(request, "qq", me.qq);
                me.weixin = text(request, "weixin", me.weixin);
                if (sent.has("avatar")) {
                    JsonObject avatar = sent.getAsJsonObject("avatar");
                    if (!avatar.has("url") || avatar.get("url").getAsString().isEmpty()) {
                        throw new ApiError(StubServer.ERR_BAD_REQUEST, "头像地址为空");
                    }
                    me.avatar = new User.Photo(state.newPhotoId(), avatar.get("url").getAsString(),
                            avatar.has("tone") ? avatar.get("tone").getAsString() : "");
                }
                if (sent.has("homeagain")) {
                    List<User.Photo> house = photos(state, sent.get("homeagain"), me.house);
                    me.house.clear();
                    me.house.addAll(house);
                }
                int added = 0;
                for (String item : IMPORTANT) {
                    if (sent.has(item) && filled(me, item) && me.keysEarnedFor.add(item)) {
                        added += state.data.getAsJsonObject("keys").get("important_item").getAsInt();
                    }
                }
                me.leftKeys += added;
                Map<String, Object> items = me.basic();
                items.put("add_keys", added);
                return Reply.ok(items, "修改成功");
            }
        });

        server.route("/user/user_authenticate", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                if (!"1".equals(request.string("type"))) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "不支持的认证类型");
                }
                List<Map<String, Object>> pic = new ArrayList<>();
                for (User.Photo p : me.identityPics) {
                    pic.add(p.json());
                }
                Map<String, Object> items = new LinkedHashMap<>();
                items.put("identity_status", me.identityStatus);
                items.put("name", me.identityName);
                items.put("id_card", me.idCard);
                items.put("pic", pic);
                return Reply.ok(items);
            }
        });

        server.route("/user/up_identity", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                String name = request.required("name");
                String idCard = request.required("id_card");
                JsonElement sent = request.json().get("pic");
                if (sent == null || !sent.isJsonArray() || sent.getAsJsonArray().size() == 0) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "请上传证件照片");
                }
                List<User.Photo> pics = photos(state, sent, me.identityPics);
                me.identityName = name;
                me.idCard = idCard;
                me.identityPics.clear();
                me.identityPics.addAll(pics);
                me.identityStatus = "2";
                me.identityTime = ServerState.now();
                return Reply.ok(null, "提交成功，请等待审核");
            }
        });
    }

    /** The field when sent (a null sent stays as it was), else current. */
    private static String text(Request request, String key, String current) throws ApiError {
        String value = request.string(key);
        return value == null ? current : value;
    }

    private static boolean filled(User u, String item) {
        switch (item) {
            case "bride":
                return !User.empty(u.bride);
            case "family_desc":
                return !User.empty(u.familyDesc);
            case "sex_understand":
                return !User.empty(u.sexUnderstand);
            case "emotion_experience":
                return !User.empty(u.emotionExperience);
            case "object_ask":
                return !User.empty(u.objectAsk);
            case "qq":
                return !User.empty(u.qq);
            case "weixin":
                return !User.empty(u.weixin);
            default:
                return !u.house.isEmpty();
        }
    }

    /** The sent photos [{url, tone}]; one whose url is among kept stays that photo, others are new. */
    private static List<User.Photo> photos(ServerState state, JsonElement sent, List<User.Photo> kept) throws ApiError {
        if (!sent.isJsonArray()) {
            throw new ApiError(StubServer.ERR_BAD_REQUEST, "照片格式错误");
        }
        List<User.Photo> result = new ArrayList<>();
        for (JsonElement e : sent.getAsJsonArray()) {
            JsonElement url = e.getAsJsonObject().get("url");
            if (url == null || url.isJsonNull() || url.getAsString().isEmpty()) {
                throw new ApiError(StubServer.ERR_BAD_REQUEST, "照片地址为空");
            }
            User.Photo photo = null;
            for (User.Photo p : kept) {
                if (p.url.equals(url.getAsString())) {
                    photo = p;
                }
            }
            JsonElement tone = e.getAsJsonObject().get("tone");
            result.add(photo != null ? photo : new User.Photo(state.newPhotoId(), url.getAsString(),
                    tone == null || tone.isJsonNull() ? "" : tone.getAsString()));
        }
        return result;
    }

    /** Whole years since the birthday (yyyy-M-d), "" when none is set. */
    private static String age(String birthday) {
        if (User.empty(birthday)) {
            return "";
        }
        LocalDate born = LocalDate.parse(birthday, DateTimeFormatter.ofPattern("yyyy-M-d"));
        return String.valueOf(Period.between(born, LocalDate.now()).getYears());
    }
}
