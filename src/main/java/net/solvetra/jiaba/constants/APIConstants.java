/*
 * Collects the base addresses, a channel header and the relative endpoint paths for the app's
 * server API. apiServer picks the online or offline base by asking the JiabaAgent singleton on
 * every call, so the result follows whatever isonline reports at that moment rather than a value
 * fixed at startup. Each METHOD_ path starts with a slash and neither base ends with one, so plain
 * concatenation such as apiServer() + METHOD_REGISTER gives a well-formed URL. The upload host is
 * a separate fixed constant that apiServer does not switch.
 */
package net.solvetra.jiaba.constants;

import net.solvetra.jiaba.agent.JiabaAgent;

public class APIConstants {
	
	//本地
	private static final String API_BASE_URL_OFFLINE = "http://api-test.example/App";
	
	//线上
	private static final String API_BASE_URL_ONLINE = "https://api.example/App";

	/**
	 * Fixed host that is not switched between online and offline.
	 */
	public static final String API_BASE_URL_UPLOAD = "https://files.example";
	/**
	 * Header written as a single name:value string rather than as separate name and value.
	 */
	public static final String HEADER_CHANNEL_JIABA = "channel:jiaba";

	public static String apiServer() {
		// Not cached, so a change in online mode affects every URL built after it.
		return JiabaAgent.getIntance().isonline() ? API_BASE_URL_ONLINE : API_BASE_URL_OFFLINE;
	}

	/**
	 * Keep each path's letter case exactly as written; several use capitalised segments such as
	 * /User, /Invite and /Channel, while most use lowercase.
	 */
	public static final String METHOD_LOAD_TOKEN = "/public/token_login";//token登录
	public static final String METHOD_LOAD_PASSWORD = "/public/login";
	public static final String METHOD_REGISTER = "/public/register";//注册
	public static final String METHOD_SMS_REGISTER = "/sms/sms_register";//发送短信验证码
	public static final String METHOD_SMS_FIND_PASSWORD = "/sms/sms_find_password";//重置密码时发送短信验证码
	public static final String METHOD_FIND_PASSWORD = "/public/find_password";//找回密码，重置密码
	public static final String METHOD_LOAD_USER_INFO = "/user/check_selfinfo";//获取用户信息
	public static final String METHOD_UPADTE_USER_INFO = "/user/up_userinfo";//更新用户信息
	public static final String METHOD_REGISTER_INFO_EDIT = "/user/reg_user_info";//注册时信息编辑
	public static final String METHOD_REGISTER_VIDEO_SUBMIT = "/user/up_video";//注册时视频提交
	public static final String METHOD_GET_USER_PHOTOS = "/user/user_photo";//获取用户相册
	public static final String METHOD_UPLOAD_USER_PHOTOS_INFOS = "/user/up_photo";//更新用户相册信息
	public static final String METHOD_DELETE_USER_PHOTOS_INFOS = "/user/delete_photo";//删除用户相册信息
	public static final String METHOD_LIKE_USER = "/user/like";	//喜欢用户
	public static final String METHOD_UNLIKE_USER = "/user/unlike";	//不喜欢用户
	public static final String METHOD_MY_LIKE_USERS = "/user/like_list";//我的喜欢
	public static final String METHOD_MY_LIKED_USERS = "/user/liked_list";//喜欢我的
	/**
	 * Capitalised /User segment, unlike the neighbouring /user paths.
	 */
	public static final String METHOD_CHAT_JPUSH = "/User/user_chat";//环信推送（JPush）
	public static final String METHOD_DISCOVERY_USER_LIST = "/user/user_list";//发现页列表数据
	public static final String METHOD_USER_TO_REPORT = "/user/user_inform";//举报用户
	public static final String METHOD_BLACK_JOIN_BLACK = "/blacklist/join_blacklist";	//加入黑名单
	public static final String METHOD_BLACK_UNDO_BLACK_LIST = "/blacklist/undo_blacklist";//撤销黑名单
	public static final String METHOD_BLACK_GET_BLACK_LIST = "/blacklist/blacklist";//获得黑名单列表
	public static final String METHOD_SYSTEM_SWTICH = "/public/system_switch";	//系统设置自定义开关配置
	public static final String METHOD_CHECK_USERINFO= "/user/check_userinfo";	//检查用户信息,返回信息
	public static final String METHOD_CHECK_IMINFO= "/user/check_iminfo";	//检查用户信息
	public static final String METHOD_SEND_INVITE = "/Invite/send_feed";//邀请用户
	public static final String METHOD_FEED_BACK_SUBMIT = "/feedback/feedback";//反馈信息
	public static final String METHOD_GET_USER_AUTHENTICATE_INFOS = "/user/user_authenticate";//用户认证信息
	public static final String METHOD_SUBMIT_USER_IDENTITY = "/user/up_identity";//更新用户认证信息
	public static final String METHOD_LOAD_ACCOUNT_GOODS_LIST = "/order/goods_info";//充值商品信息
	public static final String METHOD_CREATE_ACCOUNT_ORDER = "/order/create_order";//创建订单
	public static final String METHOD_CHECK_IMPINFO = "/user/check_impinfo";	//检查用户信息是否完善
	/**
	 * The only path without a second segment; concatenated to a base it gives just that host plus
	 * /upload.
	 */
	public static final String METHOD_UPLOAD_FILES = "/upload";//文件上传
	public static final String METHOD_WELCOME_LOGO = "/Channel/get_logo_url";//欢迎页广告
	public static final String METHOD_VISITOR = "/user/browse_list";//浏览记录-访问记录
	public static final String METHOD_EVENT_INFO = "/User/activity_id";//活动详情信息
	public static final String METHOD_ADD_MY_PLAN = "/user/release_activity";//发布我的活动
	public static final String METHOD_EVENT_JION = "/user/activity_join";//加入活动
	public static final String METHOD_GET_MY_PLANS_LIST = "/user/activity_info";//我的活动列表
	public static final String METHOD_EDIT_MY_PLAN = "/user/activity_edit";//编辑我的活动
	public static final String METHOD_GUEST = "/User/user_visit";//我访问别人
	public static final String METHOD_VISITOR_NEW_USER = "/user/reg_list";//新用户
	public static final String METHOD_VISITOR_BROADC = "/user/radio_list";//广播用户
}
