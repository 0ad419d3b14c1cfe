/*
 * Event operations: joining an event with an EventJionPost, and fetching event details, whose
 * result is typed as DiscoveryResultItemsUser rather than as an event type.
 */
package net.solvetra.jiaba.model.biz;

import net.solvetra.jiaba.model.discovery.DiscoveryResultItemsUser;
import net.solvetra.jiaba.model.discovery.EventJionPost;
import net.solvetra.jiaba.model.discovery.EventJoinResult;
import net.solvetra.jiaba.model.message.EventInfoPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface IEventJionBiz {

    void getJoinEventResult(EventJionPost post, JiabaCallback<EventJoinResult.Items> callback);

    void getEventInfo(EventInfoPost post,JiabaCallback<DiscoveryResultItemsUser> callback);
}
