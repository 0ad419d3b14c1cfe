package net.solvetra.jiaba.qupai_config.model;

import android.content.Intent;

/**
 * What the video recorder returns in its result intent: the clip's path, its thumbnail paths and
 * its length in milliseconds, under the XTRA_ keys.
 */
public class RecordResult {

    public static final String XTRA_PATH = "path";
    public static final String XTRA_THUMBNAIL = "thumbnail";
    public static final String XTRA_DURATION = "duration";

    private final String path;
    private final String[] thumbnail;
    private final long duration;

    public RecordResult(Intent intent) {
        path = intent.getStringExtra(XTRA_PATH);
        thumbnail = intent.getStringArrayExtra(XTRA_THUMBNAIL);
        duration = intent.getLongExtra(XTRA_DURATION, 0);
    }

    public String getPath() {
        return path;
    }

    public String[] getThumbnail() {
        return thumbnail;
    }

    public long getDuration() {
        return duration;
    }
}
