package net.solvetra.jiaba.model.discovery;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBase;

/**
 * Like or unlike request: my token and the token of the user liked or unliked.
 */
public class PostLikeUnlikeUser extends PostBase {

    private String token;
    private String to_token;

    public PostLikeUnlikeUser(Context context) {
        super(context);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTo_token(String to_token) {
        this.to_token = to_token;
    }
}
