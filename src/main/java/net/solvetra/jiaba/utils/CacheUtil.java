package net.solvetra.jiaba.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

import net.solvetra.jiaba.app.MyApplication;
import net.solvetra.jiaba.constants.ValueConstants;

/**
 * The app's caches: its temp pictures and videos ("store" cache), the Universal Image Loader disk
 * cache and the internal cache folder (which holds Glide's disk cache).
 */
public class CacheUtil {

    /** Deletes the temp pictures and videos the app made for uploads. */
    public static void clearStoreCache(Context context) {
        deleteContents(new File(ValueConstants.AppNames.TEMP_IMAGE_PATH));
        deleteContents(new File(ValueConstants.AppNames.TEMP_VIDEO_PATH));
    }

    /** Deletes every cache counted by {@link #getCacheSize()}; blocks, so call it off the main thread. */
    public static void clearCache(Context context) {
        clearStoreCache(context);
        deleteContents(new File(ValueConstants.AppNames.IMAGE_LOADER_CACHE_PATH));
        deleteContents(context.getCacheDir());
    }

    /** Total size of the caches, formatted like "0B", "12.5KB", "3.2MB" or "1.05GB". */
    public static String getCacheSize() {
        Context context = MyApplication.getInstance();
        long size = sizeOf(new File(ValueConstants.AppNames.TEMP_IMAGE_PATH))
                + sizeOf(new File(ValueConstants.AppNames.TEMP_VIDEO_PATH))
                + sizeOf(new File(ValueConstants.AppNames.IMAGE_LOADER_CACHE_PATH))
                + sizeOf(context.getCacheDir());
        return formatSize(size);
    }

    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024.0);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /** Deletes everything inside dir, keeping dir itself. */
    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }
}
