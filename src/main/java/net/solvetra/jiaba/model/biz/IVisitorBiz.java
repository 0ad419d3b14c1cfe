/*
 * Visitor queries: visitor results reuse DiscoveryResultItems, while the broadcast and new-user
 * calls share one body type.
 */
package net.solvetra.jiaba.model.biz;

import java.util.List;

import net.solvetra.jiaba.model.discovery.DiscoveryResultItems;
import net.solvetra.jiaba.model.visitor.VisitorBroadcastAndNewUserPost;
import net.solvetra.jiaba.model.visitor.VisitorNewUserResult;
import net.solvetra.jiaba.model.visitor.VisitorPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface IVisitorBiz {

    void getVisitorResult(VisitorPost post, JiabaCallback<DiscoveryResultItems> callback);
    /**
     * Delivers a nested list of strings rather than a model type.
     */
    void getVisitorBroadcResult(VisitorBroadcastAndNewUserPost post, JiabaCallback<List<List<String>>> callback);
    void getVisitorNewUserResult(VisitorBroadcastAndNewUserPost post, JiabaCallback<List<VisitorNewUserResult.Items>> callback);
}
