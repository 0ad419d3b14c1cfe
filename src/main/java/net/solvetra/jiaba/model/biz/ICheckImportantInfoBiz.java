/*
 * Asynchronous lookup that takes a CheckImportantPost and delivers CheckImportantResultItems to a
 * JiabaCallback instead of returning a value.
 */
package net.solvetra.jiaba.model.biz;

import net.solvetra.jiaba.model.discovery.CheckImportantPost;
import net.solvetra.jiaba.model.discovery.CheckImportantResultItems;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface ICheckImportantInfoBiz {

    void getImportantInfoResult(CheckImportantPost post, JiabaCallback<CheckImportantResultItems> callback);
}
