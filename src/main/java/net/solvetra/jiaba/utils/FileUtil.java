package net.solvetra.jiaba.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File naming helpers.
 */
public class FileUtil {

    /**
     * A new file path in the folder dir named after the current time, e.g. for dir "" and suffix
     * ".jpg" "20160501_093015_123.jpg". dir is prefixed as given, so a folder needs its trailing "/".
     */
    public static String getfilepath(String dir, String suffix) {
        return dir + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + suffix;
    }
}
