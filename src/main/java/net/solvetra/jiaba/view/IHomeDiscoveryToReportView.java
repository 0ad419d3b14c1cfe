package net.solvetra.jiaba.view;

import java.util.List;

import net.solvetra.jiaba.model.person.CropPhotosInfo;

/**
 * Report screen: upload pictures first, then report their results.
 */
public interface IHomeDiscoveryToReportView {

    /**
     * 图片上传数据库成功
     *
     * @param cropPhotosInfoList 图片列表
     */
    void onUploadPicsSuccess(List<CropPhotosInfo> cropPhotosInfoList);

    /**
     * 举报失败
     *
     * @param desc 问题描述
     */
    void toReportFailure(String desc);

    /**
     * 举报成功
     *
     * @param message
     */
    void toReportSuccess(String message);
}
