package net.solvetra.jiaba.model.visitor;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBase;

/**
 * Request for the visitor page's broadcasts or newly registered users; carries only the token.
 */
public class VisitorBroadcastAndNewUserPost extends PostBase {

    private String token;

    public VisitorBroadcastAndNewUserPost(Context context) {
        super(context);
    }

    public void setToken(String token) {
        this.token = token;
    }
}
