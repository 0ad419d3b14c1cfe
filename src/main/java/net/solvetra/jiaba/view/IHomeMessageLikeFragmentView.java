/*
 * Declares a fragment that receives the liked users for a page, or a failure text. It also
 * receives the outcomes of unliking, of the important-status check before navigating, and of
 * loading a user home page.
 */
package net.solvetra.jiaba.view;

import java.util.List;

import net.solvetra.jiaba.model.discovery.CheckImportantResultItems;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;
import net.solvetra.jiaba.model.message.MyLikeUsers;

public interface IHomeMessageLikeFragmentView {

    /**
     * 加载成功
     */
    void showUsersInfo(List<MyLikeUsers> myLikeUsersList, int page);

    /**
     * 加载失败
     */
    void loadFailure(String info);

    /**
     * user操作功能
     * 取消赞成功！
     */
    void unLikeUserSuccess(String message);

    /**
     * 取消赞失败！
     */
    void unLikeUserFailure(int code, String message);

    /**
     * 跳转之前检查是否重要失败
     */
    void payLikeTypeFailure(int type, String message);

    /**
     * 跳转之前检查是否重要成功 给类型
     */
    void payLikeTypeSuccess(CheckImportantResultItems items);

    /**
     * Success and failure here mirror the home-page callbacks of the other views: Items, or a code
     * and a message.
     */
    void loadUserHomeInfoSuccess(UserHomePageResult.Items items);
    void loadUserHomeInfoFailure(int code,String message);

}
