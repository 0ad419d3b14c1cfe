/*
 * Declares welcome-screen callbacks for the first image URL and for system info loading.
 */
package net.solvetra.jiaba.view;

public interface IWelcomeActivityView {

    /**
     * 正式加载第一张图片URL
     *
     */
    void loadFirstUrlNext(String url);

    /**
     *正在加载系统信息Next
     */
    void loadSysInfosNext();
}
