/*
 * Uploads one picture file through the separate upload service instead of apiService, which is why
 * it calls initApiUploadService first.
 */
package net.solvetra.jiaba.model.biz.impl;

import net.solvetra.jiaba.model.biz.IUploadFileBiz;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;

import retrofit.mime.TypedFile;

/**
 * 图片上传；
 */

public class UploadFileBiz extends BaseBiz implements IUploadFileBiz {
    @Override
    public void uploadFiles(TypedFile file, JiabaCallback<String[]> callback) {
        super.initApiUploadService();
        // The callback types the reply as an array of strings.
        uploadService.uploadPictures(file, new ResultCallBack<String[]>(callback));
    }
}
