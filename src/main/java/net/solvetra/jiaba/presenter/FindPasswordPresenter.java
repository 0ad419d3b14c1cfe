/*
 * Submits a password-reset request. getFindPasswordResult shows the progress indicator, builds the
 * request from the phone number, new password and verification code entered in the view, and
 * reports either success or the error text and code back to the view.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.model.biz.IFindPasswordBiz;
import net.solvetra.jiaba.model.biz.impl.FindPasswordBiz;
import net.solvetra.jiaba.model.register.FindPasswordPost;
import net.solvetra.jiaba.model.register.FindPasswordResult;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.view.IRegisterAndFindPasswordActivityView;

public class FindPasswordPresenter {
    private Context context;
    private IRegisterAndFindPasswordActivityView myView;
    private IFindPasswordBiz findPasswordBiz;

    public FindPasswordPresenter(Context context, IRegisterAndFindPasswordActivityView view) {
        this.context = context;
        this.myView = view;
        findPasswordBiz = new FindPasswordBiz();
    }

    /**
     * 提交找回密码信息
     */
    public void getFindPasswordResult() {
        ProgressUtil.getIntance().show(context);
        findPasswordBiz.getFindPasswordResult(setFindPasswordPost(),
                new JiabaCallback<FindPasswordResult.Item>() {
                    @Override
                    public void success(FindPasswordResult.Item itemResult, String mes) {
                        // 提交成功
                        LogUtil.d("RegisterPresenter", "提交成功！");
                        // Success ignores both the returned item and the message; the view is only
                        // told that the submission worked.
                        myView.submitSuccess();
                    }

                    @Override
                    public void failure(int errorCode, String error) {
                        // The view receives the error text first and then the code, the reverse of
                        // the callback's own parameter order.
                        myView.submitFailure(error, errorCode);
                    }
                });
    }

    private FindPasswordPost setFindPasswordPost() {
        FindPasswordPost findPasswordPost = new FindPasswordPost(context);
        // The country code and SMS channel are fixed, so the request always carries "86" and
        // channel 0, whatever the view collects.
        findPasswordPost.setCountry_code("86");
        findPasswordPost.setPhone(myView.getPhoneNumber());
        findPasswordPost.setPassword(myView.getPassword());
        findPasswordPost.setCode(myView.getCode());
        findPasswordPost.setSms_channel(0);
        return findPasswordPost;
    }
}
