/*
 * Declares what the discovery screen offers: getters for filter conditions, check token and type,
 * invite content type, random-order flag and event aid. Paired success and failure callbacks
 * report paged user lists, important-status checks, like and unlike, invites, event joins and user
 * home page loads.
 */
package net.solvetra.jiaba.view;

import java.util.List;

import net.solvetra.jiaba.model.discovery.CheckImportantResultItems;
import net.solvetra.jiaba.model.discovery.DiscoveryResultItemsUser;
import net.solvetra.jiaba.model.discovery.EventJoinResult;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;

public interface IDiscoveryFragmentView {
    /**
     * 获取筛选条件
     */
    List<String> getFilterInfo();

    /**
     * 加载网络出错
     *
     * @param info
     */
    void loadDataFailure(String info);

    /**
     * 向加载所有用户和活动传递int值即page
     */
    void showUserAndEventInfo(List<DiscoveryResultItemsUser> userList, int page);

    /**
     * Supplies a token string; nothing here limits its format or whether it may be empty.
     */
    String getCheckToken();

    String getCheckType();

    /**
     * 检查是否为重要用户返回错误Type,和错误信息
     */
    void getImportantFailure(int code, String message);

    /**
     * 显示检查是否为重要状态的结果
     */
    void showImportantInfo(CheckImportantResultItems items);

    /**
     * user操作功能
     * 点赞成功!
     */
    void likeUserSuccess(String message);

    /**
     * 点赞失败！
     */
    void likeUserFailure(int code, String message);

    /**
     * 取消赞成功！
     */
    void unLikeUserSuccess(String message);

    /**
     * 取消赞失败！
     */
    void unLikeUserFailure(int code, String message);

    /*
    发邀请传递–ContentType
     */
    String getSendInviteType();

    /**
     * 发邀请网络传输成功！
     */
    void sendInviteSuccess(String resultInfo);

    /**
     * 发邀请网络传输失败！
     */
    void sendInviteFailure(String info);

    /**
     * 随机排序参数
     */
    int getOrder_rand();

    /**
     * 取得活动aid
     */
    int getEventAid();

    /**
     * 加入活动成功
     */
    void joinEventSuccess(EventJoinResult.Items mItems);
    /**
     * 加入活动失败
     */
    void joinEventFailure(int code, String message);

    /**
     * On success the Items of a UserHomePageResult are delivered. On failure a numeric code and a
     * message arrive instead, as with the like and join callbacks.
     */
    void loadUserHomeInfoSuccess(UserHomePageResult.Items items);
    void loadUserHomeInfoFailure(int code,String message);

}
