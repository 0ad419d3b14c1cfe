/*
 * Handles the second step of a video upload for the preview view. The base class calls
 * uploadFilesSuccess with the uploaded file URLs. This class then sends the video and cover URLs,
 * sizes and the stored token to the server through VideoUpLoadBiz. On success it saves the
 * returned video details to preferences and then notifies the view. A failure at either step
 * reaches the view through videoUpLoadFailure.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.jiaba.model.biz.IVideoUpLoadBiz;
import net.solvetra.jiaba.model.biz.impl.VideoUpLoadBiz;
import net.solvetra.jiaba.model.register.VideoUpLoadResultItems;
import net.solvetra.jiaba.model.register.VideoUploadPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.view.IVideoPreviewActivityView;

public class VideoUploadPresenter extends BaseUploadPresenter3 {
    private IVideoPreviewActivityView videoPreviewActivityView;
    private Context context;
    private IVideoUpLoadBiz videoUpLoadBiz;

    public VideoUploadPresenter(Context context, IVideoPreviewActivityView videoPreviewActivityView) {
        this.context = context;
        this.videoPreviewActivityView = videoPreviewActivityView;
        videoUpLoadBiz = new VideoUpLoadBiz ( );
    }

    /**
     * 获取视频地址
     */
    private void getVideoUpLoadResult(String[] urls) {
        VideoUploadPost videoUploadPost = new VideoUploadPost(context);
        // The login token comes from preferences.
        videoUploadPost.setToken(SettingsPreferenceHelper.getIntance().getString("my_info_token", ""));
        VideoUploadPost.Video video=new VideoUploadPost.Video();
        // urls[0] is taken as the video and urls[1] as its cover picture, so the callback must
        // supply at least two URLs in that order.
        video.setPic(urls[0]);
        video.setSize(videoPreviewActivityView.getVideoSize());
        videoUploadPost.setVideo(video);

        VideoUploadPost.Video_pic videoPic=new VideoUploadPost.Video_pic();
        videoPic.setPic(urls[1]);
        videoPic.setSize(videoPreviewActivityView.getVideo_Pic_Size());
        videoUploadPost.setVideo_pic(videoPic);

        videoUpLoadBiz.getVideoUpLoadResult(videoUploadPost, new JiabaCallback<VideoUpLoadResultItems>() {
            @Override
            public void success(VideoUpLoadResultItems videoUpLoadResultItems, String mes) {
                LogUtil.d("VideoUploadPresenter"," 上传视频成功！");
                LogUtil.d("VideoUploadPresenter"," 视频地址："+videoUpLoadResultItems.getVideo().getVideo());
                LogUtil.d("VideoUploadPresenter"," 视频图片地址："+videoUpLoadResultItems.getVideo().getVideo_pic());
                //保存视频信息
                saveVideoInfo(videoUpLoadResultItems);
                videoPreviewActivityView.videoUploadSuccess(mes);
            }


            @Override
            public void failure(int errorCode, String error) {
                // Server failures use the same view method as failures in the file upload step, so
                // the view cannot tell the two apart.
                videoPreviewActivityView.videoUpLoadFailure(error);
            }
        });
    }

    @Override
    protected void uploadFilesSuccess(Context context, String[] urls) {
        LogUtil.d("VideoUploadPresenter", " 阿里云传回的视频地址：" + urls[0]);
        LogUtil.d("VideoUploadPresenter", " 阿里云传回的视频图片地址：" + urls[1]);
        //请求服务器获取视频地址
        getVideoUpLoadResult(urls);
    }

    @Override
    protected void uploadFilesFailure(String error){
        videoPreviewActivityView.videoUpLoadFailure(error);
    }

    /**
     * 保存视频信息
     */
    private void saveVideoInfo(VideoUpLoadResultItems videoUpLoadResultItems){
        // The URLs and param are taken from the server reply, not from the uploaded URLs.
        Map<String,Object> params=new HashMap<>();
        params.put("my_info_video_url",videoUpLoadResultItems.getVideo().getVideo());
        params.put("my_info_video_pic_url",videoUpLoadResultItems.getVideo().getVideo_pic());
        params.put("my_info_video_param",videoUpLoadResultItems.getVideo().getParam());
        // The status is written as the string "2" along with the video info in one putParams call.
        params.put("my_info_video_status","2");
        SettingsPreferenceHelper.getIntance().putParams(params);
    }
}
