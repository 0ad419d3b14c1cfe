/*
 * Request body that adds an aid to PostBaseToken. The aid stays null until setAid is called.
 */
package net.solvetra.jiaba.model.message;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;

/**
 * 活动列表详情
 */
public class EventInfoPost extends PostBaseToken {
    private String aid;
    public EventInfoPost(Context context) {
        super(context);
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
