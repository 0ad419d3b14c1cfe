/*
 * Sends the profile requests: the registration details form, loading the user's own info, updating
 * base info, and loading house pictures. Each method calls the inherited initApiService first, so
 * the apiService field is built on the first call and reused by later calls on the same instance.
 * It then forwards its post and a ResultCallBack around the caller's callback.
 */
package net.solvetra.jiaba.model.biz.impl;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;
import net.solvetra.jiaba.model.biz.IInfoEditBiz;
import net.solvetra.jiaba.model.person.UserBaseInfo;
import net.solvetra.jiaba.model.person.UserHouseInfo;
import net.solvetra.jiaba.model.person.UserSelfInfo;
import net.solvetra.jiaba.model.person.post.UserBaseInfoPost;
import net.solvetra.jiaba.model.person.post.UserHouseInfoPost;
import net.solvetra.jiaba.model.register.InfoEditPost;
import net.solvetra.jiaba.model.register.InfoEditResult;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;

public class InfoEditBiz extends BaseBiz implements IInfoEditBiz {

    /**
     * 提交注册填写的资料；
     *
     * @param infoEditPost
     * @param jiaBaCallback
     */
    @Override

    public void getInfoEditResult(InfoEditPost infoEditPost, JiabaCallback<InfoEditResult.Items> jiaBaCallback) {
        // The registration form goes to postRegisterInfoEdit1, and the callback types the reply as
        // InfoEditResult.Items.
        super.initApiService();
        apiService.postRegisterInfoEdit1(infoEditPost, new ResultCallBack<InfoEditResult.Items>(jiaBaCallback));
    }

    @Override
    public void loadUserSelfInfos(PostBaseToken postBaseToken, JiabaCallback<UserSelfInfo> callback) {

        super.initApiService();
        // Only a token post is sent, and the callback types the reply as a whole UserSelfInfo.
        apiService.loadUserInfos(postBaseToken, new ResultCallBack<UserSelfInfo>(callback));
    }

    @Override
    public void updateUserBaseInfo(UserBaseInfoPost userBaseInfoPost, JiabaCallback<UserBaseInfo> callback) {
        super.initApiService();
        // The callback types the reply to the update as UserBaseInfo.
        apiService.updateUserBaseInfoChanged(userBaseInfoPost, new ResultCallBack<UserBaseInfo>(callback));
    }

    @Override
    public void loadUserHousePics(UserHouseInfoPost userHouseInfoPost, JiabaCallback<UserHouseInfo> callback) {
        super.initApiService();
        apiService.loadUserHouseInfos(userHouseInfoPost, new ResultCallBack<UserHouseInfo>(callback));
    }
}
