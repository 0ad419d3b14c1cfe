package net.solvetra.jiaba.constants;

import android.os.Environment;

/**
 * Fixed values of the app: its working folders and the other apps it opens.
 */
public class ValueConstants {

    public static class AppNames {
        /**
         * The app's own folder on external storage (Android/data/&lt;package&gt;), which the app may
         * use without a storage permission.
         */
        private static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/data/net.solvetra.jiaba";

        /** Recorded video clips waiting for upload (vd_temp.mp4). */
        public static final String TEMP_VIDEO_PATH = APP_DIR + "/files/temp/video";
        /** Temporary pictures: video thumbnails, cropped and scaled photos before upload. */
        public static final String TEMP_IMAGE_PATH = APP_DIR + "/files/temp/image";
        /** Disk cache of Universal Image Loader. */
        public static final String IMAGE_LOADER_CACHE_PATH = APP_DIR + "/cache/imageloader";

        /** WeChat: {package to launch, name shown when it is not installed}. */
        public static final String[] APP_PAKAGE_NAME_WECHAT = {"com.tencent.mm", "微信"};
    }
}
