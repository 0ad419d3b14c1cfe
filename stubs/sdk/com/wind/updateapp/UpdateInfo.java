/*
 * Stand-in for the update SDK's UpdateInfo: the newest version of a channel, as the back end
 * answers it ({"versionCode":N,"versionName":"x","url":"...","log":"..."}).
 */
package com.wind.updateapp;

public class UpdateInfo {

    private int versionCode;
    private String versionName;
    private String url;
    private String log;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getLog() {
        return log;
    }
}
