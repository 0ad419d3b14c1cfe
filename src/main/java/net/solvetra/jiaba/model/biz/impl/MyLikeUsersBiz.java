/*
 * Queries three like-related endpoints with the same MyLikeUsersPost type, so the endpoint alone
 * decides what comes back. Two of them are typed as a List of MyLikeUsers, while
 * postMyLikedUsersUid is typed as a single String. Each method calls initApiService before it uses
 * the inherited apiService field.
 */
package net.solvetra.jiaba.model.biz.impl;

import java.util.List;

import net.solvetra.jiaba.model.biz.IMyLikeUsersBiz;
import net.solvetra.jiaba.model.message.MyLikeUsers;
import net.solvetra.jiaba.model.message.MyLikeUsersPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;

public class MyLikeUsersBiz extends BaseBiz implements IMyLikeUsersBiz {

    @Override
    public void getLikeUsers(MyLikeUsersPost myLikeUsersPost, JiabaCallback<List<MyLikeUsers>> jiabaCallback) {
        super.initApiService();
        apiService.postMyLikeUsers(myLikeUsersPost, new ResultCallBack<List<MyLikeUsers>>(jiabaCallback));
    }

    @Override
    public void getLikedUsers(MyLikeUsersPost myLikedUsersPost, JiabaCallback<List<MyLikeUsers>> jiabaCallback) {
        super.initApiService();
        apiService.postMyLikedUsers(myLikedUsersPost, new ResultCallBack<List<MyLikeUsers>>(jiabaCallback));
    }

    @Override
    public void getLikedUsersUid(MyLikeUsersPost myLikedUsersPost, JiabaCallback<String> jiabaCallback) {

        super.initApiService();
        // The reply is typed as one String rather than a list, even though the post type is the
        // same as in the list queries.
        apiService.postMyLikedUsersUid(myLikedUsersPost, new ResultCallBack<String>(jiabaCallback));
    }
}
