/*
 * Sends a push request tied to one chat and only logs the outcome. Nothing is returned to the
 * caller or shown to the user.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.jiaba.model.biz.IMessageChatJPushBiz;
import net.solvetra.jiaba.model.biz.impl.MessageChatJPushBiz;
import net.solvetra.jiaba.model.message.ChatJPushPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public class ChatJPushPresenter {

    private Context context;

    private IMessageChatJPushBiz messageChatJPushBiz;

    public ChatJPushPresenter(Context context){
        this.context = context;

        messageChatJPushBiz = new MessageChatJPushBiz();
    }

    public void getChatJPushResult(String chatId,int chatType){
        ChatJPushPost chatJPushPost = new ChatJPushPost(context);
        // A chatType of 1 sends chatId as md5_uid. Any other value sends it as group_id.
        if (chatType ==1){
            chatJPushPost.setMd5_uid(chatId);
        }else {
            chatJPushPost.setGroup_id(chatId);
        }

        // The callback is untyped and ignores the result object. Only the message or error text is
        // logged.
        messageChatJPushBiz.getMessageChatJPushResult(chatJPushPost, new JiabaCallback() {
            @Override
            public void success(Object result, String mes) {
                LogUtil.d("ChatJPushPresenter","ChatJPushResult is :" + mes);
            }

            @Override
            public void failure(int errorCode, String error) {
                LogUtil.d("ChatJPushPresenter","ChatJPushResult is :" + error);
            }
        });
    }
}
