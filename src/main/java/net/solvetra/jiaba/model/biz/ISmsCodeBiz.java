/*
 * Two SMS code requests, one for password recovery and one for registration, share the SMSCodePost
 * body and an Object-typed callback.
 */
package net.solvetra.jiaba.model.biz;

import net.solvetra.jiaba.model.register.SMSCodePost;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface ISmsCodeBiz {
    void getFindPasswordSmsCodeResult(SMSCodePost post, JiabaCallback<Object> callback);

    void getRegisterSmsCodeResult(SMSCodePost post, JiabaCallback<Object> callback);
}
