/*
 * Requests SMS codes for two flows through the shared apiService, which initApiService builds
 * lazily. Both methods take the same SMSCodePost type, so the method called is the only thing that
 * picks the endpoint, postRegisterSMS or postFindPasswordSms.
 */
package net.solvetra.jiaba.model.biz.impl;

import net.solvetra.jiaba.model.biz.ISmsCodeBiz;
import net.solvetra.jiaba.model.register.SMSCodePost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;

public class SmsCodeBiz extends BaseBiz implements ISmsCodeBiz {

    @Override
    public void getRegisterSmsCodeResult(SMSCodePost smsCodePost, JiabaCallback<Object> jiabaCallback) {
        super.initApiService();
        apiService.postRegisterSMS(smsCodePost, new ResultCallBack<Object>(jiabaCallback));
    }

    @Override
    public void getFindPasswordSmsCodeResult(SMSCodePost smsCodePost, JiabaCallback<Object> jiabaCallback) {
        super.initApiService();
        apiService.postFindPasswordSms(smsCodePost, new ResultCallBack<Object>(jiabaCallback));
    }
}
