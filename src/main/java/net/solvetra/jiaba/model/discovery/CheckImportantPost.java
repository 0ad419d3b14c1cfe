/*
 * Request object that adds check_token, type and is_deduct to what PostBaseToken builds from the
 * Context passed to the constructor. All three fields are Strings; they start as null and are
 * changed only through their setters.
 */
package net.solvetra.jiaba.model.discovery;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;

public class CheckImportantPost extends PostBaseToken {

    private String check_token;
    private String type;
    private String is_deduct;

    public CheckImportantPost(Context context) {
        super(context);
    }

    public String getCheck_token() {
        return check_token;
    }

    public void setCheck_token(String check_token) {
        this.check_token = check_token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIs_deduct() {
        return is_deduct;
    }

    public void setIs_deduct(String is_deduct) {
        this.is_deduct = is_deduct;
    }
}
