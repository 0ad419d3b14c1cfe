/*
 * Items of a discovery response: a list of users plus the order_rand and max_time strings.
 */
package net.solvetra.jiaba.model.discovery;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.jiaba.model.basemodel.ResponseResultItemsBase;

public class DiscoveryResultItems extends ResponseResultItemsBase {

    /**
     * Starts as an empty ArrayList, so getUser returns an empty list rather than null unless
     * setUser is given null.
     */
    private List<DiscoveryResultItemsUser> user=new ArrayList<>();
    public List<DiscoveryResultItemsUser> getUser() {
        return user;
    }
    public void setUser(List<DiscoveryResultItemsUser> user) {
        this.user = user;
    }

    private String order_rand;
    private String max_time;

    public String getOrder_rand() {
        return order_rand;
    }

    public void setOrder_rand(String order_rand) {
        this.order_rand = order_rand;
    }

    public String getMax_time() {
        return max_time;
    }

    public void setMax_time(String max_time) {
        this.max_time = max_time;
    }
}
