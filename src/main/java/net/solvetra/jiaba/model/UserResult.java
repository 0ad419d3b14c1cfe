/*
 * Login response: items holds the user's status, basic info and session token.
 */
package net.solvetra.jiaba.model;

import net.solvetra.jiaba.model.login.UserStatusInfo;
import net.solvetra.jiaba.retrofit.BaseResultInfo;

/**
 * 登陆返回结果
 */
public class UserResult extends BaseResultInfo {
    private ItemBean items;
    /**
     * Overrides the base accessor and returns the concrete ItemBean.
     */
    @Override
    public ItemBean getItems() {
        return items;
    }

    public void setItems(ItemBean items) {
        this.items = items;
    }

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing UserResult.
     */
    public  class ItemBean{
        private UserStatusInfo status;
        private UserInfo basic;


        private  String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public UserInfo getBasic() {
            return basic;
        }

        public void setBasic(UserInfo basic) {
            this.basic = basic;
        }

        public UserStatusInfo getStatus() {
            return status;
        }

        public void setStatus(UserStatusInfo status) {
            this.status = status;
        }
    }

}
