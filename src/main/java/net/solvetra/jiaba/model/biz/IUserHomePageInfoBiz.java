/*
 * Two methods with identical parameter and result types, UserHomePagePost and
 * UserHomePageResult.Items, both answering through a JiabaCallback.
 */
package net.solvetra.jiaba.model.biz;

import net.solvetra.jiaba.model.discovery.UserHomePagePost;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface IUserHomePageInfoBiz {

    void getUserHomePageInfo(UserHomePagePost post, JiabaCallback<UserHomePageResult.Items> callback);
    void getUserHomePageInfoFromChat(UserHomePagePost post, JiabaCallback<UserHomePageResult.Items> callback);
}
