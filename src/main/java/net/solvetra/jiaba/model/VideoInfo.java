package net.solvetra.jiaba.model;

/**
 * A recorded video file on this device: its path, type, title, size and the duration and frame
 * size read from the file's metadata.
 */
public class VideoInfo {

    private String filePath;
    private String mimeType;
    private String title;
    private long videoSize;
    private String videoDuration;
    private String videoWidth;
    private String videoHight;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoWidth(String videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHight(String videoHight) {
        this.videoHight = videoHight;
    }
}
