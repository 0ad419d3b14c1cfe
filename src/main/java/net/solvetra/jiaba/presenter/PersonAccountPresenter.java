/*
 * Drives the account screen. It shows the balance kept in preferences, loads the list of goods
 * that can be bought, and creates an order for one of them through the account business object.
 * Unlike the other presenters it holds no context, so callers pass one to each network method.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import com.google.gson.Gson;

import java.util.List;

import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.model.basemodel.PostBaseToken;
import net.solvetra.jiaba.model.biz.IUserAccountBiz;
import net.solvetra.jiaba.model.biz.impl.UserAccountBiz;
import net.solvetra.jiaba.model.person.UserAccountGoodsInfo;
import net.solvetra.jiaba.model.person.post.AccountOrderPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.view.IHomePersonAccountActivityView;

public class PersonAccountPresenter {

    private IHomePersonAccountActivityView accountView;
    private IUserAccountBiz accountBiz;

    public PersonAccountPresenter(IHomePersonAccountActivityView accountView) {
        this.accountView = accountView;
        accountBiz = new UserAccountBiz();
    }

    public void loadBalance() {
        // The balance is read synchronously from preferences, with no request; it is 0 when the
        // key has never been written.
        int balance = SettingsPreferenceHelper.getIntance().getInt("my_info_left_keys", 0);
        accountView.showBalance(balance);
    }

    public void payAccount(Context context, UserAccountGoodsInfo good, String channel) {
        ProgressUtil.getIntance().show(context);
        // Only the good's id and the payment channel go into the order; the other fields of the
        // good are not sent.
        AccountOrderPost orderPost = new AccountOrderPost(context, good.getId(), channel);
        accountBiz.createAccountOrder(orderPost, new JiabaCallback<Object>() {
            @Override
            public void success(Object s, String mes) {
                // The order payload arrives untyped, so it is serialized back into JSON text
                // before being handed to the view as a string.
                Gson gson = new Gson();
                String data = gson.toJson(s);
                accountView.createOrderSuccess(data);
            }

            @Override
            public void failure(int errorCode, String error) {
                // Only the message reaches the view; the error code is dropped here, as it is in
                // loadGoods.
                accountView.createOrderFailure(error);
            }
        });
    }

    public void loadGoods(Context context) {
        ProgressUtil.getIntance().show(context);
        // The goods request needs only the base token post built from the context.
        PostBaseToken post = new PostBaseToken(context);
        accountBiz.loadAccountGoodz(post, new JiabaCallback<List<UserAccountGoodsInfo>>() {
            @Override
            public void success(List<UserAccountGoodsInfo> userAccountGoodsInfos, String mes) {
                accountView.loadGoodsSuccess(userAccountGoodsInfos);
            }

            @Override
            public void failure(int errorCode, String error) {
                accountView.loadGoodsFailure(error);
            }
        });
    }
}
