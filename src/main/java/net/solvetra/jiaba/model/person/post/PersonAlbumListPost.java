/*
 * Asks for a page of entries by page number and count; setToken then overwrites the inherited
 * token with another user's token, replacing whatever super(context) stored.
 */
package net.solvetra.jiaba.model.person.post;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;

public class PersonAlbumListPost extends PostBaseToken
{
    public void setToken(String to_token)
    {
        token = to_token;
    }

    public PersonAlbumListPost(Context context,int page,int count)
    {
        super(context);

        this.page = page;
        this.count = count;
    }

    private int page;
    private int count;

}
