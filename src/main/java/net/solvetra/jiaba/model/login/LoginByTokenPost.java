package net.solvetra.jiaba.model.login;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBase;

/**
 * Login request by a token saved from an earlier login.
 */
public class LoginByTokenPost extends PostBase {

    private String token;

    public LoginByTokenPost(Context context) {
        super(context);
    }

    public void setToken(String token) {
        this.token = token;
    }
}
