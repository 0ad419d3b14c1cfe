/*
 * Declares a new-plan fragment that can be asked to show its description input, its photo chooser
 * and its plan photos, and to submit. It receives the uploaded CropPhotosInfo list and the submit
 * outcome as a message.
 */
package net.solvetra.jiaba.view;

import java.util.List;

import net.solvetra.jiaba.model.person.CropPhotosInfo;

public interface IHomePersonPlanNewFragmentView {

    /**
     * 显示描述输入框
     */
    void showDescriptionEt();

    /**
     * 用户相册选择
     */
    void showChooseDialog();

    /**
     * 显示活动图片
     */
    void showPlanPhotos();

    /**
     * 图片批量上传数据库成功
     */
    void uploadPicsSuccess(List<CropPhotosInfo> cropPhotosInfoList);


    /**
     * 活动提交
     */
    void submit();

    /**
     * 成功上报活动
     */
    void submitSuccess(String resultInfo);


    /**
     * 失败上报活动
     */
    void submitFailure(String resultInfo);


}
