/*
 * The user's own profile as parsed from a response. setToPreference copies it into the app's
 * stored settings. Most fields map one-to-one to keys prefixed my_info_, but a few are converted
 * on the way. The like counters are parsed from text to int, the avatar is split into a URL and an
 * id, and the two notice flags become booleans under the setting switch keys. Some fields, such as
 * photos, photo_number, video and the *_status ints, are not written there.
 */
package net.solvetra.jiaba.model.person;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

/**
 * 获取用户个人信息数据实体类
 */
public class UserSelfInfo {
    private String uid;
    private String nickname;
    private String name;
    private String age;
    private String birthday;
    private String high;
    private String abode;
    private String job;
    private String monthly_income;
    private String bride;
    private String native_place;
    private String signature;
    private String object_ask;
    private String family_desc;
    private String emotion_experience;
    private String homeagain;
    private String liked_count;
    private String like_count;
    private String sex_understand;
    /**
     * These int flags are held here, but setToPreference does not store them.
     */
    private int sex_understand_status;
    private int qq_status;
    private int weixin_status;
    private int msg_notice;
    private int sms_notice;
    private int activity_num;
    public List<PhotosInfo> getPhotos() {
        return photos;
    }

    private List<PhotosInfo> photos;
    private PhotosInfo avatar;

    private int photo_number;

    public int getPhoto_number() {
        return photo_number;
    }

    private String qq;
    private String weixin;
    private String identity_status;
    private String identity_time;
    private String video_status;
    private String avatar_status;
    /**
     * setToPreference saves identity_keys and video_keys under the my_info_has_get_ keys, and
     * left_keys under my_info_left_keys.
     */
    private int video_keys;
    private int identity_keys;
    private int left_keys;
    private VideoInfo video;

    /**
     * Collects every value into one map of mixed String, Integer and Boolean entries. It then
     * hands the map to SettingsPreferenceHelper.putParams in a single call after all conversions
     * have finished.
     */
    public void setToPreference(){
        Map<String,Object> params = new HashMap<>();
        params.put("my_info_uid",this.uid);
        params.put("my_info_name",this.name);
        params.put("my_info_nickname",this.nickname);
        params.put("my_info_age",this.age);
        params.put("my_info_birthday",this.birthday);
        params.put("my_info_high",this.high);
        params.put("my_info_abode",this.abode);
        params.put("my_info_job",this.job);
        params.put("my_info_monthly_income",this.monthly_income);
        params.put("my_info_bride",this.bride);
        params.put("my_info_native_place",this.native_place);
        // An empty count is stored as 0. Otherwise Integer.valueOf parses the text, so "12" gives
        // 12. Non-numeric text throws NumberFormatException before putParams is reached, so
        // nothing is saved.
        params.put("my_info_liked_count",StringUtil.isEmpty(this.liked_count)?0:
                Integer.valueOf(this.liked_count));
        params.put("my_info_like_count",StringUtil.isEmpty(this.like_count)?0:
                Integer.valueOf(this.like_count));
        params.put("my_info_signature",this.signature);
        params.put("my_info_object_ask",this.object_ask);
        params.put("my_info_family_desc",this.family_desc);
        params.put("my_info_emotion_experience",this.emotion_experience);
        params.put("my_info_homeagain",this.homeagain);
        params.put("my_info_sex_understand",this.sex_understand);
        params.put("my_info_qq",this.qq);
        params.put("my_info_weixin",this.weixin);
        params.put("my_info_identity_status",this.identity_status);
        params.put("my_info_identity_time",this.identity_time);
        params.put("my_info_video_status",this.video_status);
        params.put("my_info_avatar_status",this.avatar_status);
        // avatar must be non-null here; a null avatar throws before anything is saved. The param
        // key receives getId(), which prefers the avatar's param over its id.
        params.put("my_info_avatar_url",avatar.getUrl());
        params.put("my_info_avatar_param",avatar.getId());
        params.put("my_info_left_keys",this.left_keys);
        params.put("my_info_activity_num",this.activity_num);
        params.put("my_info_has_get_identity_keys",this.identity_keys);
        params.put("my_info_has_get_video_keys",this.video_keys);
        // The notice flags are saved as booleans. A value of 1 turns the switch on, and 0 or any
        // other value turns it off.
        params.put("preference_setting_on_off_news",this.msg_notice==1);
        params.put("preference_setting_on_off_phone",this.sms_notice==1);

        SettingsPreferenceHelper.getIntance().putParams(params);
    }
}
