/*
 * Declares a user home page screen. Getters supply the check type, token, uid and invite content
 * type, plus whether the screen was opened from chat. Callbacks report the important-status check,
 * like and unlike, invites, blacklist joins, and plain toast-only results.
 */
package net.solvetra.jiaba.view;

import net.solvetra.jiaba.model.discovery.CheckImportantResultItems;

public interface IUserHomePageActivityView {
    String getCheckType();

    /**
     * 检查是否为重要用户返回错误Type,和错误信息
     */
    void getImportantFailure(int code, String message);

    /**
     * 显示检查是否为重要状态的结果
     */
    void showImportantInfo(CheckImportantResultItems items);

    String getCheckToken();

    /**
     * Supplies the uid string used alongside getCheckToken; its format isn't constrained here.
     */
    String getCheckMd5_Uid();

    /**
     * user操作功能
     * 点赞成功！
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
     * 无返回信息回调
     *
     * @param message
     */
    void doNothingExceptToastForResult(String message);

    void joinToBlacksListSuccess(String message);

    /**
     * Returns whether the page was opened from chat.
     */
    boolean getHasFromChat();
}
