/*
 * Wraps JPush. init starts, resumes or stops push according to the stored on/off setting, and the
 * alias helpers register the user id and channel tag with JPush. The values come from JiabaAgent
 * and preferences, so JiabaAgent.init must run first.
 */
package net.solvetra.jiaba.agent;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.HashSet;
import java.util.Set;

import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

public class JpushAgent {

    public static void init(Application application) {
        JPushInterface.setDebugMode(JiabaAgent.getIntance().isdebug());
        // The setting defaults to on. A stopped service is resumed rather than re-initialised, and
        // permission is requested only on a fresh init.
        boolean switchvalue = (boolean) SettingsPreferenceHelper.getIntance().getParam("preference_setting_on_off_news", true);
        if (switchvalue) {
            if (JPushInterface.isPushStopped(application)) {
                JPushInterface.resumePush(application);
            } else {
                JPushInterface.init(application);
                JPushInterface.requestPermission(application);
            }
        } else {
            JPushInterface.stopPush(application);

        }

    }

    public static void setAliasAndTags(Context context) {
        String alias = SettingsPreferenceHelper.getIntance().getString("my_info_uid", "");

        // Offline builds and the developer_default channel get a prefixed alias, e.g. uid "42"
        // becomes "developer_default_42", so they never share an alias with online builds for the
        // same uid.
        if (!JiabaAgent.getIntance().isonline() || "developer_default".equals(JiabaAgent.getIntance().getAndroid_channel())) {
            alias = "developer_default_" + alias;
        }
        // The tag set holds one entry, the channel; on a null channel that entry is null.
        Set<String> tags = new HashSet<>();
        tags.add(JiabaAgent.getIntance().getAndroid_channel());
        setAliasAndTags(context, alias, tags);
    }
    public static void zhuxiao(Context context) {
        Set<String> tags = new HashSet<>();
        // An empty alias and empty tag set clear the registration before push is stopped.
        setAliasAndTags(context, "", tags);
        JPushInterface.stopPush(context);
    }

    private static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        JPushInterface.setAliasAndTags(context, alias, tags);
    }

    public static void open(Context context) {
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        } else {
            JPushInterface.init(context);
        }
    }

    public static void close(Context context) {
        JPushInterface.stopPush(context);
    }
}
