/*
 * Fetches system switch results with a PostBase, which carries the device fields but no token, and
 * delivers them to a JiabaCallback.
 */
package net.solvetra.jiaba.model.biz;

import net.solvetra.jiaba.model.basemodel.PostBase;
import net.solvetra.jiaba.model.systemswitch.SystemSwitchResult;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface ILaunchBiz {

    void getSystemSwitchResult(PostBase post, JiabaCallback<SystemSwitchResult.Items> callback);
}
