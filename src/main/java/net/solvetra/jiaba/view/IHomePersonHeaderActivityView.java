/*
 * Declares a screen that receives three outcomes: the upload of a header picture, the upload of
 * the header itself, and the header save. The save callbacks take no arguments.
 */
package net.solvetra.jiaba.view;

import net.solvetra.jiaba.model.person.CropPhotosInfo;

public interface IHomePersonHeaderActivityView {


    /**
     * 头像图片上传成功
     */
    void uploadHeaderPicSuccess(CropPhotosInfo cropPhotosInfo);

    /**
     * 上传头像成功
     */
    void uploadHeaderSuccess(String message);

    /**
     * 上传头像网络失败
     */
    void uploadHeaderFailure(String info);

    /**
     * 保存头像成功
     */
    void saveHeaderSuccess();

    /**
     * 保存头像失败
     */
    void saveHeaderFailure();


}
