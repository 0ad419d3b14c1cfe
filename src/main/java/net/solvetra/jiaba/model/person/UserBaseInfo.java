package net.solvetra.jiaba.model.person;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

/**
 * The basic user record the server returns on login, registration and profile updates: ids,
 * session token, gender, the base profile fields, the avatar and the key balance (left_keys, with
 * add_keys the keys an update has just earned).
 */
public class UserBaseInfo {

    private String uid;
    private String md5_uid;
    private String token;
    private int gender;
    private String nickname;
    private String signature;
    private String high;
    private String abode;
    private String native_place;
    private String birthday;
    private String job;
    private String monthly_income;
    private PhotosInfo avatar;
    private int left_keys;
    private int add_keys;

    public String getUid() {
        return uid;
    }

    public String getMd5_uid() {
        return md5_uid;
    }

    public String getToken() {
        return token;
    }

    public int getGender() {
        return gender;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHigh() {
        return high;
    }

    public String getAbode() {
        return abode;
    }

    public String getNative_place() {
        return native_place;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getJob() {
        return job;
    }

    public PhotosInfo getAvatar() {
        return avatar;
    }

    public int getLeft_keys() {
        return left_keys;
    }

    public int getAdd_keys() {
        return add_keys;
    }

    /**
     * Saves the record under the "my_info_" preference keys other screens read. With onlyFilled
     * false every key is written, and a missing value removes it; with onlyFilled true missing or
     * empty values leave the stored ones in place.
     */
    public void setToPreference(boolean onlyFilled) {
        Map<String, Object> params = new HashMap<>();
        params.put("my_info_uid", uid);
        params.put("my_info_md5_uid", md5_uid);
        params.put("my_info_gender", gender);
        params.put("my_info_nickname", nickname);
        params.put("my_info_signature", signature);
        params.put("my_info_high", high);
        params.put("my_info_abode", abode);
        params.put("my_info_native_place", native_place);
        params.put("my_info_birthday", birthday);
        params.put("my_info_job", job);
        params.put("my_info_monthly_income", monthly_income);
        params.put("my_info_avatar_url", avatar.getUrl());
        params.put("my_info_avatar_param", avatar.getId());
        params.put("my_info_left_keys", left_keys);
        if (onlyFilled) {
            Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Object value = it.next().getValue();
                if (value == null || "".equals(value)) {
                    it.remove();
                }
            }
        }
        SettingsPreferenceHelper.getIntance().putParams(params);
    }
}
