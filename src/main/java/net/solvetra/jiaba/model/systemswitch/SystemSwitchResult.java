/*
 * Response model whose items carry three user id strings, an SMS channel number, two key strings
 * and three integer switches. The model is read through getters. Nothing in this class assigns the
 * fields, so their values come from whatever fills the object, and unset ones stay null or 0.
 */
package net.solvetra.jiaba.model.systemswitch;

import net.solvetra.jiaba.model.basemodel.ResponseResultBase;
import net.solvetra.jiaba.model.basemodel.ResponseResultItemsBase;

public class SystemSwitchResult extends ResponseResultBase<SystemSwitchResult.Items> {
    /**
     * Readable values are the three ids, the channel and the two keys; the three switch fields are
     * declared without getters.
     */
    public static class Items extends ResponseResultItemsBase {
        private String system_user_id;
        private String like_user_id;

        private String visit_user_id;

        private int sms_channel;        //短信通道
        private String encrypt_key;     //加密key
        private String sign_key;        //sign key

        private int iap_switch;
        private int alipay_switch;
        private int weixin_switch;

        public String getSystem_user_id() { return system_user_id; }
        public String getLike_user_id() { return like_user_id; }

        public String getVisit_user_id() {
            return visit_user_id;
        }

        public int getSms_channel() {
            return sms_channel;
        }

        public String getEncrypt_key() {
            return encrypt_key;
        }

        public String getSign_key() {
            return sign_key;
        }
    }
}
