/*
 * Declares a video preview screen that supplies sizes and receives the upload outcome.
 */
package net.solvetra.jiaba.view;

public interface IVideoPreviewActivityView {
    /**
     * 取得要上传的VideoSize
     */
    int getVideoSize();

    String getVideo_Pic_Size();

    void videoUpLoadFailure(String message);

    void videoUploadSuccess(String result);
}
