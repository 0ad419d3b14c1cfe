/*
 * Holds the registration fields, each set through its own setter; country_code and phone are the
 * same pair that FindPasswordPost and LoginByPasswordPost carry.
 */
package net.solvetra.jiaba.model.register;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBase;

/**
 * Registration request: phone, password, the SMS code received and the chosen gender.
 */
public class RegisterPost extends PostBase {

    private String country_code;
    private String phone;
    private String password;
    private String code;
    /**
     * An int here, while VisitorPost carries gender as a String; left unset it stays 0.
     */
    private int gender;
    /**
     * Same name and int type as in FindPasswordPost.
     */
    private int sms_channel;

    public RegisterPost(Context context) {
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

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setSms_channel(int sms_channel) {
        this.sms_channel = sms_channel;
    }
}
