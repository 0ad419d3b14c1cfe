/*
 * Request object that adds a single to_token string to the PostBaseToken built from the Context
 * passed in.
 */
package net.solvetra.jiaba.model.discovery;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;

public class PostUserEventList extends PostBaseToken{

    private String to_token;
    public String getTo_token() {
        return to_token;
    }
    public void setTo_token(String to_token) {
        this.to_token = to_token;
    }
    public PostUserEventList(Context context) {
        super(context);
    }

}
