/*
 * Stand-in for the push SDK's JPushInterface: no push service is reached; it keeps the state the
 * app sets (initialised, stopped, alias, tags) in this app's preferences, as the SDK keeps it
 * across launches.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String PREFERENCE_NAME = "jpush_stand_in";
    private static final String KEY_INITED = "inited";
    private static final String KEY_STOPPED = "stopped";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";

    private static boolean debugMode = false;

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Only records the flags in preferences; the JPush SDK's init also starts its push service and
     * registers the device with JPush's servers.
     */
    public static void init(Context context) {
        preferences(context).edit().putBoolean(KEY_INITED, true).putBoolean(KEY_STOPPED, false).apply();
        if (debugMode) {
            Log.d(TAG, "init");
        }
    }

    /**
     * Nothing to ask for: the stand-in shows no notifications.
     */
    public static void requestPermission(Context context) {
        if (debugMode) {
            Log.d(TAG, "requestPermission");
        }
    }

    public static void stopPush(Context context) {
        preferences(context).edit().putBoolean(KEY_STOPPED, true).apply();
        if (debugMode) {
            Log.d(TAG, "stopPush");
        }
    }

    public static void resumePush(Context context) {
        preferences(context).edit().putBoolean(KEY_STOPPED, false).apply();
        if (debugMode) {
            Log.d(TAG, "resumePush");
        }
    }

    public static boolean isPushStopped(Context context) {
        return preferences(context).getBoolean(KEY_STOPPED, false);
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        preferences(context).edit().putString(KEY_ALIAS, alias).putStringSet(KEY_TAGS, new HashSet<String>(tags)).apply();
        if (debugMode) {
            Log.d(TAG, "setAliasAndTags alias=" + alias + " tags=" + tags);
        }
    }
}
