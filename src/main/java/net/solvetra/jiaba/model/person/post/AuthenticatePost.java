/*
 * Builds an authentication request whose only own field is a type code chosen once from a flag.
 */
package net.solvetra.jiaba.model.person.post;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;

//实名认证申请
public class AuthenticatePost extends PostBaseToken{

    public AuthenticatePost(Context context,boolean isIdentity) {
        super(context);
        // True selects TYPE_IDENTITY ("1") and false selects TYPE_VIDEO ("2"), so type never holds
        // any other value.
        if(isIdentity)
        {
            type = TYPE_IDENTITY;
        }else{
            type = TYPE_VIDEO;
        }
    }

    private String type;
    private final String TYPE_IDENTITY = "1";
    private final String TYPE_VIDEO    = "2";

}
