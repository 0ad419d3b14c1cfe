/*
 * Splash screen that decides where the app goes at launch. On the first resume it checks the
 * network and shows a splash image from a cached or freshly requested URL. It then asks
 * LaunchPresenter for system switches, and loadSysInfosNext routes by auto-login and profile
 * completeness, possibly through a token login. Each outcome sets type and calls finish. finish
 * keeps the image up at least 2000 ms from when it appeared before doFinish opens the chosen
 * screen. Any later resume just finishes.
 */
package net.solvetra.jiaba.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import net.solvetra.cnlib.java.executor.Interactor;
import net.solvetra.cnlib.java.executor.UIThread;
import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.agent.JiabaAgent;
import net.solvetra.jiaba.huanxin.HuanXinHelper;
import net.solvetra.jiaba.model.login.WelcomePost;
import net.solvetra.jiaba.model.person.UserBaseInfo;
import net.solvetra.jiaba.presenter.LaunchPresenter;
import net.solvetra.jiaba.presenter.LoginPresenter;
import net.solvetra.jiaba.presenter.WelcomePresenter;
import net.solvetra.jiaba.utils.IntenetUtil;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.ILoginActivityView;
import net.solvetra.jiaba.view.IWelcomeActivityView;

public class WelcomeActivity extends AppCompatActivity implements IWelcomeActivityView, ILoginActivityView {

    private LaunchPresenter launchPresenter;
    private LoginPresenter loginPresenter;
    /**
     * init runs only on the first onResume. On any later resume the activity finishes with
     * whatever type is set.
     */
    private boolean firstEnter = true;
    /**
     * Set when the splash image is shown. It stays 0 when the URL isn't http, so the elapsed time
     * is huge and no extra delay applies.
     */
    private long startTime = 0;
    // 0: none, 1: launch page, 2: home page, 3: info editing page
    private int type = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(firstEnter)
            setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(firstEnter){
            firstEnter = false;
            init();
        } else
            finish();
    }

    @Override
    public void finish() {
        if (type == 0)
            doFinish();
        else {
            long temp = System.currentTimeMillis() - startTime;
            LogUtil.d("WelcomeActivity", temp + "");
            if(temp < 2000) {
                UIThread.getInstance().postDelayed(new Interactor() {
                    @Override
                    public void run() {
                        doFinish();
                    }
                }, 2000L - temp);
            }
            else
                doFinish();
        }
    }

    private void doFinish(){
        LogUtil.d("WelcomeActivity", "type is : " + type);
        long temp = System.currentTimeMillis() - startTime;
        LogUtil.d("WelcomeActivity", temp + "");
        // Type 1 opens the launch page, 2 the home page and 3 the info-editing page. The screen is
        // opened before this activity finishes.
        if (type == 1) {
            LaunchActivity.actionStart(this);
        } else if (type == 2) {
            ActivityFactory.actionStartActivity(this, HomeActivity.class);
        } else if (type == 3) {
            RegisterInfoEditActivity.actionStart(this);
        }
        super.finish();
    }

    private void init() {
        // With no network it only shows a toast: nothing is requested and no route is chosen.
        if (IntenetUtil.getNetworkStateInt(this) == 0) {
            ToastUtil.showToast(this, R.string.system_network_none_2);
        } else {
            launchPresenter = new LaunchPresenter(this, this);
            WelcomePost post = new WelcomePost();
            // A cached URL under the WelcomePost key skips the request; an empty value asks
            // WelcomePresenter to load it.
            String url = SettingsPreferenceHelper.getIntance().getString(post.getKey(), "");
            if (!StringUtil.isEmpty(url))
                loadFirstUrlNext(url);
            else {
                WelcomePresenter presenter = new WelcomePresenter(this);
                presenter.loadFirstUrl(post);
            }
        }
    }

    @Override
    public void loadFirstUrlNext(String url) {
        if (url.startsWith("http")) {
            // Skips Glide for an activity already destroyed, because the image callback would
            // otherwise touch a dead view hierarchy.
            if(!isDestroyed()) {
                Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The minimum display time counts from here, when the image is actually on
                        // screen.
                        startTime = System.currentTimeMillis();
                        ImageView mImageView = (ImageView) findViewById(R.id.iv_channel);
                        mImageView.setImageBitmap(resource);
                        launchPresenter.getSystemSwitchResult();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Without the image the splash still asks the switches and routes on.
                        launchPresenter.getSystemSwitchResult();
                    }
                });
            }
        } else
            launchPresenter.getSystemSwitchResult();
    }

    @Override
    public void loadSysInfosNext() {
        // Without auto-login the user goes to the launch page. With auto-login but incomplete info
        // they go to info editing, and only with both does a token login run.
        if (JiabaAgent.getIntance().canAutoLogin()) {
            launchPresenter.getMyLikedUsersUid();
            if (JiabaAgent.getIntance().checkInfoCompleted()) {
                loginPresenter = new LoginPresenter(this, this);
                loginPresenter.getLoginResultByToken();
            } else {
                type = 3;
                finish();
            }
        } else {
            type = 1;
            finish();
        }
    }

    @Override
    public String getPhoneNumber() {
        return null;
    }

    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public void loginSuccess(UserBaseInfo userBaseInfo) {
        // The chat service login uses the md5 uid and token from the result before the home page
        // opens.
        HuanXinHelper.getInstance().login(userBaseInfo.getMd5_uid(), userBaseInfo.getToken());
        type = 2;
        finish();
    }

    @Override
    public void loginFailure(String error) {
        ToastUtil.showToast(this, error);
        // A failed token login falls back to the launch page after the error toast.
        type = 1;
        finish();
    }

    @Override
    public void getMyLikedUserUidSuccess() {

    }

    @Override
    public void getMyLikedUserUidFailure(String error) {

    }
}
