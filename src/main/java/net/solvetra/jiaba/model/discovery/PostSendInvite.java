/*
 * Request object that adds to_token and type strings to the PostBaseToken built from the Context;
 * both stay null until their setters are called.
 */
package net.solvetra.jiaba.model.discovery;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;

public class PostSendInvite extends PostBaseToken {

    private String to_token;
    private String type;


    public String getTo_token() {
        return to_token;
    }

    public void setTo_token(String to_token) {
        this.to_token = to_token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public PostSendInvite(Context context) {
        super(context);
    }


}
