package net.solvetra.jiaba.model.register;

import net.solvetra.jiaba.model.basemodel.ResponseResultBase;
import net.solvetra.jiaba.model.basemodel.ResponseResultItemsBase;
import net.solvetra.jiaba.model.person.UserBaseInfo;

/**
 * Registration reply: the new session token, the chat id (md5 uid) and the basic user record.
 */
public class RegisterResult extends ResponseResultBase<RegisterResult.Items> {

    public static class Items extends ResponseResultItemsBase {

        private String token;
        private String md5_uid;
        private UserBaseInfo basic;

        public String getToken() {
            return token;
        }

        public String getMd5_uid() {
            return md5_uid;
        }

        public UserBaseInfo getBasic() {
            return basic;
        }
    }
}
