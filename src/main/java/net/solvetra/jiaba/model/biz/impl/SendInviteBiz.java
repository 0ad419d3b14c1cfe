/*
 * Sends an invite request with a callback typed only as Object, after initApiService has made sure
 * the shared apiService exists.
 */
package net.solvetra.jiaba.model.biz.impl;

import net.solvetra.jiaba.model.biz.ISendInviteBiz;
import net.solvetra.jiaba.model.discovery.PostSendInvite;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;

public class SendInviteBiz extends BaseBiz implements ISendInviteBiz {
    @Override
    public void getSendInviteResult(PostSendInvite postSendInvite, JiabaCallback<Object> jiabaCallback) {
        super.initApiService();
        apiService.postSendInvite(postSendInvite, new ResultCallBack<Object>(jiabaCallback));
    }
}
