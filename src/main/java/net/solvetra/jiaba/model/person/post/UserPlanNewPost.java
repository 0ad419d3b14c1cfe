/*
 * Builds a plan request field by field: the constructor sets up only the inherited base, and each
 * setter fills exactly one field of its own. A field whose setter is never called keeps its
 * default, 0 for the ints and null for the strings and the photo list, so callers decide which
 * parts to send by which setters they use.
 */
package net.solvetra.jiaba.model.person.post;

import android.content.Context;

import java.util.List;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;
import net.solvetra.jiaba.model.person.CropPhotosInfo;

public class UserPlanNewPost extends PostBaseToken {
    public UserPlanNewPost(Context context) {
        super(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * type, treat_type, people_number and aid are plain ints, and their setters accept any value,
     * negatives included.
     */
    private int type;
    private String address;
    private String start_time;
    private int treat_type;
    private int people_number;
    private String content;
    private List<CropPhotosInfo> pic;

    /**
     * aid follows the same pattern as the others and stays 0 until setAid is called.
     */
    private int aid;


    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setTreat_type(int treat_type) {
        this.treat_type = treat_type;
    }

    public void setPeople_number(int people_number) {
        this.people_number = people_number;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPic(List<CropPhotosInfo> pic) {
        this.pic = pic;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }
}
