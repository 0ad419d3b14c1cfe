package net.solvetra.cnlib.java.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log that drops messages below {@link #LEVEL}.
 */
public class LogUtil {

    /**
     * Lowest priority logged, one of android.util.Log's levels (VERBOSE is 2, DEBUG 3, ERROR 6).
     * VERBOSE logs everything.
     */
    public static final int LEVEL = Log.VERBOSE;

    public static void d(String tag, String msg) {
        if (LEVEL <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LEVEL <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }
}
