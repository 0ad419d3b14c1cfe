/*
 * Forwards lifecycle, event and shutdown calls to Umeng's MobclickAgent, but only when the channel
 * is not "developer_default". The channel comes from JiabaAgent; before its init it is null, which
 * counts as enabled.
 */
package net.solvetra.jiaba.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengAgent {

    private static boolean isUmeng(){
        return !"developer_default".equals(JiabaAgent.getIntance().getAndroid_channel());
    }

    public static void init(Application application) {
        if (isUmeng()) {
            // Umeng traffic is encrypted and its debug logging is turned off.
            MobclickAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_UM_NORMAL);
            MobclickAgent.setDebugMode(false);
            MobclickAgent.enableEncrypt(true);
        }
    }

    public static void onResume(Activity context) {
        if (isUmeng()) {
            MobclickAgent.onResume(context);
        }
    }

    public static void onPause(Activity context) {
        if (isUmeng()) {
            MobclickAgent.onPause(context);
        }
    }
    public static void onEvent(Context context, String event) {
        if (isUmeng()) {
            MobclickAgent.onEvent(context, event);
        }
    }
    public static void onKillProcess(Context context) {
        if (isUmeng()) {
            MobclickAgent.onKillProcess(context);
        }
    }
}
