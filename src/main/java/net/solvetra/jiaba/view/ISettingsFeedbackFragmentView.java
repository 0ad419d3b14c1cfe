package net.solvetra.jiaba.view;

import java.util.List;

import net.solvetra.jiaba.model.person.CropPhotosInfo;

/**
 * Feedback: pictures are uploaded first, then the feedback is submitted.
 */
public interface ISettingsFeedbackFragmentView {

    /**
     * 图片上传数据库成功
     *
     * @param cropPhotosInfoList 图片列表
     */
    void onUploadPicsSuccess(List<CropPhotosInfo> cropPhotosInfoList);

    /**
     * 上传数据库成功
     *
     * @param message
     */
    void onFeedbackSuccess(String message);

    /**
     * 上传数据库失败
     *
     * @param desc
     */
    void onFeedbackFailure(String desc);
}
