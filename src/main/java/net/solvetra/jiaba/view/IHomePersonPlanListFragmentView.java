/*
 * Declares a fragment that receives a loaded PlanInfo list or a failure text.
 */
package net.solvetra.jiaba.view;

import java.util.List;

import net.solvetra.jiaba.model.PlanInfo;

public interface IHomePersonPlanListFragmentView {
    /**
     * 加载成功
     */
    void loadSuccess(List<PlanInfo> list);

    /**
     * 加载失败
     */
    void loadFailure(String info);

}
