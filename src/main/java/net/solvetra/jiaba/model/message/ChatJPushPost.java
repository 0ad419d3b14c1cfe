/*
 * Request body that adds a chat group id and md5_uid to PostBaseToken. The constructor sets
 * neither value, so both stay null until their setters run.
 */
package net.solvetra.jiaba.model.message;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;

public class ChatJPushPost extends PostBaseToken {
    private String group_id;
    private String md5_uid;
    public ChatJPushPost(Context context) {
        super(context);
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setMd5_uid(String md5_uid) {
        this.md5_uid = md5_uid;
    }
}
