package net.solvetra.jiaba.huanxin;

import net.solvetra.jiaba.huanxin.utils.PreferenceManager;

/**
 * The chat settings the app changes, stored through the chat PreferenceManager.
 */
public class HuanXinDemoModel {

    public void setSettingMsgNotification(boolean on) {
        PreferenceManager.getInstance().setSettingMsgNotification(on);
    }
}
