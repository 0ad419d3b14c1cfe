/*
 * Holds the profile-completion fields and the avatar, each set through its own setter; the reply,
 * InfoEditResult, returns the same six fields with the avatar as a PhotosInfo.
 */
package net.solvetra.jiaba.model.register;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBase;
import net.solvetra.jiaba.model.person.CropPhotosInfo;

/**
 * Profile completion after registering: the six required fields and the uploaded avatar.
 */
public class InfoEditPost extends PostBase {

    /**
     * The session token, the only field here that InfoEditResult does not echo back.
     */
    private String token;
    private String nickname;
    private String high;
    private String abode;
    private String native_place;
    private String birthday;
    private String job;
    /**
     * A CropPhotosInfo here, where the reply and other user records carry the avatar as a
     * PhotosInfo.
     */
    private CropPhotosInfo avatar;

    public InfoEditPost(Context context) {
        super(context);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public void setAbode(String abode) {
        this.abode = abode;
    }

    public void setNative_place(String native_place) {
        this.native_place = native_place;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setAvatar(CropPhotosInfo avatar) {
        this.avatar = avatar;
    }
}
