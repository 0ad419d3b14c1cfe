/*
 * Fetches the system switch settings by sending a plain PostBase, with the result typed as
 * SystemSwitchResult.Items. The service is created lazily by initApiService before the call.
 */
package net.solvetra.jiaba.model.biz.impl;

import net.solvetra.jiaba.model.basemodel.PostBase;
import net.solvetra.jiaba.model.biz.ILaunchBiz;
import net.solvetra.jiaba.model.systemswitch.SystemSwitchResult;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;

public class LuanchBiz extends BaseBiz implements ILaunchBiz {

    @Override
    public void getSystemSwitchResult(PostBase postBase, JiabaCallback<SystemSwitchResult.Items> jiabaCallback) {
        super.initApiService();
        apiService.postSystemSwitch(postBase, new ResultCallBack<SystemSwitchResult.Items>(jiabaCallback));
    }
}
