/*
 * Submits the two reminder settings, message and SMS, to separate endpoints, and both replies are
 * typed as MSGorSMSConfigInfo. Each method calls initApiService first, so the inherited apiService
 * field is built once per instance and then reused.
 */
package net.solvetra.jiaba.model.biz.impl;

import net.solvetra.jiaba.model.biz.IMessageConfigBiz;
import net.solvetra.jiaba.model.person.MSGorSMSConfigInfo;
import net.solvetra.jiaba.model.person.post.MSGConfigPost;
import net.solvetra.jiaba.model.person.post.SMSConfigPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;

/**
 * 设置提醒模式；
 */

public class MessageConfigBiz extends BaseBiz implements IMessageConfigBiz {

    @Override
    public void submitMSGConfig(MSGConfigPost msgConfigPost, JiabaCallback<MSGorSMSConfigInfo> callback) {
        super.initApiService();
        apiService.submitMSGConfig(msgConfigPost, new ResultCallBack<MSGorSMSConfigInfo>(callback));
    }

    @Override
    public void submitSMSConfig(SMSConfigPost smsConfigPost, JiabaCallback<MSGorSMSConfigInfo> callback) {
        super.initApiService();
        // The flow matches submitMSGConfig, and only the post type and the endpoint differ.
        apiService.submitSMSConfig(smsConfigPost, new ResultCallBack<MSGorSMSConfigInfo>(callback));
    }
}
