/*
 * One invite request with an Object-typed callback, so no specific result type is expected.
 */
package net.solvetra.jiaba.model.biz;

import net.solvetra.jiaba.model.discovery.PostSendInvite;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface ISendInviteBiz {

    void getSendInviteResult(PostSendInvite post, JiabaCallback<Object> callback);
}
