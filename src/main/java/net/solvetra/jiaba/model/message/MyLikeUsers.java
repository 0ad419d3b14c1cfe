package net.solvetra.jiaba.model.message;

import net.solvetra.jiaba.model.person.PhotosInfo;

/**
 * One row of a like list: the other user, when the like happened, whether I may see them
 * (is_check "0") and whether I like them back (isLike 1).
 */
public class MyLikeUsers {

    private String uid;
    private String token;
    private String nickname;
    private int age;
    private String abode;
    private String native_place;
    private String time;
    private String is_check;
    private int isLike;
    private PhotosInfo avatar;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public int getAge() {
        return age;
    }

    public String getAbode() {
        return abode;
    }

    public String getNative_place() {
        return native_place;
    }

    public String getTime() {
        return time;
    }

    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }

    public int getIsLike() {
        return isLike;
    }

    public PhotosInfo getAvatar() {
        return avatar;
    }
}
