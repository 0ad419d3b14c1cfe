/*
 * Fetches visitor data: a discovery-style result page, newly registered users and broadcast
 * entries. None of the three methods inherits a service; each gets an ApiService from
 * ServiceGenerator.createService at call time. It then posts the given request object and lets a
 * ResultCallBack wrapping the caller's callback deliver the outcome.
 */
package net.solvetra.jiaba.model.biz.impl;

import java.util.List;

import net.solvetra.jiaba.model.biz.IVisitorBiz;
import net.solvetra.jiaba.model.discovery.DiscoveryResultItems;
import net.solvetra.jiaba.model.visitor.VisitorBroadcastAndNewUserPost;
import net.solvetra.jiaba.model.visitor.VisitorNewUserResult;
import net.solvetra.jiaba.model.visitor.VisitorPost;
import net.solvetra.jiaba.retrofit.ApiService;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;
import net.solvetra.jiaba.retrofit.ServiceGenerator;

public class VisitorBiz implements IVisitorBiz {

    @Override
    public void getVisitorResult(VisitorPost visitorPost, JiabaCallback<DiscoveryResultItems> jiaBaCallback) {
        final ApiService apiService = ServiceGenerator.createService(ApiService.class);
        apiService.postVisitor(visitorPost,new ResultCallBack(jiaBaCallback));
    }

    @Override
    public void getVisitorNewUserResult(VisitorBroadcastAndNewUserPost post, JiabaCallback<List<VisitorNewUserResult.Items>> jiaBaCallback) {
        final ApiService apiService = ServiceGenerator.createService(ApiService.class);
        apiService.postVisitorNewRegisterUser(post,new ResultCallBack(jiaBaCallback));
    }

    /**
     * The last two methods share the VisitorBroadcastAndNewUserPost request type; this one expects
     * its result as a list of string lists.
     */
    @Override
    public void getVisitorBroadcResult(VisitorBroadcastAndNewUserPost post, JiabaCallback<List<List<String>>> jiaBaCallback) {
        final ApiService apiService = ServiceGenerator.createService(ApiService.class);
        apiService.postVisitorBroadc(post,new ResultCallBack(jiaBaCallback));
    }
}
