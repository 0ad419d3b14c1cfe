/*
 * Plan operations: creating and updating both take a UserPlanNewPost and deliver a PlanInfo, while
 * listing takes a PostUserEventList and delivers a List of PlanInfo.
 */
package net.solvetra.jiaba.model.biz;

import java.util.List;

import net.solvetra.jiaba.model.PlanInfo;
import net.solvetra.jiaba.model.discovery.PostUserEventList;
import net.solvetra.jiaba.model.person.post.UserPlanNewPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface IPlansBiz {
    void submitNewPlan(UserPlanNewPost post, JiabaCallback<PlanInfo> callback);
    void submitUpdatePlan(UserPlanNewPost post, JiabaCallback<PlanInfo> callback);
    void loadPlansList(PostUserEventList post, JiabaCallback<List<PlanInfo>> callback);
    }
