/*
 * Holds string keys for the chat layer, and inherits EaseConstant so its keys are reachable here
 * too. It gives list item identifiers, a message attribute name, and account state and action
 * names. It also gives extra keys paired with their allowed values for like or unlike and command
 * messages.
 */
package net.solvetra.jiaba.huanxin;

import com.hyphenate.easeui.EaseConstant;

public class Constant extends EaseConstant{
	
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";//群聊
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String CHAT_ROBOT = "item_robots";
	
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
	
	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final String ACCOUNT_CONFLICT = "conflict";
	
	public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
	public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
	
	//点赞
	public static final String EXTRA_SYSTEM_LIKE_TYPE = "system_like_type";
	/**
	 * Values carried under EXTRA_SYSTEM_LIKE_TYPE.
	 */
	public static final String EXTRA_SYSTEM_LIKE_TYPE_LIKE = "like";
	public static final String EXTRA_SYSTEM_LIKE_TYPE_UNLIKE = "unlike";
	
	public static final String EXTRA_SYSTEM_LIKE_UID = "system_like_uid";
	
	//cmd
	public static final String EXTRA_SYSTEM_CMD = "cmd";
	public static final String EXTRA_SYSTEM_CMD_CLOSE = "close";
}
