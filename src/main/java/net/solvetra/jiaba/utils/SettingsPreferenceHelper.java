/*
 * Keeps app settings in the default SharedPreferences, passing every key, and every String value,
 * through AES with a key derived from the package name. One shared instance comes from
 * getIntance(), and init must run before any read or write, because it sets both preferences and
 * MAK. Writes go through setParam or putParams; reads go through getParam, getInt or getString,
 * which encrypt the plain key the same way to find the entry. Registered listeners are notified of
 * each changed key with its new value and its old value.
 */
package net.solvetra.jiaba.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import net.solvetra.cnlib.java.utils.AESUtils;
import net.solvetra.cnlib.java.utils.AppVersionUtil;
import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.StringUtil;

/**
 * <p>
 * 这里定义应用到的所有Preference<br />
 * 当应用中需要用到Preference时，请在这里添加<br />
 * 以方便统一管理
 */
public class SettingsPreferenceHelper {
    private Context mContext = null;
    /**
     * Keyed by each listener's toString(), so two listeners with equal toString() replace each
     * other. Null until the first add, and null again after relase.
     */
    private Map<String, OnPreferenceChangedListener> listeners = null;
    /**
     * Null until init; every read, write and clear dereferences it.
     */
    private SharedPreferences preferences = null;

    /**
     * Lookups re-encrypt the plain key with this value, so an entry is found only while encrypt
     * gives the same output it gave when the entry was written.
     */
    private String MAK = null;


    private SettingsPreferenceHelper() {

    }

    /**
     * The holder class is loaded only on the first call, and the JVM's class initialization makes
     * that single creation thread-safe.
     */
    public static SettingsPreferenceHelper getIntance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        static SettingsPreferenceHelper INSTANCE = new SettingsPreferenceHelper();
    }

    /**
     * Serialization hook that hands back the shared instance in place of a deserialized copy; Java
     * only calls it for serializable classes.
     */
    private Object readResolve() {
        return getIntance();
    }

    /**
     * @param context
     *            Preference上下文
     * @return 当前的Preference实例
     */
    public SettingsPreferenceHelper init(Context context) {
        MAK = AppVersionUtil.getAppPackageName(context);// 密钥
        // Falls back to a fixed key when the package name can't be read, so encrypt always has a
        // key.
        if (StringUtil.isEmpty(MAK)) {
            MAK = "net.solvetra.jiaba";
        }
        mContext = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns this so calls can chain, e.g. getIntance().init(ctx).getString(k, "").
        return this;
    }

    public SettingsPreferenceHelper init(Context context,
                                         OnPreferenceChangedListener l) {
        this.init(context);
        addOnPreferenceChangedListener(l);
        return this;
    }

    /**
     * 添加偏好设置改动事件 重复添加时(user,listener)，覆盖前一个
     *            {@link OnPreferenceChangedListener}
     */
    public void addOnPreferenceChangedListener(OnPreferenceChangedListener l) {
        if (listeners == null) {
            listeners = new HashMap<String, OnPreferenceChangedListener>();
        }
        // Adding the same listener twice replaces the first entry, so it is notified once per
        // change.
        listeners.put(l.toString(), l);
    }

    /**
     * 移除偏好设置改动事件的监听器
     *
     *            {@link OnPreferenceChangedListener}
     */
    public void removeOnPreferenceChangedListener(OnPreferenceChangedListener l) {
        // containsValue compares the values, but removal goes by toString(); if another listener
        // with an equal toString() replaced this one, nothing is removed.
        if (listeners != null && listeners.containsValue(l))
            listeners.remove(l.toString());
    }

    /**
     * 释放私有资源
     */
    public void relase() {
        // Only drops the listeners; preferences and MAK stay set, so reads and writes still work
        // afterwards.
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    /**
     * 保存参数
     *            参数唯一键
     *            参数值
     *            默认值
     */
    public void setParam(String key, Object value, Object defaultObject) {
        SharedPreferences.Editor editor = preferences.edit();// 获取编辑器
        String enckey = this.encrypt(key);
        // A null value deletes the entry instead of storing anything.
        if(value == null){
            editor.remove(enckey);
        }else if(value instanceof String){
            // Only Strings are encrypted; ints, booleans, floats and longs are stored as-is under
            // the encrypted key.
            String encValue = this.encrypt((String)value);
            editor.putString(enckey, encValue);
        }else if(value instanceof Integer){
            editor.putInt(enckey, (Integer) value);
        }else if(value instanceof Boolean){
            editor.putBoolean(enckey, (Boolean) value);
        }else if(value instanceof Float){
            editor.putFloat(enckey, (Float) value);
        }else if(value instanceof Long){
            editor.putLong(enckey, (Long) value);
        }else{
            // For any other type nothing is written for the key, but the listeners below are still
            // notified.
            LogUtil.e(SettingsPreferenceHelper.class.getSimpleName(), "类型不能被正确解析");
        }

        if (listeners != null) {// 如果带有参数修改监听器，即通知监听器
            // Read before commit, so this is the previously stored value. The type of
            // defaultObject picks the getter; if it differs from the stored type,
            // SharedPreferences throws ClassCastException.
            Object oldValue = getParam(key, defaultObject);
            for (OnPreferenceChangedListener l : listeners.values()) {
                if (l != null)
                    l.onPreferenceChanged(key, value, oldValue);
            }
        }

        // Listeners already ran above, so one that reads the preferences during its callback still
        // sees the old value.
        editor.commit();// 提交修改
    }

    /**
     * 批量参数修改
     */
    public void putParams(Map<String, Object> params) {
        // Does nothing when StringUtil.isEmpty reports the map empty.
        if (!StringUtil.isEmpty(params)) {
            SharedPreferences.Editor editor = preferences.edit();// 获取编辑器

            for (String key : params.keySet()) {
                Object value=params.get(key);
                String encKey = this.encrypt(key);
                if(value == null){
                    editor.remove(encKey);
                }else if(value instanceof String){
                    String encValue = this.encrypt((String)value);
                    editor.putString(encKey, encValue);
                }else if(value instanceof Integer){
                    editor.putInt(encKey, (Integer) value);
                }else if(value instanceof Boolean){
                    editor.putBoolean(encKey, (Boolean) value);
                }else if(value instanceof Float){
                    editor.putFloat(encKey, (Float) value);
                }else if(value instanceof Long){
                    editor.putLong(encKey, (Long) value);
                }else{
                    LogUtil.e(SettingsPreferenceHelper.class.getSimpleName(), "类型不能被正确解析");
                }
            }

            // Old values are read before the commit, so listeners get what was stored; they run
            // after it, so they read the whole batch from the preferences.
            Map<String, Object> oldValues = new HashMap<String, Object>();
            if (listeners != null) {// 如果带有参数修改监听器，即通知监听器
                for (String key : params.keySet()) {
                    Object newValue=params.get(key);
                    // The type of each new value picks a zero-like default for reading the old
                    // one. For example, new value 5 gives default 0, so getInt returns the stored
                    // int, or 0 if none. A null new value leaves the default null, so getParam
                    // logs and yields null.
                    Object oldValue= null;
                    if(newValue != null){
                        if(newValue instanceof String){
                            oldValue = (String)"";
                        }else if(newValue instanceof Integer){
                            oldValue = (Integer) 0;
                        }else if(newValue instanceof Boolean){
                            oldValue = (Boolean) false;
                        }else if(newValue instanceof Float){
                            oldValue = (Float) 0.0f;
                        }else if(newValue instanceof Long){
                            oldValue = (Long) 0l;
                        }else{
                            LogUtil.e(SettingsPreferenceHelper.class.getSimpleName(), "类型不能被正确解析");
                        }
                    }
                    oldValues.put(key, getParam(key, oldValue));
                }
            }

            // The whole batch is written in one commit. Listeners are called only after it, so
            // they can read every new value.
            editor.commit();// 提交修改
            if (listeners != null) {
                for (String key : params.keySet()) {
                    // Each listener is called once per key, in the iteration order of the map's
                    // keySet.
                    for (OnPreferenceChangedListener l : listeners.values()) {
                        if (l != null)
                            l.onPreferenceChanged(key, params.get(key), oldValues.get(key));
                    }
                }
            }
        }
    }

    /**
     * 获取或转换参数
     */
    public Object getParam(String key, Object defaultObject) {
        String encKey = this.encrypt(key);
        Object result = null;
        if (defaultObject instanceof String) {
            result = preferences.getString(encKey, (String) defaultObject);
            // An empty string is returned as "", and a result equal to the default is returned
            // without decrypting. For example, default "abc" with nothing stored gives "abc". Only
            // other text is decrypted.
            if ("".equals(result)) {
                result = "";
            } else if (result == null) {
                result = null;
            } else if (!result.equals(((String) defaultObject))) {
                result = decrypt((String) result);
            }
        } else if (defaultObject instanceof Integer) {
            result = preferences.getInt(encKey, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            result = preferences.getBoolean(encKey, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            result = preferences.getFloat(encKey, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            result = preferences.getLong(encKey, (Long) defaultObject);
        } else {
            // An unsupported default type, including null, logs and returns null.
            LogUtil.e(SettingsPreferenceHelper.class.getSimpleName(), "默认值类型不能被正确解析");
        }
        return result;
    }

    public int getInt(String key, int defaultValue) {
        String encKey = this.encrypt(key);
        // No decryption here, because ints are stored unencrypted.
        return preferences.getInt(encKey, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        String encKey = this.encrypt(key);
        String value = preferences.getString(encKey, defaultValue);
        String result = null;
        // A null stored value leaves the result null. Otherwise it follows the same
        // ""/default/decrypt order as getParam.
        if (value == null) {

        } else if ("".equals(value)) {
            result = "";
        } else if (value.equals(defaultValue)) {
            result = defaultValue;
        } else {
            result = decrypt(value);
        }
        return result;
    }

    /**
     * 清除所有偏好数据
     */
    public void clear() {
        // Clears the whole default preferences file, including entries not written through this
        // helper.
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * AES 加密
     *            待加密的Key
     * @return 加密的Key
     */
    private String encrypt(String original) {
        // Used for both key names and String values, always with MAK as the key.
        return AESUtils.encrypt(MAK, original);
    }

    /**
     * AES 解密
     *            待解密的Key
     * @return 解密的Key
     */
    private String decrypt(String encryption) {
        return AESUtils.decrypt(MAK, encryption);
    }

    /**
     * 当偏好设置值变动时通知监听器
     */
    public interface OnPreferenceChangedListener {
        /**
         * 当偏好设置值变动时通知监听器
         *            值变动的偏好键
         *            变动后的值
         *            变动前的值
         */
        void onPreferenceChanged(String key, Object newValue, Object oldValue);
    }
}
