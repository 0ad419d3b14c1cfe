/*
 * Like and unlike requests share the PostLikeUnlikeUser body and an Object-typed callback, so no
 * specific result type is expected.
 */
package net.solvetra.jiaba.model.biz;

import net.solvetra.jiaba.model.discovery.PostLikeUnlikeUser;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface ILikeUnLikeUserBiz {

    void getUnLikeUserResult(PostLikeUnlikeUser post, JiabaCallback<Object> callback);
    void getLikeUserResult(PostLikeUnlikeUser post, JiabaCallback<Object> callback);
}
