/*
 * Holds two int notice flags, one for messages and one for SMS, and exposes them only through
 * getters.
 */
package net.solvetra.jiaba.model.person;

/**
 * 是否推送短信或消息实体
 */
public class MSGorSMSConfigInfo {
    private int msg_notice;

    private int sms_notice;

    public int getMsg_notice() {
        return msg_notice;
    }

    public int getSms_notice() {
        return sms_notice;
    }
}
