/*
 * Posts a password recovery request and hands the caller's callback, typed for
 * FindPasswordResult.Item, to postFindPassword inside a ResultCallBack.
 */
package net.solvetra.jiaba.model.biz.impl;

import net.solvetra.jiaba.model.biz.IFindPasswordBiz;
import net.solvetra.jiaba.model.register.FindPasswordPost;
import net.solvetra.jiaba.model.register.FindPasswordResult;
import net.solvetra.jiaba.retrofit.ApiService;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;
import net.solvetra.jiaba.retrofit.ServiceGenerator;

public class FindPasswordBiz implements IFindPasswordBiz {

    @Override
    public void getFindPasswordResult(FindPasswordPost findPasswordPost, JiabaCallback<FindPasswordResult.Item> jiabaCallback) {
        // The service is built anew on each call, and nothing is cached on the instance.
        ApiService apiService = ServiceGenerator.createService(ApiService.class);
        apiService.postFindPassword(findPasswordPost, new ResultCallBack<FindPasswordResult.Item>(jiabaCallback));
    }
}
