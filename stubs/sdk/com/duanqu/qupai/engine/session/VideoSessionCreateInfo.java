/*
 * Stand-in for the video SDK's VideoSessionCreateInfo: camera, beauty and export settings of a
 * recording session.
 */
package com.duanqu.qupai.engine.session;

public class VideoSessionCreateInfo {

    private final int cameraFacing;
    private final int beautyProgress;
    private final boolean beautySkinOn;
    private final MovieExportOptions movieExportOptions;
    private final ThumbnailExportOptions thumbnailExportOptions;

    private VideoSessionCreateInfo(Builder builder) {
        this.cameraFacing = builder.cameraFacing;
        this.beautyProgress = builder.beautyProgress;
        this.beautySkinOn = builder.beautySkinOn;
        this.movieExportOptions = builder.movieExportOptions;
        this.thumbnailExportOptions = builder.thumbnailExportOptions;
    }

    public static class Builder {
        private int cameraFacing;
        private int beautyProgress;
        private boolean beautySkinOn;
        private MovieExportOptions movieExportOptions;
        private ThumbnailExportOptions thumbnailExportOptions;

        public Builder setCameraFacing(int cameraFacing) {
            this.cameraFacing = cameraFacing;
            return this;
        }

        public Builder setBeautyProgress(int beautyProgress) {
            this.beautyProgress = beautyProgress;
            return this;
        }

        public Builder setBeautySkinOn(boolean beautySkinOn) {
            this.beautySkinOn = beautySkinOn;
            return this;
        }

        public Builder setMovieExportOptions(MovieExportOptions options) {
            this.movieExportOptions = options;
            return this;
        }

        public Builder setThumbnailExportOptions(ThumbnailExportOptions options) {
            this.thumbnailExportOptions = options;
            return this;
        }

        public VideoSessionCreateInfo build() {
            return new VideoSessionCreateInfo(this);
        }
    }
}
