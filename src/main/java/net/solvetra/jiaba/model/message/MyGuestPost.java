package net.solvetra.jiaba.model.message;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBase;

/**
 * Page request for the users who visited me: page, page size and the time the paging is anchored
 * on.
 */
public class MyGuestPost extends PostBase {

    private String token;
    private int page;
    private int count;
    private String rtime;

    public MyGuestPost(Context context) {
        super(context);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }
}
