/*
 * Request object for a home page lookup that holds check_token, md5_uid and a token.
 */
package net.solvetra.jiaba.model.discovery;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBase;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

public class UserHomePagePost extends PostBase {

    private String check_token;
    private String md5_uid;
    private String token;

    public String getCheck_token() {
        return check_token;
    }

    public void setCheck_token(String check_token) {
        this.check_token = check_token;
    }

    public String getMd5_uid() {
        return md5_uid;
    }

    public void setMd5_uid(String md5_uid) {
        this.md5_uid = md5_uid;
    }

    public UserHomePagePost(Context context) {

        super(context);
        // token has no accessor, so this is its only assignment here. It comes from the
        // my_info_token preference and falls back to "i-am-visitor". The cast throws
        // ClassCastException if the stored value is not a String.
        this.token = (String) SettingsPreferenceHelper.getIntance().getParam("my_info_token", "i-am-visitor");

    }
}
