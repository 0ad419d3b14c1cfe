/*
 * Logs in either with a password or with a token. The overload that matches the post type picks
 * the endpoint, and both type their result as LoginResult.Items. Each overload first makes sure
 * the shared apiService exists through initApiService.
 */
package net.solvetra.jiaba.model.biz.impl;

import net.solvetra.jiaba.model.biz.ILoginBiz;
import net.solvetra.jiaba.model.login.LoginByPasswordPost;
import net.solvetra.jiaba.model.login.LoginByTokenPost;
import net.solvetra.jiaba.model.login.LoginResult;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;

public class LoginBiz extends BaseBiz implements ILoginBiz {

    @Override
    public void getLoginResult(LoginByPasswordPost loginPost, JiabaCallback<LoginResult.Items> callback) {
        super.initApiService();
        apiService.postLoginByPassword(loginPost, new ResultCallBack<LoginResult.Items>(callback));
    }

    @Override
    public void getLoginResult(LoginByTokenPost loginPost, JiabaCallback<LoginResult.Items> callback) {
        super.initApiService();
        apiService.postLoginByToken(loginPost, new ResultCallBack<LoginResult.Items>(callback));
    }
}
