/*
 * Posts a registration request and hands the caller's callback, typed for RegisterResult.Items, to
 * postRegister inside a ResultCallBack.
 */
package net.solvetra.jiaba.model.biz.impl;

import net.solvetra.jiaba.model.biz.IRegisterBiz;
import net.solvetra.jiaba.model.register.RegisterPost;
import net.solvetra.jiaba.model.register.RegisterResult;
import net.solvetra.jiaba.retrofit.ApiService;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;
import net.solvetra.jiaba.retrofit.ServiceGenerator;

public class RegisterBiz implements IRegisterBiz {

    @Override
    public void getRegisterResult(RegisterPost registerPost, JiabaCallback<RegisterResult.Items> jiabaCallback) {
        // A new ApiService is built on every call, because this class does not extend BaseBiz and
        // keeps no fields.
        ApiService apiService = ServiceGenerator.createService(ApiService.class);
        apiService.postRegister(registerPost, new ResultCallBack<RegisterResult.Items>(jiabaCallback));
    }
}
