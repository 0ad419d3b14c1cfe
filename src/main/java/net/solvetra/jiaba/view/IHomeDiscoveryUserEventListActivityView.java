/*
 * Declares a screen that receives a loaded list of PlanInfo or a failure text. It also receives
 * the result of joining an event, with the failure given as a code and a message.
 */
package net.solvetra.jiaba.view;

import java.util.List;

import net.solvetra.jiaba.model.PlanInfo;
import net.solvetra.jiaba.model.discovery.EventJoinResult;

public interface IHomeDiscoveryUserEventListActivityView {
    /**
     * 加载成功
     */
    void loadSuccess(List<PlanInfo> list);

    /**
     * 加载失败
     */
    void loadFailure(String info);

    /**
     * 加入活动成功
     */
    void joinEventSuccess(EventJoinResult.Items mitems);
    /**
     * 加入活动失败
     */
    void joinEventFailure(int code, String message);
}
