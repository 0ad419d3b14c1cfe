/*
 * Collects profile edits for one user: basic details, partner-preference answers, contact handles,
 * family photos and a family description. Every field starts null and is filled either one at a
 * time by a setter or in bulk by groupPost, which copies values out of a key-to-value map. Setters
 * and groupPost write the same fields, so whichever call runs last decides each value. The avatar
 * and the homeagain photo list can only be set through their setters, because groupPost reads
 * neither from the map.
 */
package net.solvetra.jiaba.model.person.post;

import android.content.Context;

import java.util.List;
import java.util.Map;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;
import net.solvetra.jiaba.model.person.CropPhotosInfo;

public class UserBaseInfoPost extends PostBaseToken
{
    public UserBaseInfoPost(Context context) {
        super(context);
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getAbode() {
        return abode;
    }

    public void setAbode(String abode) {
        this.abode = abode;
    }

    public String getNative_place() {
        return native_place;
    }

    public void setNative_place(String native_place) {
        this.native_place = native_place;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getMonthly_income() {
        return monthly_income;
    }

    public void setMonthly_income(String monthly_income) {
        this.monthly_income = monthly_income;
    }

    public CropPhotosInfo getAvatar() {
        return avatar;
    }

    public void setAvatar(CropPhotosInfo avatar) {
        this.avatar = avatar;
    }

    /**
     * The preference, contact and family fields from here down have setters but no getters, so
     * once set they cannot be read back through this class.
     */
    public void setBride(String bride) {
        this.bride = bride;
    }

    public void setSex_understand(String sex_understand) {
        this.sex_understand = sex_understand;
    }

    public void setEmotion_experience(String emotion_experience) {
        this.emotion_experience = emotion_experience;
    }

    public void setObject_ask(String object_ask) {
        this.object_ask = object_ask;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void setHomeagain(List<CropPhotosInfo> homeagain) {
        this.homeagain = homeagain;
    }

    public void setFamily_desc(String family_desc) {
        this.family_desc = family_desc;
    }

    /**
     * Height, birthday and income are held as strings like the other details, so their text is
     * kept exactly as supplied and never parsed or checked here.
     */
    private String nickname;
    private String signature;
    private String high;
    private String abode;
    private String native_place;
    private String birthday;
    private String job;
    private CropPhotosInfo avatar;
    private String monthly_income;

    //择偶信息
    private String bride;
    private String sex_understand;
    private String emotion_experience;
    private String object_ask;
    private String qq;
    private String weixin;

    //家风家道
    private List<CropPhotosInfo> homeagain;
    private String family_desc;


    /**
     * Copies each recognised "my_info_" key into its matching field; a key missing from the map
     * leaves that field as it was, so a partial map updates only what it names. For example, a map
     * holding just my_info_qq and my_info_job changes qq and job and nothing else. A key present
     * with a null value does set its field to null, keys without the prefix or unknown ones are
     * ignored, and a null map throws NullPointerException on the first containsKey. Each check
     * touches a different field, so their order does not matter.
     */
    public void groupPost(Map<String,String> d)
    {
        if(d.containsKey("my_info_nickname"))
            nickname = d.get("my_info_nickname");

        if(d.containsKey("my_info_signature"))
            signature = d.get("my_info_signature");

        if(d.containsKey("my_info_birthday"))
            birthday = d.get("my_info_birthday");

        if(d.containsKey("my_info_high"))
            high = d.get("my_info_high");

        if(d.containsKey("my_info_abode"))
            abode = d.get("my_info_abode");

        if(d.containsKey("my_info_native_place"))
            native_place = d.get("my_info_native_place");

        if(d.containsKey("my_info_job"))
            job = d.get("my_info_job");

        if(d.containsKey("my_info_monthly_income"))
            monthly_income= d.get("my_info_monthly_income");

        if(d.containsKey("my_info_bride"))
            bride = d.get("my_info_bride");

        if(d.containsKey("my_info_family_desc"))
            family_desc = d.get("my_info_family_desc");

        if(d.containsKey("my_info_sex_understand"))
            sex_understand = d.get("my_info_sex_understand");

        if(d.containsKey("my_info_emotion_experience"))
            emotion_experience = d.get("my_info_emotion_experience");

        if(d.containsKey("my_info_object_ask"))
            object_ask = d.get("my_info_object_ask");

        if(d.containsKey("my_info_qq"))
            qq = d.get("my_info_qq");

        if(d.containsKey("my_info_weixin"))
            weixin = d.get("my_info_weixin");
    }

}
