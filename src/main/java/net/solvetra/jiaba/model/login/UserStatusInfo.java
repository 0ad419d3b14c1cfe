/*
 * Serializable holder for the avatar, identity and video review states, an integrity value stored
 * as text, and three counters for likes and photos. Because it is Serializable, it can travel
 * inside an Android Intent or Bundle.
 */
package net.solvetra.jiaba.model.login;

import java.io.Serializable;

/**
 * 获取用户信息数据实体类
 */
public class UserStatusInfo implements Serializable {

    /**
     * The status fields are strings, so their values pass through unchanged and any comparison has
     * to be made against the text.
     */
    private String avatar_status;
    private String identity_status;
    private String video_status;
    private String integrity;
    /**
     * The counters are primitive ints, so a counter that is never set reads as 0 rather than null.
     */
    private int like_count;
    private int liked_count;
    private int photo_count;

    public String getAvatar_status() {
        return avatar_status;
    }

    public void setAvatar_status(String avatar_status) {
        this.avatar_status = avatar_status;
    }

    public String getIdentity_status() {
        return identity_status;
    }

    public void setIdentity_status(String identity_status) {
        this.identity_status = identity_status;
    }

    public String getVideo_status() {
        return video_status;
    }

    public void setVideo_status(String video_status) {
        this.video_status = video_status;
    }

    public String getIntegrity() {
        return integrity;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getLiked_count() {
        return liked_count;
    }

    public void setLiked_count(int liked_count) {
        this.liked_count = liked_count;
    }

    public int getPhoto_count() {
        return photo_count;
    }

    public void setPhoto_count(int photo_count) {
        this.photo_count = photo_count;
    }
}
