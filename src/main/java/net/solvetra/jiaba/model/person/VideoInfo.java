package net.solvetra.jiaba.model.person;

import java.io.Serializable;

/**
 * A user's verification video as the server keeps it: the video URL and its cover picture URL.
 */
public class VideoInfo implements Serializable {

    private String video_path;
    private String pic_path;

    public String getVideo_path() {
        return video_path;
    }

    public String getPic_path() {
        return pic_path;
    }
}
