/*
 * Declares the app's Retrofit 1 endpoints, all as POST calls whose request object is serialized by
 * the adapter's converter and sent as the body. Each method returns void and takes a Callback, so
 * Retrofit runs it asynchronously and hands the parsed reply to that callback. The Callback's
 * declared generic type, not the object passed in, decides how the reply is parsed. All but one
 * reply type are the BaseResultInfo wrapper, so a ResultCallBack with the same item type can be
 * passed to unwrap the reply into a JiabaCallback. Four paths are declared twice, each time with a
 * different body or result type.
 */
package net.solvetra.jiaba.retrofit;

import java.util.List;

import net.solvetra.jiaba.model.PlanInfo;
import net.solvetra.jiaba.model.basemodel.PostBase;
import net.solvetra.jiaba.model.basemodel.PostBaseToken;
import net.solvetra.jiaba.model.discovery.CheckImportantPost;
import net.solvetra.jiaba.model.discovery.CheckImportantResultItems;
import net.solvetra.jiaba.model.discovery.DiscoveryPost;
import net.solvetra.jiaba.model.discovery.DiscoveryResultItems;
import net.solvetra.jiaba.model.discovery.DiscoveryResultItemsUser;
import net.solvetra.jiaba.model.discovery.EventJionPost;
import net.solvetra.jiaba.model.discovery.EventJoinResult;
import net.solvetra.jiaba.model.discovery.PostLikeUnlikeUser;
import net.solvetra.jiaba.model.discovery.PostSendInvite;
import net.solvetra.jiaba.model.discovery.PostUserEventList;
import net.solvetra.jiaba.model.discovery.UserHomePagePost;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;
import net.solvetra.jiaba.model.discovery.post.ToReportPost;
import net.solvetra.jiaba.model.login.FirstLogoInfo;
import net.solvetra.jiaba.model.login.LoginByPasswordPost;
import net.solvetra.jiaba.model.login.LoginByTokenPost;
import net.solvetra.jiaba.model.login.LoginResult;
import net.solvetra.jiaba.model.login.WelcomePost;
import net.solvetra.jiaba.model.message.ChatJPushPost;
import net.solvetra.jiaba.model.message.EventInfoPost;
import net.solvetra.jiaba.model.message.MyGuest;
import net.solvetra.jiaba.model.message.MyGuestPost;
import net.solvetra.jiaba.model.message.MyLikeUsers;
import net.solvetra.jiaba.model.message.MyLikeUsersPost;
import net.solvetra.jiaba.model.person.BlacksInfo;
import net.solvetra.jiaba.model.person.IdentityInfo;
import net.solvetra.jiaba.model.person.MSGorSMSConfigInfo;
import net.solvetra.jiaba.model.person.PagePhotosInfo;
import net.solvetra.jiaba.model.person.PhotosInfo;
import net.solvetra.jiaba.model.person.UserAccountGoodsInfo;
import net.solvetra.jiaba.model.person.UserBaseInfo;
import net.solvetra.jiaba.model.person.UserHouseInfo;
import net.solvetra.jiaba.model.person.UserSelfInfo;
import net.solvetra.jiaba.model.person.post.AccountOrderPost;
import net.solvetra.jiaba.model.person.post.AuthenticatePost;
import net.solvetra.jiaba.model.person.post.BlacksDeelPost;
import net.solvetra.jiaba.model.person.post.FeedBackPost;
import net.solvetra.jiaba.model.person.post.IdPost;
import net.solvetra.jiaba.model.person.post.MSGConfigPost;
import net.solvetra.jiaba.model.person.post.PersonAlbumListPost;
import net.solvetra.jiaba.model.person.post.PicturesPost;
import net.solvetra.jiaba.model.person.post.SMSConfigPost;
import net.solvetra.jiaba.model.person.post.UserBaseInfoPost;
import net.solvetra.jiaba.model.person.post.UserBlackPost;
import net.solvetra.jiaba.model.person.post.UserHouseInfoPost;
import net.solvetra.jiaba.model.person.post.UserIdentityInfoPost;
import net.solvetra.jiaba.model.person.post.UserPlanNewPost;
import net.solvetra.jiaba.model.register.FindPasswordPost;
import net.solvetra.jiaba.model.register.FindPasswordResult;
import net.solvetra.jiaba.model.register.InfoEditPost;
import net.solvetra.jiaba.model.register.InfoEditResult;
import net.solvetra.jiaba.model.register.RegisterPost;
import net.solvetra.jiaba.model.register.RegisterResult;
import net.solvetra.jiaba.model.register.SMSCodePost;
import net.solvetra.jiaba.model.register.VideoUpLoadResultItems;
import net.solvetra.jiaba.model.register.VideoUploadPost;
import net.solvetra.jiaba.model.systemswitch.SystemSwitchResult;
import net.solvetra.jiaba.model.visitor.VisitorBroadcastAndNewUserPost;
import net.solvetra.jiaba.model.visitor.VisitorNewUserResult;
import net.solvetra.jiaba.model.visitor.VisitorPost;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Implementations come from a RestAdapter's create call, and each path below is resolved against
 * the endpoint that adapter was built with.
 */
public interface ApiService {

    /**
     * Items are declared as Object, so this reply carries no typed payload beyond the wrapper's
     * success flag, error code and message.
     */
    @POST("/sms/sms_find_password")
    public void postFindPasswordSms(@Body SMSCodePost post, Callback<BaseResultInfo<Object>> cb);

    /**
     * A successful reply's items parse into FindPasswordResult.Item.
     */
    @POST("/public/find_password")
    public void postFindPassword(@Body FindPasswordPost post, Callback<BaseResultInfo<FindPasswordResult.Item>> cb);

    /**
     * Password login and token login share the LoginResult.Items reply type, so one
     * ResultCallBack<LoginResult.Items> can handle either.
     */
    @POST("/public/login")
    public void postLoginByPassword(@Body LoginByPasswordPost post, Callback<BaseResultInfo<LoginResult.Items>> cb);

    @POST("/public/token_login")
    public void postLoginByToken(@Body LoginByTokenPost post, Callback<BaseResultInfo<LoginResult.Items>> cb);

    /**
     * 注册接口
     *
     */
    @POST("/public/register")
    public void postRegister(@Body RegisterPost post, Callback<BaseResultInfo<RegisterResult.Items>> cb);

    /**
     * Like the find-password SMS call, this sends an SMSCodePost and leaves items untyped.
     */
    @POST("/sms/sms_register")
    public void postRegisterSMS(@Body SMSCodePost post, Callback<BaseResultInfo<Object>> cb);

    /**
     * Shares /user/reg_user_info with postRegisterInfoEdit1, but the whole reply is parsed
     * straight into InfoEditResult rather than BaseResultInfo. A ResultCallBack therefore cannot
     * be passed here, and the caller reads the raw reply itself.
     */
    @POST("/user/reg_user_info")
    public void postRegisterInfoEdit(@Body InfoEditPost post, Callback<InfoEditResult> cb);

    /**
     * This version of the call above parses the reply into the standard wrapper, so a
     * ResultCallBack<InfoEditResult.Items> can unwrap it.
     */
    @POST("/user/reg_user_info")
    public void postRegisterInfoEdit1(@Body InfoEditPost post, Callback<BaseResultInfo<InfoEditResult.Items>> cb);

    /**
     * VideoUploadPost is sent as a serialized body on this service, not as a multipart file the
     * way ApiUploadService sends one.
     */
    @POST("/user/up_video")
    public void postRegisterVideoUpLoad(@Body VideoUploadPost post, Callback<BaseResultInfo<VideoUpLoadResultItems>> cb);

    /**
     * 发现
     *
     */
    @POST("/user/user_list")
    public void postDiscovery(@Body DiscoveryPost post, Callback<BaseResultInfo<DiscoveryResultItems>> cb);

    /**
     * Like and unlike take the same PostLikeUnlikeUser body and differ only by path.
     */
    @POST("/user/like")
    public void postLikeUser(@Body PostLikeUnlikeUser post, Callback<BaseResultInfo<Object>> cb);

    @POST("/user/unlike")
    public void postUnLikeUser(@Body PostLikeUnlikeUser post, Callback<BaseResultInfo<Object>> cb);

    /**
     * Items are declared as Object, so only the wrapper's flag, code and message are typed.
     */
    @POST("/Invite/send_feed")
    public void postSendInvite(@Body PostSendInvite post, Callback<BaseResultInfo<Object>> cb);

    /**
     * 获取用户个人信息
     *
     */
    @POST("/user/check_selfinfo")
    public void loadUserInfos(@Body PostBaseToken post, Callback<BaseResultInfo<UserSelfInfo>> cb);

    /**
     * The List type argument stays in the signature, so the converter builds UserAccountGoodsInfo
     * elements rather than untyped values.
     */
    @POST("/order/goods_info")
    public void loadUserAccountGoodsInfos(@Body PostBaseToken post, Callback<BaseResultInfo<List<UserAccountGoodsInfo>>> cb);

    /**
     * BaseResultInfo is raw here, so the items have no declared type and only the success flag,
     * error code and message are typed.
     */
    @POST("/order/create_order")
    public void createUserAccountOrder(@Body AccountOrderPost post, Callback<BaseResultInfo> cb);

    /**
     * Shares /user/check_impinfo with postImportantInfo. This declaration sends a
     * UserHouseInfoPost and parses the reply into UserHouseInfo.
     */
    @POST("/user/check_impinfo")
    public void loadUserHouseInfos(@Body UserHouseInfoPost post, Callback<BaseResultInfo<UserHouseInfo>> cb);

    /**
     * Items parse as a List of PlanInfo.
     */
    @POST("/user/activity_info")
    public void loadUserPlansList(@Body PostUserEventList post, Callback<BaseResultInfo<List<PlanInfo>>> cb);

    /**
     * Creating and editing a plan both send a UserPlanNewPost and parse the reply into PlanInfo.
     * They differ only by path.
     */
    @POST("/user/release_activity")
    public void submitNewPlan(@Body UserPlanNewPost post, Callback<BaseResultInfo<PlanInfo>> cb);

    @POST("/user/activity_edit")
    public void submitUpdatePlan(@Body UserPlanNewPost post, Callback<BaseResultInfo<PlanInfo>> cb);

    /**
     * The reply's items parse into IdentityInfo.
     */
    @POST("/user/user_authenticate")
    public void loadUserIdentityInfo(@Body AuthenticatePost post, Callback<BaseResultInfo<IdentityInfo>> cb);

    /**
     * The reply type is raw, so the items are untyped.
     */
    @POST("/user/up_identity")
    public void submitUserIdentityInfo(@Body UserIdentityInfoPost post, Callback<BaseResultInfo> cb);

    /**
     * The reply's items parse into UserBaseInfo.
     */
    @POST("/user/up_userinfo")
    public void updateUserBaseInfoChanged(@Body UserBaseInfoPost post, Callback<BaseResultInfo<UserBaseInfo>> cb);

    /**
     * The message settings and the SMS settings both post to /user/up_usercfg with different body
     * types and parse the same MSGorSMSConfigInfo reply.
     */
    @POST("/user/up_usercfg")
    public void submitMSGConfig(@Body MSGConfigPost post, Callback<BaseResultInfo<MSGorSMSConfigInfo>> cb);

    @POST("/user/up_usercfg")
    public void submitSMSConfig(@Body SMSConfigPost post, Callback<BaseResultInfo<MSGorSMSConfigInfo>> cb);

    /**
     * Items parse into a single PagePhotosInfo object, not a list.
     */
    @POST("/user/user_photo")
    public void postUserPhotos(@Body PersonAlbumListPost post, Callback<BaseResultInfo<PagePhotosInfo>> cb);

    /**
     * Items parse as a List of PhotosInfo.
     */
    @POST("/user/up_photo")
    public void postPhotosInfoToService(@Body PicturesPost post, Callback<BaseResultInfo<List<PhotosInfo>>> cb);

    /**
     * The photo id goes in an IdPost body, and the reply type is raw.
     */
    @POST("/user/delete_photo")
    public void deletePhotosInfoById(@Body IdPost post, Callback<BaseResultInfo> cb);

    /**
     * Items parse into EventJoinResult.Items.
     */
    @POST("/user/activity_join")
    public void postEventJion(@Body EventJionPost post, Callback<BaseResultInfo<EventJoinResult.Items>> cb);

    /**
     * 活动详情
     *
     */
    @POST("/User/activity_id")
    public void postEventInfo(@Body EventInfoPost post, Callback<BaseResultInfo<DiscoveryResultItemsUser>> cb);


    /**
     * liked_list here and like_list below differ by one letter in the path. Both send a
     * MyLikeUsersPost and parse a List of MyLikeUsers.
     */
    @POST("/user/liked_list")
    public void postMyLikedUsers(@Body MyLikeUsersPost post, Callback<BaseResultInfo<List<MyLikeUsers>>> cb);

    @POST("/user/like_list")
    public void postMyLikeUsers(@Body MyLikeUsersPost post, Callback<BaseResultInfo<List<MyLikeUsers>>> cb);

    /**
     * Joining and undoing the blacklist send the same BlacksDeelPost body, and both use a raw
     * reply type.
     */
    @POST("/blacklist/join_blacklist")
    public void joinToBlackList(@Body BlacksDeelPost post, Callback<BaseResultInfo> cb);

    @POST("/blacklist/undo_blacklist")
    public void undoBlackList(@Body BlacksDeelPost post, Callback<BaseResultInfo> cb);

    /**
     * Items parse as a List of BlacksInfo.
     */
    @POST("/blacklist/blacklist")
    public void loadBlackList(@Body UserBlackPost post, Callback<BaseResultInfo<List<BlacksInfo>>> cb);

    /**
     * Items parse as a List of MyGuest.
     */
    @POST("/User/user_visit")
    public void postGuest(@Body MyGuestPost post, Callback<BaseResultInfo<List<MyGuest>>> cb);

    /**
     * Same path as postMyLikedUsers, but the items are declared as String instead of a List of
     * MyLikeUsers, so the converter parses that path's reply differently.
     */
    @POST("/user/liked_list")
    public void postMyLikedUsersUid(@Body MyLikeUsersPost post, Callback<BaseResultInfo<String>> cb);

    /**
     * Sends only the base post fields. Items parse into SystemSwitchResult.Items.
     */
    @POST("/public/system_switch")
    public void postSystemSwitch(@Body PostBase post, Callback<BaseResultInfo<SystemSwitchResult.Items>> cb);

    /**
     * Items parse into DiscoveryResultItems, the same type postDiscovery uses.
     */
    @POST("/user/browse_list")
    public void postVisitor(@Body VisitorPost post, Callback<BaseResultInfo<DiscoveryResultItems>> cb);

    /**
     * postUserHomePageFromChat sends the same body type to /user/check_iminfo and parses the same
     * UserHomePageResult.Items.
     */
    @POST("/user/check_userinfo")
    public void postUserHomePage(@Body UserHomePagePost post, Callback<BaseResultInfo<UserHomePageResult.Items>> cb);

    /**
     * 聊天列表中点击头像进入用户的个人页面
     *
     */
    @POST("/user/check_iminfo")
    public void postUserHomePageFromChat(@Body UserHomePagePost post, Callback<BaseResultInfo<UserHomePageResult.Items>> cb);

    /**
     * Same path as loadUserHouseInfos, but this one sends a CheckImportantPost and parses
     * CheckImportantResultItems.
     */
    @POST("/user/check_impinfo")
    public void postImportantInfo(@Body CheckImportantPost post, Callback<BaseResultInfo<CheckImportantResultItems>> cb);

    /**
     * The reply type is raw, so only the wrapper's flag, code and message are typed.
     */
    @POST("/feedback/feedback")
    public void postFeedBack(@Body FeedBackPost post, Callback<BaseResultInfo> cb);

    /**
     * 访客中用户授权广播参加活动
     *
     */
    @POST("/user/radio_list")
    public void postVisitorBroadc(@Body VisitorBroadcastAndNewUserPost post, Callback<BaseResultInfo<List<List<String>>>> cb);

    /**
     * 访客中用户授权获取新用户
     *
     */
    @POST("/user/reg_list")
    public void postVisitorNewRegisterUser(@Body VisitorBroadcastAndNewUserPost post, Callback<BaseResultInfo<List<VisitorNewUserResult.Items>>> cb);

    /**
     * 聊天模块：点击聊天是极光推送
     *
     */
    @POST("/User/user_chat")
    public void postChatJPush(@Body ChatJPushPost post, Callback<BaseResultInfo<Object>> cb);

    /**
     * 投诉功能
     *
     */
    @POST("/user/user_inform")
    public void toReportSomeThing(@Body ToReportPost post, Callback<BaseResultInfo> cb);

    /**
     * 欢迎页
     *
     */
    @POST("/Channel/get_logo_url")
    public void postWelcomeLogo(@Body WelcomePost post, Callback<BaseResultInfo<FirstLogoInfo>> cb);

}
