/*
 * Sends the discovery search and the event join request. Neither method keeps state: each builds
 * its own ApiService through ServiceGenerator on every call, then passes its post body and a
 * ResultCallBack around the caller's callback to one endpoint.
 */
package net.solvetra.jiaba.model.biz.impl;

import net.solvetra.jiaba.model.biz.IDiscoveryBiz;
import net.solvetra.jiaba.model.discovery.DiscoveryPost;
import net.solvetra.jiaba.model.discovery.DiscoveryResultItems;
import net.solvetra.jiaba.model.discovery.EventJionPost;
import net.solvetra.jiaba.model.discovery.EventJoinResult;
import net.solvetra.jiaba.retrofit.ApiService;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;
import net.solvetra.jiaba.retrofit.ServiceGenerator;

public class DiscoveryBiz implements IDiscoveryBiz {

    @Override
    public void getDiscoveryResult(DiscoveryPost discoveryPost, final JiabaCallback<DiscoveryResultItems> callback) {
        // The callback's type parameter fixes the result type as DiscoveryResultItems.
        ApiService apiService = ServiceGenerator.createService(ApiService.class);
        apiService.postDiscovery(discoveryPost, new ResultCallBack<DiscoveryResultItems>(callback));
    }

    /**
     * Sends the same join request as EventJionBiz.getJoinEventResult, through postEventJion.
     */
    @Override
    public void getJoinEventResult(EventJionPost postJoinEvent, JiabaCallback<EventJoinResult.Items> jiaBaCallback) {

        // The service is created fresh here, so this method does not depend on getDiscoveryResult
        // having run first.
        ApiService apiService = ServiceGenerator.createService(ApiService.class);
        apiService.postEventJion(postJoinEvent, new ResultCallBack<EventJoinResult.Items>(jiaBaCallback));
    }
}
