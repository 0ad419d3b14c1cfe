/*
 * Requests a FirstLogoInfo with a WelcomePost and returns it through a JiabaCallback.
 */
package net.solvetra.jiaba.model.biz;

import net.solvetra.jiaba.model.login.FirstLogoInfo;
import net.solvetra.jiaba.model.login.WelcomePost;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface IWelcomeBiz {

    void loadFirstUrl(WelcomePost post, JiabaCallback<FirstLogoInfo> callback);
}
