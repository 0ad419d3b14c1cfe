package net.solvetra.jiaba.model.discovery;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBase;

/**
 * Request to join the event (plan) with the given aid.
 */
public class EventJionPost extends PostBase {

    private String token;
    private int aid;

    public EventJionPost(Context context) {
        super(context);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }
}
