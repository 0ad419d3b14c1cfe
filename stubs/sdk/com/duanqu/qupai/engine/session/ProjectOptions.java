/*
 * Stand-in for the video SDK's ProjectOptions: size, frame rate and length limits of a clip.
 */
package com.duanqu.qupai.engine.session;

public class ProjectOptions {

    private final int videoWidth;
    private final int videoHeight;
    private final int videoFrameRate;
    private final float durationMin;
    private final float durationMax;

    private ProjectOptions(Builder builder) {
        this.videoWidth = builder.videoWidth;
        this.videoHeight = builder.videoHeight;
        this.videoFrameRate = builder.videoFrameRate;
        this.durationMin = builder.durationMin;
        this.durationMax = builder.durationMax;
    }

    public static class Builder {
        private int videoWidth;
        private int videoHeight;
        private int videoFrameRate;
        private float durationMin;
        private float durationMax;

        public Builder setVideoSize(int width, int height) {
            this.videoWidth = width;
            this.videoHeight = height;
            return this;
        }

        public Builder setVideoFrameRate(int frameRate) {
            this.videoFrameRate = frameRate;
            return this;
        }

        public Builder setDurationRange(float min, float max) {
            this.durationMin = min;
            this.durationMax = max;
            return this;
        }

        public ProjectOptions get() {
            return new ProjectOptions(this);
        }
    }
}
