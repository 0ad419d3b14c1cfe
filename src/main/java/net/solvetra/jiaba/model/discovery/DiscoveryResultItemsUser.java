/*
 * Describes one discovery row for both card kinds in a single type: the user fields serve both
 * kinds, and the event fields matter only when data_type is not 0. Most fields are read-only. The
 * like, blacklist, join, group and open-place fields have setters so a row can be changed in place
 * after an action. getHas_people_number derives the joined count from the total and the open
 * places.
 */
package net.solvetra.jiaba.model.discovery;

import java.io.Serializable;
import java.util.List;

import net.solvetra.jiaba.model.person.PhotosInfo;

/**
 * One row of the discovery feed: a user card (data_type 0) or an event card (any other
 * data_type). Both carry the user; an event card also carries the event (plan) fields.
 */
public class DiscoveryResultItemsUser implements Serializable {

    /**
     * A boxed Integer, so it is null when the reply lacks it; comparing it as an int then throws a
     * NullPointerException on unboxing.
     */
    private Integer data_type;

    private String uid;
    private String md5_uid;
    private String token;
    private String nickname;
    private int age;
    private String high;
    private String abode;
    private String native_place;
    private String job;
    private String identity_status;
    private String video_status;
    private String weixin;
    private String qq;
    private PhotosInfo avatar;
    private int is_like;
    private int is_in_black_list;

    /**
     * From here on the fields describe the event; aid identifies it in requests such as
     * EventJionPost.setAid.
     */
    private int aid;
    private String title;
    private String content;
    private String type;
    private String treat_type;
    private String address;
    private String start_time;
    private String create_time;
    private int people_number;
    private int man_people_number;
    private int woman_people_number;
    private int has_join;
    /**
     * The event's chat group id, the same kind of value EventJoinResult.Items.getGroupid returns;
     * it is writable so a row can store one it lacks.
     */
    private String groupid;
    private List<PhotosInfo> pic;

    public Integer getData_type() {
        return data_type;
    }

    public String getUid() {
        return uid;
    }

    public String getMd5_uid() {
        return md5_uid;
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

    public String getHigh() {
        return high;
    }

    public String getAbode() {
        return abode;
    }

    public String getNative_place() {
        return native_place;
    }

    public String getJob() {
        return job;
    }

    public String getIdentity_status() {
        return identity_status;
    }

    public String getVideo_status() {
        return video_status;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getQq() {
        return qq;
    }

    public PhotosInfo getAvatar() {
        return avatar;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getIs_in_black_list() {
        return is_in_black_list;
    }

    public void setIs_in_black_list(int is_in_black_list) {
        this.is_in_black_list = is_in_black_list;
    }

    public int getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getTreat_type() {
        return treat_type;
    }

    public String getAddress() {
        return address;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getPeople_number() {
        return people_number;
    }

    /**
     * Places still open for men; joining as a man takes one.
     */
    public int getMan_people_number() {
        return man_people_number;
    }

    /**
     * Writable so the open places on this row can change without a refetch; getHas_people_number
     * reads the new value.
     */
    public void setMan_people_number(int man_people_number) {
        this.man_people_number = man_people_number;
    }

    public int getWoman_people_number() {
        return woman_people_number;
    }

    public void setWoman_people_number(int woman_people_number) {
        this.woman_people_number = woman_people_number;
    }

    /**
     * People who have joined: the total less the places still open, less one more when I am
     * not to be counted.
     */
    public int getHas_people_number(boolean isIncludeSelf) {
        // With 10 places in all and 3 for men and 2 for women still open, 5 have joined, and
        // isIncludeSelf false gives 4. If nobody has joined and isIncludeSelf is false, the result
        // is -1.
        int joined = people_number - man_people_number - woman_people_number;
        return isIncludeSelf ? joined : joined - 1;
    }

    public int getHas_join() {
        return has_join;
    }

    public void setHas_join(int has_join) {
        this.has_join = has_join;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public List<PhotosInfo> getPic() {
        return pic;
    }
}
