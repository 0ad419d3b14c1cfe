/*
 * Declares a visitor screen that supplies a gender. It receives user lists by page,
 * new-registered-user avatar URLs and broadcasts, each with its own failure callback taking a
 * message. It also receives user home page results.
 */
package net.solvetra.jiaba.view;

import java.util.List;

import net.solvetra.jiaba.model.discovery.DiscoveryResultItemsUser;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;

public interface IVisitorActivityView {

    /**
     * 加载网络出错
     *
     * @param info
     */
    void loadUserDataFailure(String info);

    /**
     * 向加载所有用户和活动传递int值即page
     */
    void showUserAndEventInfo(List<DiscoveryResultItemsUser> userList, int page);
    /**
     * 取得性别
     */
    int getGender();

    /**
     * 加载新注册会员失败
     *
     * @param info
     */
    void loadNewRegisterUserDataFailure(String info);


    void loadBroadCastFailure(String message);

    /**
     * Each inner list holds one broadcast's strings; the interface does not fix their count.
     */
    void showBroadCast(List<List<String>> broadcasts);

    /**
     * Avatar URLs of new registered users.
     */
    void showNewRegisterUsers(List<String> avatarUrls);



    void loadUserHomeInfoSuccess(UserHomePageResult.Items items);
    void loadUserHomeInfoFailure(int code,String message);

}
