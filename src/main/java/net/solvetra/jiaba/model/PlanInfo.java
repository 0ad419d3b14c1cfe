/*
 * Data record for a plan: its kind, time, place, who pays, headcounts, text, group id, join flag
 * and photos. Its fields use Gson annotations, and the JSON key "pic" maps to photos. The integer
 * codes type and treat_type become Chinese labels through the text getters. Remaining headcount is
 * derived from the totals, and compareTo orders plans newest first.
 */
package net.solvetra.jiaba.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.solvetra.jiaba.model.person.CropPhotosInfo;

public class PlanInfo implements Comparable<PlanInfo>
{
    private int aid;

    private int type; //0-请吃饭;1-去唱歌;2-看电影

    private long create_time;

    private String address;

    private long start_time;

    private int treat_type; //0-我请客;1-男生AA;2-AA

    private int people_number; //人数

    private int man_people_number;

    private int woman_people_number;

    private String content;

    private String groupid;

    private int has_join; //是否参与

    /**
     * Like the two fields after it, this is never read: the matching getters compute their values
     * from the codes instead.
     */
    @Expose
    private String type_text;

    @Expose
    private String treat_type_text;

    @Expose
    private int has_people_number;

    public int getHas_join() {
        return has_join;
    }

    public void setHas_join(int has_join) {
        this.has_join = has_join;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public int getTreat_type() {
        return treat_type;
    }

    public void setTreat_type(int treat_type) {
        this.treat_type = treat_type;
    }

    public int getPeople_number() {
        return people_number;
    }

    public void setPeople_number(int people_number) {
        this.people_number = people_number;
    }

    public int getMan_people_number() {
        return man_people_number;
    }

    public void setMan_people_number(int man_people_number) {
        this.man_people_number = man_people_number;
    }

    public int getWoman_people_number() {
        return woman_people_number;
    }

    public void setWoman_people_number(int woman_people_number) {
        this.woman_people_number = woman_people_number;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getType_text() {
        // Any code other than 0, 1 or 2 leaves text null.
        String text = null;
        switch (type) {
            case 0: //0-请吃饭
                text = "请吃饭";
                break;
            case 1: //1-去唱歌
                text = "去唱歌";
                break;
            case 2: //2-看电影
                text = "看电影";
                break;
        }
        return text;
    }

    public String getTreat_type_text() {
        // As above, codes outside 0 to 2 return null.
        String text = null;
        switch (treat_type) {
            case 0: //0-我请客
                text = "我请客";
                break;
            case 1: //1-男生AA
                text = "男生AA";
                break;
            case 2: //2-AA
                text = "AA";
                break;
        }
        return text;
    }

    public int getHas_people_number(boolean isIncludeSelf) {
        // Subtracts the men and women counts from the total, minus one more when self is excluded:
        // total 6, men 2, women 1 gives 3, or 2 without self. The result can be negative.
        return isIncludeSelf ? (people_number - man_people_number - woman_people_number) : (people_number - man_people_number - woman_people_number - 1);
    }

    /**
     * 多张图片
     */
    @SerializedName("pic")
    private List<CropPhotosInfo> photos;

    public List<CropPhotosInfo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<CropPhotosInfo> photos) {
        this.photos = photos;
    }

    @Override
    public int compareTo(PlanInfo another) {
        // Reversed order, so a larger create_time sorts first: comparing 200 with 100 gives -1. It
        // uses comparisons rather than subtraction, so long values cannot overflow.
        return create_time < another.create_time ? 1 : create_time == another.create_time ? 0 : -1;
    }
}
