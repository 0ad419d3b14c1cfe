/*
 * One asynchronous video upload request, with VideoUpLoadResultItems delivered through the
 * JiabaCallback.
 */
package net.solvetra.jiaba.model.biz;

import net.solvetra.jiaba.model.register.VideoUpLoadResultItems;
import net.solvetra.jiaba.model.register.VideoUploadPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface IVideoUpLoadBiz {

    void getVideoUpLoadResult(VideoUploadPost post, JiabaCallback<VideoUpLoadResultItems> callback);
}
