/*
 * Holds a visitor browsing request's fields, each set through its own setter; unset strings stay
 * null and unset ints stay 0.
 */
package net.solvetra.jiaba.model.visitor;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBase;

/**
 * Visitor browsing request: the visitor token, the gender chosen, and paging.
 */
public class VisitorPost extends PostBase {

    private String token;
    /**
     * A String here, while RegisterPost carries gender as an int.
     */
    private String gender;
    private int page;
    private int count;
    /**
     * max_time is a String and order_rand an int; both travel with page and count.
     */
    private String max_time;
    private int order_rand;

    public VisitorPost(Context context) {
        super(context);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMax_time(String max_time) {
        this.max_time = max_time;
    }

    public void setOrder_rand(int order_rand) {
        this.order_rand = order_rand;
    }
}
