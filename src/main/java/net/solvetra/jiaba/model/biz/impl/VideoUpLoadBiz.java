/*
 * Posts a registration video upload request and reports the VideoUpLoadResultItems through the
 * supplied callback. It does not inherit a service: each call gets an ApiService from
 * ServiceGenerator.createService and holds it only in a local variable.
 */
package net.solvetra.jiaba.model.biz.impl;

import net.solvetra.jiaba.model.biz.IVideoUpLoadBiz;
import net.solvetra.jiaba.model.register.VideoUpLoadResultItems;
import net.solvetra.jiaba.model.register.VideoUploadPost;
import net.solvetra.jiaba.retrofit.ApiService;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;
import net.solvetra.jiaba.retrofit.ServiceGenerator;

public class VideoUpLoadBiz implements IVideoUpLoadBiz {

    @Override
    public void getVideoUpLoadResult(VideoUploadPost videoUploadPost, JiabaCallback<VideoUpLoadResultItems> jiabaCallback) {
        final ApiService apiService = ServiceGenerator.createService(ApiService.class);
        apiService.postRegisterVideoUpLoad(videoUploadPost, new ResultCallBack(jiabaCallback));
    }
}
