/*
 * Copies the inherited token into check_token and fixes type to "view_homeagain".
 */
package net.solvetra.jiaba.model.person.post;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;

public class UserHouseInfoPost extends PostBaseToken {

    public UserHouseInfoPost(Context context)
    {
        super(context);
        // Runs after super(context), so check_token gets the base's token; reassigning token later
        // leaves check_token unchanged.
        check_token = token;
    }

    private String check_token;
    private String type = "view_homeagain";
}
