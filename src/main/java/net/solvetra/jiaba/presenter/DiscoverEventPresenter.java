/*
 * Runs three server calls for the event page and passes every result or failure to the view.
 * getEventJionResult joins the event identified by the view's aid, using the token stored in
 * settings. getNeedPay and getImportantInfo build the same check request with type "chat" and
 * differ only in is_deduct. Each method shows the progress indicator before its request, and
 * nothing here hides it.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.model.biz.ICheckImportantInfoBiz;
import net.solvetra.jiaba.model.biz.IEventJionBiz;
import net.solvetra.jiaba.model.biz.impl.CheckImportantInfoBiz;
import net.solvetra.jiaba.model.biz.impl.EventJionBiz;
import net.solvetra.jiaba.model.discovery.CheckImportantPost;
import net.solvetra.jiaba.model.discovery.CheckImportantResultItems;
import net.solvetra.jiaba.model.discovery.EventJionPost;
import net.solvetra.jiaba.model.discovery.EventJoinResult;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.view.IEventJoinActivityView;

public class DiscoverEventPresenter {

    private IEventJionBiz eventJionBiz;
    private ICheckImportantInfoBiz checkImportantInfoBiz;
    private Context context;
    private IEventJoinActivityView eventJionView;

    private static String TAG = "DiscoverEventPresenter";

    public DiscoverEventPresenter(Context context,IEventJoinActivityView eventJionView){
        this.context = context;
        this.eventJionView = eventJionView;
        eventJionBiz = new EventJionBiz();
        checkImportantInfoBiz = new CheckImportantInfoBiz();
    }

    public void getEventJionResult(){
        ProgressUtil.getIntance().show(context);

        EventJionPost eventJionPost = new EventJionPost(context);
        // The token is read from settings under "my_info_token" and defaults to an empty string
        // when absent.
        eventJionPost.setToken(SettingsPreferenceHelper.getIntance().getString("my_info_token",""));
        // The event id is read from the view each time the method is called, not stored in the
        // presenter.
        eventJionPost.setAid(eventJionView.getEventAid());

        // The callback receives the Items of EventJoinResult directly. They go to the view
        // unchanged.
        eventJionBiz.getJoinEventResult(eventJionPost, new JiabaCallback<EventJoinResult.Items>() {
            @Override
            public void success(EventJoinResult.Items items, String mes) {
                eventJionView.joinEventSuccess(items);
            }

            @Override
            public void failure(int errorCode, String error) {
                LogUtil.d(TAG,"errorcode is : " + errorCode);
                LogUtil.d(TAG,"error is : " + error);
                // The view receives both the error code and the text, so it can branch on the
                // code.
                eventJionView.joinEventFailure(errorCode,error);
            }
        });
    }

    /**
     * Same request as getImportantInfo except that is_deduct is "0" here.
     */
    public void getNeedPay(String token){
        ProgressUtil.getIntance().show(context);

        CheckImportantPost checkImportantPost = new CheckImportantPost(context);
        checkImportantPost.setCheck_token(token);
        checkImportantPost.setType("chat");
        checkImportantPost.setIs_deduct("0");
        checkImportantInfoBiz.getImportantInfoResult(checkImportantPost, new JiabaCallback<CheckImportantResultItems>() {
            @Override
            public void success(CheckImportantResultItems checkImportantResultItems, String mes) {
                // Success goes through the same view method as getImportantInfo, so the view
                // cannot tell the two calls apart by callback.
                eventJionView.showImportantInfo(checkImportantResultItems);

                LogUtil.d(TAG,"checkImportantResultItems.getIs_pay() is:" + checkImportantResultItems.getIs_pay());
            }

            @Override
            public void failure(int errorCode, String error) {
                eventJionView.getImportantFailure(errorCode,error);

                LogUtil.d("DiscoveryPresenter","查看联系方式或聊天失败！");
                LogUtil.d(TAG,"errorcode is : " + errorCode);
                LogUtil.d(TAG,"error is : " + error);
            }
        });
    }

    /**
     * Same request as getNeedPay except that is_deduct is "1" here.
     */
    public void getImportantInfo(String token){
        ProgressUtil.getIntance().show(context);

        CheckImportantPost checkImportantPost = new CheckImportantPost(context);
        checkImportantPost.setCheck_token(token);
        checkImportantPost.setType("chat");
        checkImportantPost.setIs_deduct("1");
        checkImportantInfoBiz.getImportantInfoResult(checkImportantPost, new JiabaCallback<CheckImportantResultItems>() {
            @Override
            public void success(CheckImportantResultItems checkImportantResultItems, String mes) {

                eventJionView.showImportantInfo(checkImportantResultItems);

                LogUtil.d(TAG,"查看或聊天成功！");
            }

            @Override
            public void failure(int errorCode, String error) {
                // Failures from both check calls reach the view through getImportantFailure with
                // the code and text.
                eventJionView.getImportantFailure(errorCode,error);

                LogUtil.d(TAG,"查看或聊天失败！");
                LogUtil.d(TAG,"errorcode is : " + errorCode);
                LogUtil.d(TAG,"error is : " + error);
            }
        });
    }


}
