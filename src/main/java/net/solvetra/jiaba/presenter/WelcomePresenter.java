/*
 * Fetches the launch logo URL through WelcomeBiz, caches it in preferences under the key carried
 * by the request and passes it to the welcome view.
 */
package net.solvetra.jiaba.presenter;

import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.model.biz.IWelcomeBiz;
import net.solvetra.jiaba.model.biz.impl.WelcomeBiz;
import net.solvetra.jiaba.model.login.FirstLogoInfo;
import net.solvetra.jiaba.model.login.WelcomePost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.view.IWelcomeActivityView;

public class WelcomePresenter{
    private IWelcomeBiz welcomeBiz = null;
    private IWelcomeActivityView welcomeActivityView = null;

    public WelcomePresenter(IWelcomeActivityView activityView) {
        this.welcomeActivityView = activityView;
        welcomeBiz = new WelcomeBiz();

    }

    public void loadFirstUrl(final WelcomePost post) {

        welcomeBiz.loadFirstUrl(post, new JiabaCallback<FirstLogoInfo>() {
            @Override
            public void success(FirstLogoInfo firstLogoInfo, String mes) {
                String url = firstLogoInfo.getLogo_url();
                LogUtil.d("WelcomePresenter", url);
                // An empty URL becomes the literal string "null", so a reply without a logo gives
                // "null", while a failed request gives "".
                if (StringUtil.isEmpty(url)) {
                    url = "null";
                }
                // The URL is stored under the request's own key, so whoever builds the WelcomePost
                // chooses where it is cached.
                SettingsPreferenceHelper.getIntance().setParam(post.getKey(), url, "");
                welcomeActivityView.loadFirstUrlNext(url);
            }

            @Override
            public void failure(int errorCode, String error) {
                // On failure nothing is stored, so any earlier cached URL is kept.
                welcomeActivityView.loadFirstUrlNext("");
            }
        });
    }
}
