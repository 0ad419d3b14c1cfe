/*
 * Stand-in for the app's back end (see StubServer): a user account kept in memory.
 */
package net.solvetra.jiaba.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An account: ids, session token, login data and profile. Statuses are "0" none, "1" verified,
 * "2" under review, as the app reads them.
 */
public class User {

    /** A picture as the app's PhotosInfo reads it: id, url and main colour ("tone"). */
    public static class Photo {
        public final String id;
        public final String url;
        public final String tone;

        public Photo(String id, String url, String tone) {
            this.id = id;
            this.url = url;
            this.tone = tone;
        }

        public Map<String, Object> json() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("url", url);
            m.put("tone", tone);
            return m;
        }
    }

    public final String uid;
    /** The user's chat (IM) id. */
    public final String md5Uid;
    public final String token;
    public final String phone;
    public String password;
    /** 1 man, 2 woman. */
    public int gender;
    /** Seconds since the epoch. */
    public final long registerTime;

    public String nickname;
    public String signature;
    public String high;
    public String abode;
    public String nativePlace;
    public String birthday;
    public String job;
    public String monthlyIncome;
    public Photo avatar;
    /** The album, newest first. */
    public final List<Photo> photos = new ArrayList<>();

    /** The important items (see PersonEndpoints), as the app's UserSelfInfo names them. */
    public String bride;
    public String familyDesc;
    public String sexUnderstand;
    public String emotionExperience;
    public String objectAsk;
    public String qq;
    public String weixin;
    /** The house photos of my home town ("homeagain"). */
    public final List<Photo> house = new ArrayList<>();
    /** The important items that have earned keys once already, by their app field name. */
    public final Set<String> keysEarnedFor = new HashSet<>();

    public String identityStatus = "0";
    /** The identity verification as submitted: real name, id card number, photos, time (seconds). */
    public String identityName;
    public String idCard;
    public final List<Photo> identityPics = new ArrayList<>();
    public long identityTime;
    public String videoStatus = "0";
    /** The verification video and its cover picture, as uploaded. */
    public String videoUrl;
    public String videoPicUrl;
    public int leftKeys;
    /** The push (msg) and SMS notice switches, 1 on, 0 off. */
    public int msgNotice = 1;
    public int smsNotice = 1;

    User(String uid, String token, String phone, String password, int gender, long registerTime) {
        this.uid = uid;
        this.md5Uid = md5(uid);
        this.token = token;
        this.phone = phone;
        this.password = password;
        this.gender = gender;
        this.registerTime = registerTime;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The six fields and the avatar the app requires before the home page. */
    public boolean isProfileComplete() {
        return !empty(nickname) && !empty(high) && !empty(abode) && !empty(nativePlace)
                && !empty(birthday) && !empty(job) && avatar != null;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** The avatar, or an empty picture when none is set (the app always reads one). */
    public Map<String, Object> avatarJson() {
        return avatar != null ? avatar.json() : new Photo("", "", "").json();
    }

    /** The basic record as the app's UserBaseInfo reads it. */
    public Map<String, Object> basic() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", uid);
        m.put("md5_uid", md5Uid);
        m.put("token", token);
        m.put("gender", gender);
        m.put("nickname", nickname);
        m.put("signature", signature);
        m.put("high", high);
        m.put("abode", abode);
        m.put("native_place", nativePlace);
        m.put("birthday", birthday);
        m.put("job", job);
        m.put("monthly_income", monthlyIncome);
        m.put("avatar", avatarJson());
        m.put("left_keys", leftKeys);
        return m;
    }
}
