/*
 * Adds the saved login token to the base device fields, reading it from settings under
 * "my_info_token" with an empty-string default.
 */
package net.solvetra.jiaba.model.basemodel;

import android.content.Context;

import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

public class PostBaseToken extends PostBase {

    protected String token;



    public PostBaseToken(Context context) {
        super(context);
        token = (String) SettingsPreferenceHelper.getIntance().getParam("my_info_token", "");
    }


}
