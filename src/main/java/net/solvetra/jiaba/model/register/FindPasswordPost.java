/*
 * Holds a password reset's fields, each set through its own setter; unset strings stay null and
 * sms_channel stays 0.
 */
package net.solvetra.jiaba.model.register;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBase;

/**
 * Password reset request: phone, the new password and the SMS code received.
 */
public class FindPasswordPost extends PostBase {

    private String country_code;
    private String phone;
    /**
     * Holds the new password exactly as given, as a plain String.
     */
    private String password;
    private String code;
    private int sms_channel;

    /**
     * The Context is passed only to PostBase; no field of this class keeps it.
     */
    public FindPasswordPost(Context context) {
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

    public void setCode(String code) {
        this.code = code;
    }

    public void setSms_channel(int sms_channel) {
        this.sms_channel = sms_channel;
    }
}
