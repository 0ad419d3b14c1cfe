/*
 * Declares a screen that supplies an event aid and receives two outcomes, the important-status
 * check and the event join. Each outcome comes as a success/failure pair whose failure carries an
 * int code and a message.
 */
package net.solvetra.jiaba.view;

import net.solvetra.jiaba.model.discovery.CheckImportantResultItems;
import net.solvetra.jiaba.model.discovery.EventJoinResult;

public interface IEventJoinActivityView {

    /**
     * 取得EventId
     */
    int getEventAid();

    /**
     * 检查是否为重要用户返回错误Type,和错误信息
     */
    void getImportantFailure(int code, String message);

    /**
     * 显示检查是否为重要状态的结果
     */
    void showImportantInfo(CheckImportantResultItems items);

    /**
     * 加入活动成功
     */
    void joinEventSuccess(EventJoinResult.Items mitems);
    /**
     * 加入活动失败
     */
    void joinEventFailure(int code, String message);



}
