/*
 * Single asynchronous password-recovery request; the FindPasswordResult.Item result arrives
 * through the JiabaCallback, not as a return value.
 */
package net.solvetra.jiaba.model.biz;

import net.solvetra.jiaba.model.register.FindPasswordPost;
import net.solvetra.jiaba.model.register.FindPasswordResult;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface IFindPasswordBiz {

    void getFindPasswordResult(FindPasswordPost post, JiabaCallback<FindPasswordResult.Item> callback);

}
