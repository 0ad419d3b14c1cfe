package net.solvetra.jiaba.model.register;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBase;

/**
 * Tells the server about an uploaded verification video: the video file and its cover picture,
 * each as the URL the upload returned with its size.
 */
public class VideoUploadPost extends PostBase {

    private String token;
    private Video video;
    private Video_pic video_pic;

    public VideoUploadPost(Context context) {
        super(context);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setVideo_pic(Video_pic video_pic) {
        this.video_pic = video_pic;
    }

    /**
     * The video: its URL and its size.
     */
    public static class Video {
        private String pic;
        private int size;

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }

    /**
     * The cover picture: its URL and its size as "WxH".
     */
    public static class Video_pic {
        private String pic;
        private String size;

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }
}
