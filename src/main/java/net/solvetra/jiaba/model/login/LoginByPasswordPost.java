/*
 * Holds the three login fields, each set through its own setter; any field left unset stays null,
 * and the Context goes only to the PostBase constructor.
 */
package net.solvetra.jiaba.model.login;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBase;

/**
 * Login request by phone number and password.
 */
public class LoginByPasswordPost extends PostBase {

    private String country_code;
    private String phone;
    private String password;

    public LoginByPasswordPost(Context context) {
        super(context);
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
