/*
 * Declares a screen that receives a page of MyGuest entries along with its page number, or a
 * failure text. It also receives the important-status check result before navigating, and the user
 * home page load result; those failures carry an int type and a message.
 */
package net.solvetra.jiaba.view;

import java.util.List;

import net.solvetra.jiaba.model.discovery.CheckImportantResultItems;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;
import net.solvetra.jiaba.model.message.MyGuest;

public interface IHomeMessageGuestActivityView {

    /**
     * 加载成功
     */
    void loadMyGuestSuccess(List<MyGuest> myGuestList, int page);

    /**
     * 加载失败
     */
    void loadMyGuestFailure(String info);

    /**
     * 跳转之前检查是否重要失败
     */
    void payVisitTypeFailure(int type, String message);

    /**
     * 跳转之前检查是否重要成功 给类型
     */
    void payVisitTypeSuccess(CheckImportantResultItems items);
    /**
     * 加载用户主页信息成功
     */
    void loadUserHomeInfoSuccess(UserHomePageResult.Items items);

    /**
     * 加载用户主页信息失败
     */
    void loadUserHomeInfoFailure(int type, String message);
}
