/*
 * Holds an order id and a payment channel, both fixed in the constructor, on top of the
 * token-bearing base built from the context.
 */
package net.solvetra.jiaba.model.person.post;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;

public class AccountOrderPost extends PostBaseToken
{
    public AccountOrderPost(Context context, String id, String channel)
    {
        super(context);
        this.id = id;
        this.pay_channel = channel;
    }

    private String id;
    private String pay_channel;
}
