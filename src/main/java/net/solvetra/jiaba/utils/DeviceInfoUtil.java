package net.solvetra.jiaba.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.UUID;

import net.solvetra.cnlib.java.utils.StringUtil;

/**
 * Facts about the device sent with every request.
 */
public class DeviceInfoUtil {

    private static final String PREFS = "device_info";
    private static final String KEY_DEV_ID = "dev_id";

    /**
     * A stable id of this device: the system's ANDROID_ID, or when there is none a random UUID made
     * once and kept in a preference file of its own (so clearing the settings keeps it).
     */
    public static synchronized String getUniqueDevId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!StringUtil.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_DEV_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEV_ID, id).commit();
        }
        return id;
    }

    /** The phone's brand, e.g. "Xiaomi". */
    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /** The Android version, e.g. "14". */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Screen size in pixels as "width x height", e.g. "1080x1920". */
    public static String getDeviceDisplay(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
