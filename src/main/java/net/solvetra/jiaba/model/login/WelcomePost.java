/*
 * Builds a cache key for the first-launch logo from the distribution channel and app version,
 * which are read from JiabaAgent when the object is constructed.
 */
package net.solvetra.jiaba.model.login;

import net.solvetra.jiaba.agent.JiabaAgent;

/**
 * 欢迎界面数据实体类
 */
public class WelcomePost {
    private String channel;
    private String app_version;
    public WelcomePost() {
        super();
        this.channel = JiabaAgent.getIntance().getAndroid_channel();//渠道
        this.app_version = JiabaAgent.getIntance().getApp_version();
    }

    /**
     * A new channel or version yields a new key. For example, channel a with version 2.1 gives
     * first_log_a_2.1.
     */
    public String getKey() {
        return "first_log_"+channel+"_"+app_version;
    }
}
