/*
 * Shows the settings "about" screen, with three tappable rows bound through
 * InjectViewOnClickListener during initialize. The liked row opens the app market, and the
 * agreement row starts AgreementActivity. The follow row opens a dialog that shows an account
 * name; its button copies that name to the clipboard with the static copy helper and then opens
 * WeChat by package name, so the name can be pasted there. copy chooses the clipboard API by SDK
 * level and may be called from anywhere with a Context.
 */
package net.solvetra.jiaba.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectViewOnClickListener;
import net.solvetra.cnlib.java.utils.AppVersionUtil;
import net.solvetra.cnlib.java.utils.DialogUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.activity.ActivityFactory;
import net.solvetra.jiaba.activity.AgreementActivity;
import net.solvetra.jiaba.app.MyApplication;
import net.solvetra.jiaba.constants.ValueConstants;

/**
 * 设置-关于界面
 *
 */
public class HomeSettingsAboutFragment extends HomeBaseFragment{

    private View mRootView=null;

    @Override
    protected View onCreateSubView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that initialize can inject the click bindings from this view.
        return mRootView=inflater.inflate(R.layout.frag_home_settings_about,null);
    }

    @Override
    protected void initialize() {
        EMAnnotationParser.inject(this,mRootView);
    }

    @Override
    protected boolean isOverSrollShow() {
        return true;
    }

    @Override
    protected boolean hasOptionsMenu() {
        return true;
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.home_settings_name_5);
    }


    /**
     * Below Honeycomb only the older android.text.ClipboardManager exists, which is why
     * deprecation warnings are suppressed. Both branches store the trimmed text, so a null text
     * throws.
     */
    @SuppressWarnings("deprecation")
    public static void copy(Context context,String text){
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text.trim());
        }
        else{
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text.trim());

        }
    }
    /**
     * EMAnnotationParser.inject in initialize binds this method to the three listed view ids. Any
     * other id falls through to default and does nothing.
     */
    @InjectViewOnClickListener({R.id.rl_liked,R.id.rl_follow,R.id.btn_agreement})
    public void onClick(View v){
        switch (v.getId()){
            //喜欢我
            case R.id.rl_liked:
                AppVersionUtil.launchMarketToLikes(getContext(),null);
                break;
            //关注我
            case R.id.rl_follow:
                // The dialog is final so that the button listeners below can dismiss it. The
                // layout, style and three false flags are passed to DialogUtil as they are.
                final AlertDialog myDialog= DialogUtil.showAlertDialog(getContext(),
                        R.layout.dialog_home_settings_about_follow, false, false, false,
                        R.style.Home_Settings_Popwindow_anim);
                // The hint resource is a format string; String.format puts the account name into
                // its placeholder before it is shown in tv_toast.
                String msg = getContext().getResources().getString(R.string.home_settings_about_follow_hint);
                msg = String.format(msg, "demo_account_01");
                ((TextView)myDialog.getWindow().findViewById(R.id.tv_toast)).setText( msg);
                myDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                // The same account name shown in the hint is copied first, then WeChat is opened,
                // and the dialog is closed last.
                myDialog.getWindow().findViewById(R.id.btn_wechat).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copy(getContext(),"demo_account_01");
                        MyApplication.getInstance().jumpToOtherApp(ValueConstants.AppNames.APP_PAKAGE_NAME_WECHAT);
                        myDialog.dismiss();
                    }
                });
                break;
            //用户协议
            case R.id.btn_agreement:
                // Started through ActivityFactory with this fragment as the caller.
                ActivityFactory.actionStartActivity(this, AgreementActivity.class);
                break;
            default:
                break;
        }
    }

}
