/*
 * Request object for a paged discovery query. It carries filter strings (auth_status, age, high,
 * native_place, home_place, if_activity), the paging ints page and count, and order_rand and
 * max_time. It extends PostBase, not PostBaseToken, and keeps its own token field, set through
 * setToken.
 */
package net.solvetra.jiaba.model.discovery;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBase;

public class DiscoveryPost extends PostBase {

    private String token;
    private String auth_status;
    private String age;
    /**
     * page, count and order_rand are primitive ints, so an unset one reads as 0 rather than null.
     */
    private int page;
    private String high;
    private String native_place;
    private String home_place;
    private int count;
    private String if_activity;
    /**
     * DiscoveryResultItems returns order_rand and max_time under the same names, but order_rand
     * there is a String. Copying it back here needs Integer.parseInt, which throws
     * NumberFormatException on null or non-numeric text.
     */
    private int order_rand;
    private String max_time;

    public DiscoveryPost(Context context) {
        super(context);
    }

    /**
     * home_place has a setter but, unlike the other fields, no getter.
     */
    public void setHome_place(String home_place) {
        this.home_place = home_place;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getNative_place() {
        return native_place;
    }

    public void setNative_place(String native_place) {
        this.native_place = native_place;
    }

    public String getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(String auth_status) {
        this.auth_status = auth_status;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getIf_activity() {
        return if_activity;
    }

    public void setIf_activity(String if_activity) {
        this.if_activity = if_activity;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getOrder_rand() {
        return order_rand;
    }

    public void setOrder_rand(int order_rand) {
        this.order_rand = order_rand;
    }

    public String getMax_time() {
        return max_time;
    }

    public void setMax_time(String max_time) {
        this.max_time = max_time;
    }

}
