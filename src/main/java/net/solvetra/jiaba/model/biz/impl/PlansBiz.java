/*
 * Loads a user's plan list and submits new or updated plans. Each method runs initApiService
 * first, so the inherited apiService is built on first use and shared by later calls on the same
 * instance.
 */
package net.solvetra.jiaba.model.biz.impl;

import java.util.List;

import net.solvetra.jiaba.model.PlanInfo;
import net.solvetra.jiaba.model.biz.IPlansBiz;
import net.solvetra.jiaba.model.discovery.PostUserEventList;
import net.solvetra.jiaba.model.person.post.UserPlanNewPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;

public class PlansBiz extends BaseBiz implements IPlansBiz {

    @Override
    public void loadPlansList(PostUserEventList postUserEventList, JiabaCallback<List<PlanInfo>> callback) {

        super.initApiService();
        apiService.loadUserPlansList(postUserEventList, new ResultCallBack<List<PlanInfo>>(callback));
    }

    @Override
    public void submitNewPlan(UserPlanNewPost planNewPost, JiabaCallback<PlanInfo> callback) {
        super.initApiService();
        // submitNewPlan and submitUpdatePlan take the same UserPlanNewPost, so only the endpoint
        // called separates creation from update. Both type their reply as PlanInfo.
        apiService.submitNewPlan(planNewPost, new ResultCallBack<PlanInfo>(callback));
    }

    @Override
    public void submitUpdatePlan(UserPlanNewPost planNewPost, JiabaCallback<PlanInfo> callback) {
        super.initApiService();
        apiService.submitUpdatePlan(planNewPost, new ResultCallBack<PlanInfo>(callback));
    }
}
