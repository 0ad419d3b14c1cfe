/*
 * Loads the goods for a user's account and creates an account order. Both methods build the
 * inherited apiService lazily through initApiService before they call their endpoint.
 */
package net.solvetra.jiaba.model.biz.impl;

import java.util.List;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;
import net.solvetra.jiaba.model.biz.IUserAccountBiz;
import net.solvetra.jiaba.model.person.UserAccountGoodsInfo;
import net.solvetra.jiaba.model.person.post.AccountOrderPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;

public class UserAccountBiz extends BaseBiz implements IUserAccountBiz {
    @Override
    public void loadAccountGoodz(PostBaseToken baseToken, JiabaCallback<List<UserAccountGoodsInfo>> callback) {
        super.initApiService();
        // Only a token post is sent, and the callback types the reply as a List of
        // UserAccountGoodsInfo.
        apiService.loadUserAccountGoodsInfos(baseToken, new ResultCallBack<List<UserAccountGoodsInfo>>(callback));
    }

    @Override
    public void createAccountOrder(AccountOrderPost accountOrderPost, JiabaCallback callback) {

        super.initApiService();
        // The callback is raw, so the wrapper that the diamond creates carries no checked result
        // type.
        apiService.createUserAccountOrder(accountOrderPost, new ResultCallBack<>(callback));
    }
}
