/*
 * Stand-in for the video SDK's MovieExportOptions: export settings of a recorded clip.
 */
package com.duanqu.qupai.engine.session;

import java.util.HashMap;
import java.util.Map;

public class MovieExportOptions {

    private final int videoBitrate;
    private final Map<String, String> muxerOptions;

    private MovieExportOptions(Builder builder) {
        this.videoBitrate = builder.videoBitrate;
        this.muxerOptions = new HashMap<String, String>(builder.muxerOptions);
    }

    public static class Builder {
        private int videoBitrate;
        private final Map<String, String> muxerOptions = new HashMap<String, String>();

        public Builder setVideoBitrate(int bitrate) {
            this.videoBitrate = bitrate;
            return this;
        }

        public Builder configureMuxer(String key, String value) {
            muxerOptions.put(key, value);
            return this;
        }

        public MovieExportOptions build() {
            return new MovieExportOptions(this);
        }
    }
}
