/*
 * Three queries share one MyLikeUsersPost body: two deliver lists of MyLikeUsers, and the third
 * delivers a single String.
 */
package net.solvetra.jiaba.model.biz;

import java.util.List;

import net.solvetra.jiaba.model.message.MyLikeUsers;
import net.solvetra.jiaba.model.message.MyLikeUsersPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface IMyLikeUsersBiz {

    void getLikeUsers(MyLikeUsersPost post, JiabaCallback<List<MyLikeUsers>> callback);

    void getLikedUsers(MyLikeUsersPost post, JiabaCallback<List<MyLikeUsers>> callback);

    void getLikedUsersUid(MyLikeUsersPost post, JiabaCallback<String> callback);
}
