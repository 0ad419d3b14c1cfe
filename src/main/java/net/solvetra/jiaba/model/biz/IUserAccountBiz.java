/*
 * Account operations: loading goods with a plain PostBaseToken, which yields a list of
 * UserAccountGoodsInfo, and creating an order with a raw, untyped callback.
 */
package net.solvetra.jiaba.model.biz;

import java.util.List;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;
import net.solvetra.jiaba.model.person.UserAccountGoodsInfo;
import net.solvetra.jiaba.model.person.post.AccountOrderPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface IUserAccountBiz {

    void loadAccountGoodz(PostBaseToken post, JiabaCallback<List<UserAccountGoodsInfo>> callback);
    void createAccountOrder(AccountOrderPost post, JiabaCallback callback);
}
