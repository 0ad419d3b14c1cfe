/*
 * Discovery operations for fetching discovery results and joining an event, each sending a request
 * body and delivering a typed result to a JiabaCallback.
 */
package net.solvetra.jiaba.model.biz;

import net.solvetra.jiaba.model.discovery.DiscoveryPost;
import net.solvetra.jiaba.model.discovery.DiscoveryResultItems;
import net.solvetra.jiaba.model.discovery.EventJionPost;
import net.solvetra.jiaba.model.discovery.EventJoinResult;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface IDiscoveryBiz {

    void getDiscoveryResult(DiscoveryPost post, JiabaCallback<DiscoveryResultItems> callback);

    /**
     * Same signature as getJoinEventResult in IEventJionBiz.
     */
    void getJoinEventResult(EventJionPost post,JiabaCallback<EventJoinResult.Items> callback);
}
