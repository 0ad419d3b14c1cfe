/*
 * Stand-in for the video SDK's ThumbnailExportOptions: how many thumbnails a clip gets.
 */
package com.duanqu.qupai.engine.session;

public class ThumbnailExportOptions {

    private final int count;

    private ThumbnailExportOptions(Builder builder) {
        this.count = builder.count;
    }

    public static class Builder {
        private int count;

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public ThumbnailExportOptions get() {
            return new ThumbnailExportOptions(this);
        }
    }
}
