package net.solvetra.jiaba.model.register;

import net.solvetra.jiaba.model.basemodel.ResponseResultItemsBase;

/**
 * Reply to a video submission: the stored video's URL, cover URL and server id.
 */
public class VideoUpLoadResultItems extends ResponseResultItemsBase {

    private Video video;

    public Video getVideo() {
        return video;
    }

    public static class Video {
        private String video;
        private String video_pic;
        private String param;

        public String getVideo() {
            return video;
        }

        public String getVideo_pic() {
            return video_pic;
        }

        public String getParam() {
            return param;
        }
    }
}
