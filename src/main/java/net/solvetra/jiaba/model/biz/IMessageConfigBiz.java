/*
 * Submits message and SMS configuration separately, each with its own request body, but both
 * deliver the same MSGorSMSConfigInfo result type through a JiabaCallback.
 */
package net.solvetra.jiaba.model.biz;

import net.solvetra.jiaba.model.person.MSGorSMSConfigInfo;
import net.solvetra.jiaba.model.person.post.MSGConfigPost;
import net.solvetra.jiaba.model.person.post.SMSConfigPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface IMessageConfigBiz {

    void submitMSGConfig(MSGConfigPost post, JiabaCallback<MSGorSMSConfigInfo> callback);
    void submitSMSConfig(SMSConfigPost post, JiabaCallback<MSGorSMSConfigInfo> callback);
}
