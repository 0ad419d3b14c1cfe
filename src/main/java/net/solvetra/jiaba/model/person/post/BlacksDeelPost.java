/*
 * Carries one target token, to_token, set once in the constructor next to what the token-bearing
 * base sets up.
 */
package net.solvetra.jiaba.model.person.post;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;

public class BlacksDeelPost extends PostBaseToken{

    private String to_token;
    public BlacksDeelPost(Context context,String to_token) {
        super(context);
        this.to_token = to_token;
    }
}
