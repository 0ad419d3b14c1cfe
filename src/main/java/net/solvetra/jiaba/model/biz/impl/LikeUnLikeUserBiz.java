/*
 * Sends like and unlike requests about another user, and both replies are typed only as Object.
 */
package net.solvetra.jiaba.model.biz.impl;

import net.solvetra.jiaba.model.biz.ILikeUnLikeUserBiz;
import net.solvetra.jiaba.model.discovery.PostLikeUnlikeUser;
import net.solvetra.jiaba.retrofit.ApiService;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;
import net.solvetra.jiaba.retrofit.ServiceGenerator;

public class LikeUnLikeUserBiz extends BaseBiz implements ILikeUnLikeUserBiz {
    /**
     * This field hides the inherited BaseBiz apiService and is created along with each instance,
     * so neither method calls initApiService.
     */
    ApiService apiService = ServiceGenerator.createService(ApiService.class);

    @Override
    public void getLikeUserResult(PostLikeUnlikeUser postLikeUnlikeUser, JiabaCallback<Object> jiabaCallback) {
        apiService.postLikeUser(postLikeUnlikeUser, new ResultCallBack<Object>(jiabaCallback));
    }

    @Override
    public void getUnLikeUserResult(PostLikeUnlikeUser postLikeUnlikeUser, JiabaCallback<Object> jiabaCallback) {
        apiService.postUnLikeUser(postLikeUnlikeUser, new ResultCallBack<Object>(jiabaCallback));
    }
}
