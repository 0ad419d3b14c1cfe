/*
 * Forwards identity-information requests to the network service. Each method first calls
 * initApiService and only then reads the inherited apiService. It hands the post object and a
 * ResultCallBack wrapping the caller's callback to one service call, so results arrive through
 * that callback rather than as a return value.
 */
package net.solvetra.jiaba.model.biz.impl;

import net.solvetra.jiaba.model.biz.IUserIdentityInfoBiz;
import net.solvetra.jiaba.model.person.IdentityInfo;
import net.solvetra.jiaba.model.person.post.AuthenticatePost;
import net.solvetra.jiaba.model.person.post.UserIdentityInfoPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;

public class UserIdentityInfoBiz extends BaseBiz implements IUserIdentityInfoBiz {

    @Override
    public void submitIdentityInfo(UserIdentityInfoPost post, JiabaCallback callback) {
        super.initApiService();
        apiService.submitUserIdentityInfo(post,new ResultCallBack(callback));
    }

    @Override
    public void loadIdentityInfo(AuthenticatePost post, JiabaCallback<IdentityInfo> callback) {
        super.initApiService();
        apiService.loadUserIdentityInfo(post,new ResultCallBack(callback));
    }


}
