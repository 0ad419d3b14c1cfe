/*
 * Holds one string of ids, passed through unchanged, on top of the token-bearing base.
 */
package net.solvetra.jiaba.model.person.post;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;

public class IdPost extends PostBaseToken {

    private String ids;

    public IdPost(Context context,String ids) {
        super(context);
        this.ids = ids;

    }
}
