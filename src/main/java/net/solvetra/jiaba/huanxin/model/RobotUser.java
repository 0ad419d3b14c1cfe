/*
 * Chat user whose name is lower-cased before it reaches EaseUser.
 */
package net.solvetra.jiaba.huanxin.model;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser{

    public RobotUser(String username){
    	super(username.toLowerCase());
    }

}
