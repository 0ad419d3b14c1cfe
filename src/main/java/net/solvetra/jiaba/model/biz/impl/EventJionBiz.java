/*
 * Posts an event join and loads one event's details. Each method builds its own ApiService through
 * ServiceGenerator on every call and keeps nothing between calls, so the two can be called in any
 * order.
 */
package net.solvetra.jiaba.model.biz.impl;

import net.solvetra.jiaba.model.biz.IEventJionBiz;
import net.solvetra.jiaba.model.discovery.DiscoveryResultItemsUser;
import net.solvetra.jiaba.model.discovery.EventJionPost;
import net.solvetra.jiaba.model.discovery.EventJoinResult;
import net.solvetra.jiaba.model.message.EventInfoPost;
import net.solvetra.jiaba.retrofit.ApiService;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;
import net.solvetra.jiaba.retrofit.ServiceGenerator;

public class EventJionBiz implements IEventJionBiz {

    /**
     * Posts an event join through postEventJion.
     */
    @Override
    public void getJoinEventResult(EventJionPost eventJionPost, JiabaCallback<EventJoinResult.Items> jiaBaCallback) {
        ApiService apiService = ServiceGenerator.createService(ApiService.class);
        apiService.postEventJion(eventJionPost, new ResultCallBack<EventJoinResult.Items>(jiaBaCallback));
    }

    @Override
    public void getEventInfo(EventInfoPost eventInfoPost, JiabaCallback<DiscoveryResultItemsUser> jiaBaCallback) {
        // postEventInfo takes an EventInfoPost from the message package, and its callback types
        // the result as DiscoveryResultItemsUser.
        ApiService apiService = ServiceGenerator.createService(ApiService.class);
        apiService.postEventInfo(eventInfoPost, new ResultCallBack<DiscoveryResultItemsUser>(jiaBaCallback));
    }
}
