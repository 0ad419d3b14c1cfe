/*
 * Response model for login. It binds the generic ResponseResultBase to the nested Items type, so
 * the payload carries a session token together with the user's basic profile and status objects.
 */
package net.solvetra.jiaba.model.login;

import net.solvetra.jiaba.model.basemodel.ResponseResultBase;
import net.solvetra.jiaba.model.basemodel.ResponseResultItemsBase;
import net.solvetra.jiaba.model.person.UserBaseInfo;

/**
 * 登录json数据解析实体类
 */
public class LoginResult extends ResponseResultBase<LoginResult.Items> {

    /**
     * Items is the payload type. Its three fields are plain holders with getters and setters, and
     * none of them is checked.
     */
    public static class Items extends ResponseResultItemsBase{

        private String token;
        private UserBaseInfo basic;
        private UserStatusInfo status;
        public UserBaseInfo getBasic() {
            return basic;
        }
        public void setBasic(UserBaseInfo basic) {
            this.basic = basic;
        }
        public UserStatusInfo getStatus() {
            return status;
        }
        public void setStatus(UserStatusInfo status) {
            this.status = status;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
