/*
 * Holds app-wide configuration and session helpers in one lazily created singleton. init must run
 * first: it wires activity tracking and preferences, clears the store cache, then loadAppInfos
 * fills the fields from manifest meta-data and device queries. Until then the getters return
 * defaults or null, and checkUpdate passes a null channel. Login and profile checks read shared
 * SettingsPreferenceHelper keys, while exit and signOut tear down caches, activities, preferences,
 * chat and push in a fixed order.
 */
package net.solvetra.jiaba.agent;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import com.wind.updateapp.DialogStyle;
import com.wind.updateapp.UpdateAgent;
import com.wind.updateapp.UpdateApi;
import com.wind.updateapp.UpdateInfo;

import net.solvetra.cnlib.java.executor.Interactor;
import net.solvetra.cnlib.java.executor.UIThread;
import net.solvetra.cnlib.java.utils.ActivityCollector;
import net.solvetra.cnlib.java.utils.AppVersionUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.huanxin.HuanXinHelper;
import net.solvetra.jiaba.utils.CacheUtil;
import net.solvetra.jiaba.utils.DeviceInfoUtil;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.utils.ToastUtil;

public class JiabaAgent {

    private final String META_DATA_KEY_API_VERSION = "net.solvetra.jiaba.api.version";
    private final String META_DATA_KEY_API_SERVER = "net.solvetra.jiaba.api.server";
    private final String META_DATA_KEY_APP_DEBUG = "net.solvetra.jiaba.app.debug";
    private final String META_DATA_KEY_UMENG_CHANNEL = "UMENG_CHANNEL";
    /**
     * Set by loadAppInfos; stays false unless the server meta-data holds a value other than
     * "offline".
     */
    private boolean isonline = false;
    /**
     * Replaced from manifest meta-data with the letter v stripped out.
     */
    private String api_version = "1.0";
    private boolean isdebug = false;
    /**
     * UMENG_CHANNEL meta-data; UmengAgent and JpushAgent read it to decide whether analytics runs
     * and whether aliases get a prefix.
     */
    private String android_channel;
    private String ifa;
    private String app_version;
    private String brand;
    private String os;
    private String app_id;
    private String screen;

    public static JiabaAgent getIntance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * INSTANCE is created when the holder is first touched, which happens on the first getIntance
     * call, so no locking is needed.
     */
    private static class SingletonHolder {
        static JiabaAgent INSTANCE = new JiabaAgent();
    }

    private JiabaAgent() {

    }

    /**
     * Returns the shared instance in place of this object; Java serialization calls this hook when
     * resolving a read object.
     */
    private Object readResolve() {
        return getIntance();
    }

    public void init(Application application) {
        ActivityCollector.getIntance().initActivityLifeCycle(application);

        SettingsPreferenceHelper.getIntance().init(application);

        //每次打开时都清空下缓存
        CacheUtil.clearStoreCache(application);
        // Runs after preferences are ready and fills the fields that the getters expose.
        loadAppInfos(application);

    }

    /**
     * 是否可以直接自动登录
     * 不是第一次登录，不是游客状态，以上两点判断是必要的
     *
     * @return true 可以自动登录, false 不能自动登录
     */

    public boolean canAutoLogin() {
        // An empty token (also the default when the key is absent) or the visitor marker means no
        // stored account. Either case refuses auto login, and any other non-empty token passes.
        String token = SettingsPreferenceHelper.getIntance().getString("my_info_token", "");

        if (StringUtil.isEmpty(token) || "i-am-visitor".equals(token)) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否需要完善个人信息
     *
     * @return true 已经完善了个人信息, false 未完善个人信息
     */
    public boolean checkInfoCompleted() {

        String nickname = SettingsPreferenceHelper.getIntance().getString("my_info_nickname", "");
        String high = SettingsPreferenceHelper.getIntance().getString("my_info_high", "");
        String abode = SettingsPreferenceHelper.getIntance().getString("my_info_abode", "");
        String native_place = SettingsPreferenceHelper.getIntance().getString("my_info_native_place", "");
        String birthday = SettingsPreferenceHelper.getIntance().getString("my_info_birthday", "");
        String job = SettingsPreferenceHelper.getIntance().getString("my_info_job", "");
        String avatar = SettingsPreferenceHelper.getIntance().getString("my_info_avatar_url", "");

        // All seven profile values must be non-empty. A single empty one, such as a missing avatar
        // URL, makes the profile count as incomplete.
        if (!StringUtil.isEmpty(nickname) && !StringUtil.isEmpty(high) && !StringUtil.isEmpty(abode) && !StringUtil.isEmpty(native_place) && !StringUtil.isEmpty(birthday)  && !StringUtil.isEmpty(job) && !StringUtil.isEmpty(avatar)) {
            return true;
        }
        return false;

    }
    /**
     * 退出应用，
     */
    public void exit(Application application) {

        // Cache and activities are cleared before preferences are released, and analytics is told
        // about process end last.
        CacheUtil.clearStoreCache(application);
        ActivityCollector.getIntance().finishAll();
        SettingsPreferenceHelper.getIntance().relase();

        UmengAgent.onKillProcess(application);


    }

    /**
     * 注销账号，
     */
    public void signOut(Context context, boolean isCloseJpush) {

        CacheUtil.clearStoreCache(context);
        // The token and both uid keys are overwritten before the preference helper is released at
        // the end.
        SettingsPreferenceHelper.getIntance().setParam("my_info_token", null, "");
        SettingsPreferenceHelper.getIntance().setParam("my_info_uid", null, "");
        SettingsPreferenceHelper.getIntance().setParam("my_info_md5_uid", null, "");
        // Chat logout runs before the preference helper is released.
        HuanXinHelper.getInstance().logout(false);
        SettingsPreferenceHelper.getIntance().relase();

        // Push is stopped only when the caller asks; otherwise JPush is left running.
        if (isCloseJpush) {
            JpushAgent.close(context);
        }
    }

    public void checkUpdate(final FragmentActivity activity, final boolean isforce) {
        // The style is built once and used both as the agent's default and for the forced-path
        // dialog.
        final DialogStyle style = new DialogStyle.Builder()
                .setContentBackground(R.drawable.shape_update_dialog_bg)
                .setLeftBtnBackground(R.drawable.shape_home_settings_btn_default_f4d63d_2)
                .setLeftBtnTextColor(activity.getResources().getColor(R.color.color_primary))
                .setRightBtnBackground(R.drawable.shape_home_settings_btn_default_ff584b_2)
                .setRightBtnTextColor(activity.getResources().getColor(android.R.color.white))
                .setCheckBackground(R.drawable.selector_home_radiobutton_bg_gray)
                .build();

        UpdateAgent.getInstance().setDialogStyle(style);

        // Forced check: a custom listener reports each outcome to the user. Status 1 shows the
        // dialog, 0 toasts that the version is current, 2 toasts a failure, and any other code is
        // ignored.
        if (isforce) {

            UpdateAgent.getInstance().setUpdateListener(new UpdateApi.UpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateInfo info) {

                    switch (updateStatus) {
                        case 1:
                            // 有新版本
                            UpdateAgent.showUpdateDialog(activity, info, isforce, style);
                            break;

                        case 0:
                            // 没有新版本
                            UIThread.getInstance().post(new Interactor() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(activity, "已经是最新版本");
                                }
                            });
                            break;

                        case 2:
                            // 检查是否有新版本发生错误
                            UIThread.getInstance().post(new Interactor() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(activity, "检查失败");
                                }
                            });
                            break;
                    }
                }
            });

            UpdateAgent.getInstance().forceUpdate(activity, android_channel);
        } else {
            // The listener lives on the UpdateAgent singleton. It is cleared here so that one left
            // by an earlier forced check does not handle this check.
            UpdateAgent.getInstance().setUpdateListener(null);
            // android_channel is still null if init has not run.
            UpdateAgent.getInstance().update(activity, android_channel);
        }
    }

    private void loadAppInfos(Context context) {
        try {
            // GET_META_DATA is needed for metaData to be filled in.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // Example: "v2.1" becomes "2.1", and with no entry the default "v1.0" gives "1.0".
            // replace removes every v, not just the first.
            api_version = appInfo.metaData.getString(META_DATA_KEY_API_VERSION, "v1.0").replace("v", "");
            String apiServer = appInfo.metaData.getString(META_DATA_KEY_API_SERVER, "offline");
            // A missing entry defaults to "offline", so isonline is false; any other value, e.g.
            // "prod", makes it true.
            isonline = !"offline".equals(apiServer);
            isdebug = appInfo.metaData.getBoolean(META_DATA_KEY_APP_DEBUG, false);

            // The fallback "developer_android" is not the "developer_default" channel that
            // UmengAgent excludes, so analytics stays on by default.
            android_channel = appInfo.metaData.getString(META_DATA_KEY_UMENG_CHANNEL, "developer_android");
            ifa = DeviceInfoUtil.getUniqueDevId(context);
            app_version = AppVersionUtil.getVersionName(context);
            brand = DeviceInfoUtil.getPhoneBrand();
            os = DeviceInfoUtil.getOSVersion();
            screen = DeviceInfoUtil.getDeviceDisplay(context);
            app_id = AppVersionUtil.getAppPackageName(context);

        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup throws, the fields keep their prior values: version 1.0,
            // offline, not debug, and null for the strings.
            e.printStackTrace();
        }
    }


    public boolean isonline() {
        return isonline;
    }


    public String getApi_version() {
        return api_version;
    }


    public boolean isdebug() {
        return isdebug;
    }


    public String getAndroid_channel() {
        return android_channel;
    }


    public String getIfa() {
        return ifa;
    }


    public String getApp_version() {
        return app_version;
    }


    public String getBrand() {
        return brand;
    }


    public String getOs() {
        return os;
    }


    public String getApp_id() {
        return app_id;
    }


    public String getScreen() {
        return screen;
    }


}
