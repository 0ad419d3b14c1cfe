/*
 * Runs the settings screen's actions for the view it is given: switching push or SMS notices on
 * the server, clearing the cache, signing out, checking for updates and reading the cache size.
 * Notice changes go through MessageConfigBiz. Only when the server answers does the local
 * preference get written, and for push notices JPush and the HuanXin model get switched to match.
 * Cache clearing runs on JobExecutor and reports back through UIThread. Callbacks reach the view
 * through the ISettingsFragmentView passed to the constructor.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import net.solvetra.cnlib.java.executor.Interactor;
import net.solvetra.cnlib.java.executor.JobExecutor;
import net.solvetra.cnlib.java.executor.UIThread;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.agent.JiabaAgent;
import net.solvetra.jiaba.agent.JpushAgent;
import net.solvetra.jiaba.huanxin.HuanXinDemoModel;
import net.solvetra.jiaba.huanxin.HuanXinHelper;
import net.solvetra.jiaba.model.biz.IMessageConfigBiz;
import net.solvetra.jiaba.model.biz.impl.MessageConfigBiz;
import net.solvetra.jiaba.model.person.MSGorSMSConfigInfo;
import net.solvetra.jiaba.model.person.post.MSGConfigPost;
import net.solvetra.jiaba.model.person.post.SMSConfigPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.CacheUtil;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.ISettingsFragmentView;

/**
 * 设置Presenter
 *
 */
public class SettingsPresenter {
    /**
     * Receives the results of cache clearing and sign-out; set once in the constructor.
     */
    private ISettingsFragmentView settingsFragmentView;
    private IMessageConfigBiz messageConfigBiz = null;
    /**
     * Starts null and is fetched from HuanXinHelper on the first successful push change, then
     * reused for later changes.
     */
    private HuanXinDemoModel notificationSettings = null;

    public SettingsPresenter(ISettingsFragmentView settingsFragmentView) {
        this.settingsFragmentView = settingsFragmentView;
        messageConfigBiz = new MessageConfigBiz();
    }

    /**
     * 提交推送或短信开关设置，开：1，关：0
     */
    public void changedPreference(final Context context, final String key, boolean newvalue, final boolean defvalue) {
        // The progress dialog is shown before the key is checked; each network callback below
        // dismisses it on success and on failure.
        ProgressUtil.getIntance().show(context);
        int value;
        // The key must match the preference key string exactly; each branch picks the request type
        // and which server field is read back.
        if (key.equals("preference_setting_on_off_news")) {
            if (!newvalue)
                value = 0;
            else
                value = 1;
            // The switch is sent as an int, 1 for on and 0 for off, so newvalue true becomes 1.
            MSGConfigPost post = new MSGConfigPost(context, value);
            //推送设置
            messageConfigBiz.submitMSGConfig(post, new JiabaCallback<MSGorSMSConfigInfo>() {
                @Override
                public void success(MSGorSMSConfigInfo msGorSMSConfigInfo, String mes) {
                    ProgressUtil.getIntance().dismiss();
                    // The stored preference follows what the server reports, not newvalue: if the
                    // user turns push on but the reply has msg_notice 0, the preference is saved
                    // as false.
                    SettingsPreferenceHelper.getIntance().setParam(key, msGorSMSConfigInfo.getMsg_notice() == 1, defvalue);
                    //设置环信推送接口
                    if (notificationSettings == null) {
                        notificationSettings = HuanXinHelper.getInstance().getModel();
                    }
                    // JPush and the HuanXin message notice are switched together from the same
                    // server value, so the two stay in step.
                    if (msGorSMSConfigInfo.getMsg_notice() == 1) {
                        JpushAgent.open(context);
                        notificationSettings.setSettingMsgNotification(true);
                    } else {
                        JpushAgent.close(context);
                        notificationSettings.setSettingMsgNotification(false);
                    }
                }

                @Override
                public void failure(int errorCode, String error) {
                    ProgressUtil.getIntance().dismiss();
                    // On failure the preference is not written, so the stored value keeps its
                    // earlier state and only the error text is shown.
                    ToastUtil.showToast(context, error);
                }
            });
        } else if (key.equals("preference_setting_on_off_phone")) {
            if (!newvalue)
                value = 0;
            else
                value = 1;
            SMSConfigPost post = new SMSConfigPost(context, value);
            //短信设置
            messageConfigBiz.submitSMSConfig(post, new JiabaCallback<MSGorSMSConfigInfo>() {
                @Override
                public void success(MSGorSMSConfigInfo msGorSMSConfigInfo, String mes) {
                    // Same rule as push: the saved value comes from sms_notice in the reply, and
                    // no other service is switched for SMS.
                    SettingsPreferenceHelper.getIntance().setParam(key, msGorSMSConfigInfo.getSms_notice() == 1, defvalue);
                    ProgressUtil.getIntance().dismiss();
                }

                @Override
                public void failure(int errorCode, String error) {
                    ProgressUtil.getIntance().dismiss();
                    ToastUtil.showToast(context, error);
                }
            });
        }
    }

    public void cleanCache(final Context context) {
        ProgressUtil.getIntance().show(context);
        // Clearing runs off the calling thread, since deleting cached files can take a while.
        JobExecutor.getInstance().execute(new Interactor() {
            @Override
            public void run() {
                CacheUtil.clearCache(context);
                // The view callback is posted back to the UI thread because it touches the
                // fragment; the message is read from string resources through the context.
                UIThread.getInstance().post(new Interactor() {
                    @Override
                    public void run() {
                        settingsFragmentView.cleanCacheSuccess(context.getResources().getString(R.string.home_person_alert_hint_cache));
                    }
                });
            }
        });
    }

    public void beforeSignOut(Context context) {
        // The local sign-out runs before the view is told, so the view acts on a state that is
        // already signed out.
        JiabaAgent.getIntance().signOut(context, false);
        settingsFragmentView.beforeSignOutSuccess();
    }

    public void checkupdate(FragmentActivity activity) {
        //显示更新
        JiabaAgent.getIntance().checkUpdate(activity, true);

    }

    public String getCacheSize() {
        // Computed synchronously on the calling thread, unlike cleanCache.
        return CacheUtil.getCacheSize();
    }

}
