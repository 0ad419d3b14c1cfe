/*
 * Requests the welcome logo information with a WelcomePost. initApiService must run before the
 * inherited apiService is read, and the FirstLogoInfo result reaches the caller only through the
 * callback that ResultCallBack wraps.
 */
package net.solvetra.jiaba.model.biz.impl;

import net.solvetra.jiaba.model.biz.IWelcomeBiz;
import net.solvetra.jiaba.model.login.FirstLogoInfo;
import net.solvetra.jiaba.model.login.WelcomePost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;

public class WelcomeBiz extends BaseBiz implements IWelcomeBiz {

    @Override
    public void loadFirstUrl(WelcomePost welcomePost, JiabaCallback<FirstLogoInfo> callback) {
        super.initApiService();
        apiService.postWelcomeLogo(welcomePost, new ResultCallBack(callback));
    }

}
