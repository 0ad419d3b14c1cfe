/*
 * Declares an account screen that shows an int balance and receives the loaded goods list or a
 * failure message. It also receives the outcome of creating an order, each as a plain message
 * string.
 */
package net.solvetra.jiaba.view;

import java.util.List;

import net.solvetra.jiaba.model.person.UserAccountGoodsInfo;

public interface IHomePersonAccountActivityView {
    /**
     * 账户显示余额
     *
     * @param balance
     */
    void showBalance(int balance);

    /**
     * 商品加载
     */
    void loadGoodsSuccess(List<UserAccountGoodsInfo> listGoods);


    /**
     * 商品加载失败
     *
     * @param message
     */
    void loadGoodsFailure(String message);

    /**
     * 创建订单成功
     */
    void createOrderSuccess(String message);


    /**
     * 创建订单网络失败
     *
     * @param message
     */
    void createOrderFailure(String message);
}
