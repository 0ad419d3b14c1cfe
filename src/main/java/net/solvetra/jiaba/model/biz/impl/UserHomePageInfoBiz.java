/*
 * Loads a user's home page through one of two endpoints, postUserHomePage or
 * postUserHomePageFromChat. Both take the same UserHomePagePost, and both type their result as
 * UserHomePageResult.Items. Each call builds its own ApiService through ServiceGenerator, and the
 * class keeps no state.
 */
package net.solvetra.jiaba.model.biz.impl;

import net.solvetra.jiaba.model.biz.IUserHomePageInfoBiz;
import net.solvetra.jiaba.model.discovery.UserHomePagePost;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;
import net.solvetra.jiaba.retrofit.ApiService;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;
import net.solvetra.jiaba.retrofit.ServiceGenerator;

public class UserHomePageInfoBiz implements IUserHomePageInfoBiz {

    @Override
    public void getUserHomePageInfo(UserHomePagePost userHomePagePost, JiabaCallback<UserHomePageResult.Items> jiabaCallback) {
        ApiService apiService = ServiceGenerator.createService(ApiService.class);
        apiService.postUserHomePage(userHomePagePost, new ResultCallBack<UserHomePageResult.Items>(jiabaCallback));
    }

    @Override
    public void getUserHomePageInfoFromChat(UserHomePagePost userHomePagePost, JiabaCallback<UserHomePageResult.Items> jiabaCallback) {
        ApiService apiService = ServiceGenerator.createService(ApiService.class);
        // This method differs from getUserHomePageInfo only in the endpoint it calls.
        apiService.postUserHomePageFromChat(userHomePagePost, new ResultCallBack<UserHomePageResult.Items>(jiabaCallback));
    }
}
