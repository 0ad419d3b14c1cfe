/*
 * Posts a chat push request built as a ChatJPushPost, and builds a new ApiService on each call.
 */
package net.solvetra.jiaba.model.biz.impl;

import net.solvetra.jiaba.model.biz.IMessageChatJPushBiz;
import net.solvetra.jiaba.model.message.ChatJPushPost;
import net.solvetra.jiaba.retrofit.ApiService;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;
import net.solvetra.jiaba.retrofit.ServiceGenerator;

public class MessageChatJPushBiz implements IMessageChatJPushBiz {

    @Override
    public void getMessageChatJPushResult(ChatJPushPost chatJPushPost, JiabaCallback jiabaCallback) {
        ApiService apiService = ServiceGenerator.createService(ApiService.class);
        // The callback is raw, so the diamond gives the wrapper no checked result type.
        apiService.postChatJPush(chatJPushPost, new ResultCallBack<>(jiabaCallback));
    }
}
