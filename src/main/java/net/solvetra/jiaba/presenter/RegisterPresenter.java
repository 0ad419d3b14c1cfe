/*
 * Registers a new account from the fields the view supplies. On success it stores the uid, token,
 * md5 uid and gender in preferences, logs into HuanXinHelper, then tells the view. The context
 * given to the constructor is kept for building the request and showing the progress dialog.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.huanxin.HuanXinHelper;
import net.solvetra.jiaba.model.biz.IRegisterBiz;
import net.solvetra.jiaba.model.biz.impl.RegisterBiz;
import net.solvetra.jiaba.model.register.RegisterPost;
import net.solvetra.jiaba.model.register.RegisterResult;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.view.IRegisterAndFindPasswordActivityView;

/**
 * 注册的Presenter
 */
public class RegisterPresenter {

    private Context context;
    private IRegisterAndFindPasswordActivityView myView;
    private IRegisterBiz registerBiz;

    public RegisterPresenter(Context context,IRegisterAndFindPasswordActivityView myView) {
        this.context = context;
        this.myView = myView;
        registerBiz = new RegisterBiz();
    }

    /**
     * Shows the progress dialog, then sends the post built from the form's current values.
     */
    public void getRegisterResult() {
        ProgressUtil.getIntance().show(context);
        registerBiz.getRegisterResult(setRegisterPost(), new JiabaCallback<RegisterResult.Items>() {
            @Override
            public void success(RegisterResult.Items items, String mes) {
                LogUtil.d("RegisterPresenter","注册成功！");

                // All four values are written in one putParams call. The gender key is the one
                // PersonPresenter.showUserHeader reads.
                Map<String, Object> params = new HashMap<>();
                params.put("my_info_uid",items.getBasic().getUid());
                params.put("my_info_token",items.getToken());
                params.put("my_info_md5_uid",items.getMd5_uid());
                params.put("my_info_gender",items.getBasic().getGender());
                SettingsPreferenceHelper.getIntance().putParams(params);

                // Passes the md5 uid and the token to HuanXinHelper.login before notifying the
                // view.
                HuanXinHelper.getInstance().login(items.getMd5_uid(),items.getToken());

                myView.submitSuccess();
            }

            @Override
            public void failure(int errorCode, String error) {
                // The error code is passed on with the message, so the view can react to specific
                // codes.
                myView.submitFailure(error, errorCode);
            }
        });

    }

    /**
     * Reads phone, password, code and gender from the view at call time. The country code is fixed
     * at "86" and the SMS channel at 0.
     */
    private RegisterPost setRegisterPost() {
        RegisterPost registerPost = new RegisterPost(context);
        registerPost.setCountry_code("86");
        registerPost.setPhone(myView.getPhoneNumber());
        registerPost.setPassword(myView.getPassword());
        registerPost.setCode(myView.getCode());
        registerPost.setGender(myView.getGender());
        registerPost.setSms_channel(0);
        return registerPost;
    }
}
