/*
 * Carries a single integer sms_notice setting, fixed at construction, with no range check on its
 * value.
 */
package net.solvetra.jiaba.model.person.post;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;

public class SMSConfigPost extends PostBaseToken {
    public SMSConfigPost(Context context,int sms_notice) {
        super(context);
        this.sms_notice = sms_notice;
    }

    private int sms_notice;

}
