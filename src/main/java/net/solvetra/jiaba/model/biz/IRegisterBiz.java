/*
 * Asynchronous registration request; RegisterResult.Items comes back through the JiabaCallback
 * rather than as a return value.
 */
package net.solvetra.jiaba.model.biz;

import net.solvetra.jiaba.model.register.RegisterPost;
import net.solvetra.jiaba.model.register.RegisterResult;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface IRegisterBiz {

    void getRegisterResult(RegisterPost post,JiabaCallback<RegisterResult.Items> callback);
}
