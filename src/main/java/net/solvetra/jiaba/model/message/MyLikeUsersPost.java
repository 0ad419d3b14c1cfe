package net.solvetra.jiaba.model.message;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;

/**
 * Page request for the like lists (users I like / users who like me), or, with type 2, for the
 * uids of the users who like me.
 */
public class MyLikeUsersPost extends PostBaseToken {

    private int type;
    private int page;
    private int count;
    private String time;

    public MyLikeUsersPost(Context context) {
        super(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
