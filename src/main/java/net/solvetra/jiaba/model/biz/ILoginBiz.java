/*
 * Two overloads of getLoginResult are chosen at compile time by body type, password or token, and
 * both yield LoginResult.Items through a JiabaCallback.
 */
package net.solvetra.jiaba.model.biz;

import net.solvetra.jiaba.model.login.LoginByPasswordPost;
import net.solvetra.jiaba.model.login.LoginByTokenPost;
import net.solvetra.jiaba.model.login.LoginResult;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface ILoginBiz {

    void getLoginResult(LoginByPasswordPost post, JiabaCallback<LoginResult.Items> callback);

    void getLoginResult(LoginByTokenPost post, JiabaCallback<LoginResult.Items> callback);
}
