/*
 * One asynchronous request whose callback is a raw JiabaCallback, leaving the result untyped.
 */
package net.solvetra.jiaba.model.biz;

import net.solvetra.jiaba.model.message.ChatJPushPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface IMessageChatJPushBiz {

    void getMessageChatJPushResult(ChatJPushPost post, JiabaCallback callback);
}
