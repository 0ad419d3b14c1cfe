/*
 * Keeps the chat user's nick and avatar and the message-notification switch in one private
 * SharedPreferences file, behind a single shared instance. init must run before getInstance, which
 * returns null until then, and later init calls keep the first instance. Each setter writes with
 * apply, so the value can be read at once while the disk write finishes in the background.
 */
package net.solvetra.jiaba.huanxin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Chat-side preferences: the signed-in user's nick and avatar, and the message notification
 * switch. init(Context) must run (HuanXinHelper.init) before getInstance().
 */
public class PreferenceManager {

    /**
     * Name of the preferences file; renaming it leaves values saved under the old name unread.
     */
    private static final String PREFERENCE_NAME = "huanxin_preferences";
    private static final String KEY_CURRENTUSER_NICK = "current_user_nick";
    private static final String KEY_CURRENTUSER_AVATAR = "current_user_avatar";
    private static final String KEY_SETTING_MSG_NOTIFICATION = "setting_msg_notification";

    private static PreferenceManager instance;
    private final SharedPreferences preferences;

    private PreferenceManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            // The application context is held so that the static instance does not keep a caller's
            // Activity alive.
            instance = new PreferenceManager(context.getApplicationContext());
        }
    }

    public static synchronized PreferenceManager getInstance() {
        return instance;
    }

    public void setCurrentUserNick(String nick) {
        preferences.edit().putString(KEY_CURRENTUSER_NICK, nick).apply();
    }

    public String getCurrentUserNick() {
        return preferences.getString(KEY_CURRENTUSER_NICK, null);
    }

    public void setCurrentUserAvatar(String avatar) {
        preferences.edit().putString(KEY_CURRENTUSER_AVATAR, avatar).apply();
    }

    public String getCurrentUserAvatar() {
        return preferences.getString(KEY_CURRENTUSER_AVATAR, null);
    }

    public void removeCurrentUserInfo() {
        preferences.edit().remove(KEY_CURRENTUSER_NICK).remove(KEY_CURRENTUSER_AVATAR).apply();
    }

    public void setSettingMsgNotification(boolean on) {
        preferences.edit().putBoolean(KEY_SETTING_MSG_NOTIFICATION, on).apply();
    }
}
