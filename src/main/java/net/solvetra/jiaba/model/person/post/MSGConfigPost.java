/*
 * Carries a single integer msg_notice setting, fixed at construction, with no range put on its
 * value.
 */
package net.solvetra.jiaba.model.person.post;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;

public class MSGConfigPost extends PostBaseToken {
    public MSGConfigPost(Context context,int msg_notice) {
        super(context);
        this.msg_notice = msg_notice;
    }

    private int msg_notice;
}
