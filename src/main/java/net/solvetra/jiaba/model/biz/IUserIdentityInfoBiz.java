/*
 * Identity operations: loading takes an AuthenticatePost and delivers IdentityInfo, while
 * submitting takes a UserIdentityInfoPost and uses a raw, untyped callback.
 */
package net.solvetra.jiaba.model.biz;

import net.solvetra.jiaba.model.person.IdentityInfo;
import net.solvetra.jiaba.model.person.post.AuthenticatePost;
import net.solvetra.jiaba.model.person.post.UserIdentityInfoPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface IUserIdentityInfoBiz {

    void loadIdentityInfo(AuthenticatePost post, JiabaCallback<IdentityInfo> callback);
    void submitIdentityInfo(UserIdentityInfoPost post, JiabaCallback callback);
}
