/*
 * Gathers the fields of a verification-code request on PostBase rather than the token-bearing base
 * the person posts use. The constructor sets none of its own fields; each setter fills one, and
 * any left unset stays null or 0.
 */
package net.solvetra.jiaba.model.register;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBase;

public class SMSCodePost extends PostBase {

    public SMSCodePost(Context context) {
        super(context);
    }
    private String country_code ;
    private String phone ;
    /**
     * sms_channel stays 0 until setSms_channel is called.
     */
    private int sms_channel ;
    private String sign ;

    public void setConv_time(String conv_time) {
        this.conv_time = conv_time;
    }

    private String conv_time ;

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSms_channel(int sms_channel) {
        this.sms_channel = sms_channel;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }



}
