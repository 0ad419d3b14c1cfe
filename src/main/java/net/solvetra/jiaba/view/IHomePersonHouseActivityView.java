package net.solvetra.jiaba.view;

import java.util.List;

import net.solvetra.jiaba.model.person.CropPhotosInfo;

/**
 * House info callbacks with picture loading and upload.
 */
public interface IHomePersonHouseActivityView {
    /**
     * addKeys passes the keys the change earned back to the view.
     */
    void submitSuccess(int addKeys, String info);

    void submitFailure(String info);

    void loadPicsSuccess(List<CropPhotosInfo> cropPhotosInfoList);

    void loadPicsFailure(String info);

    /**
     * 图片上传成功
     */
    void uploadPicsSuccess(List<CropPhotosInfo> cropPhotosInfoList);

    /**
     * 显示图片选择对话框
     */
    void showChooseDialog();

    /**
     * 数据是否改变
     */
    boolean hasChanged();
}
