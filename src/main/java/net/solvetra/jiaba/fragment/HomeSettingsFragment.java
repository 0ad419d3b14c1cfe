/*
 * Shows the user's settings list and the app version, and handles sign-out. Clicks on list rows
 * arrive from HomeSettingsAdapter as onItemClicked with a tag. The tag decides whether the row
 * flips a switch, opens a sub-page in HomeSettingsActivity, clears the cache or checks for
 * updates. SettingsPresenter does that work and reports back through cleanCacheSuccess and
 * beforeSignOutSuccess. selectedIndex carries the clicked row to the cache callback. alertDialog
 * carries the sign-out dialog between the button that opens it and its own ok and cancel buttons.
 * initialize needs mRootView, so onCreateSubView must run first.
 */
package net.solvetra.jiaba.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.annotation.InjectViewOnClickListener;
import net.solvetra.cnlib.java.utils.ActivityCollector;
import net.solvetra.cnlib.java.utils.DialogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.activity.HomeSettingsActivity;
import net.solvetra.jiaba.activity.LaunchActivity;
import net.solvetra.jiaba.adapter.HomeSettingsAdapter;
import net.solvetra.jiaba.agent.UmengAgent;
import net.solvetra.jiaba.presenter.SettingsPresenter;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.ISettingsFragmentView;

/**
 * 个人设置
 */
public class HomeSettingsFragment extends HomeBaseFragment implements HomeSettingsAdapter.OnItemSettingListener, View.OnClickListener, ISettingsFragmentView {
    private SettingsPresenter presenter = null;
    private View mRootView = null;
    private HomeSettingsAdapter adapter = null;
    /**
     * Position of the last clicked row, or -1 before any click; in that case cleanCacheSuccess
     * skips the row refresh.
     */
    private int selectedIndex = -1;

    @InjectView(R.id.nrv_settings)
    private RecyclerView mSettingsNrv = null;
    @InjectView(R.id.tv_version)
    private TextView mVersionTv = null;
    /**
     * The sign-out confirmation dialog, replaced each time the sign-out button is pressed and
     * dismissed by cancel or after a successful sign-out.
     */
    private AlertDialog alertDialog = null;

    @Override
    protected View onCreateSubView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept so initialize can inject the annotated views from it; with a null
        // parent, the root's layout params are not resolved against the container.
        return mRootView = inflater.inflate(R.layout.frag_home_settings, null);
    }

    @Override
    protected boolean isOverSrollShow() {
        return true;
    }

    @Override
    protected boolean hasOptionsMenu() {
        return false;
    }

    @Override
    public String getTitle(Context mContext) {
        return mContext.getResources().getString(R.string.home_category_person_setting);
    }

    @Override
    protected void initialize() {
        // Must come first, because it fills mSettingsNrv and mVersionTv, which the lines below
        // dereference.
        EMAnnotationParser.inject(this, mRootView);
        presenter = new SettingsPresenter(this);
        //获取当前版本号
        String versionName = null;
        try {
            // If the lookup throws, versionName stays null and string concatenation shows the
            // label followed by "null".
            versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mVersionTv.setText(getContext().getResources().getString(R.string.home_settings_version) + versionName);

        mSettingsNrv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets this fragment as its listener, so row clicks and switch changes come
        // back here; the field is kept for notifyItemChanged.
        mSettingsNrv.setAdapter(adapter = new HomeSettingsAdapter(getContext(), this));
    }

    @Override
    public void cleanCacheSuccess(String mes) {
        ToastUtil.showToast(getContext(), mes);
        // Progress is dismissed before the refresh; with selectedIndex 5, only row 5 is rebound.
        ProgressUtil.getIntance().dismiss();
        if (selectedIndex != -1 && adapter != null)
            adapter.notifyItemChanged(selectedIndex);
    }

    @Override
    public void beforeSignOutSuccess() {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
        // The dialog is dismissed before every activity tracked by ActivityCollector is finished,
        // and then LaunchActivity is started.
        ActivityCollector.getIntance().finishAll();
        LaunchActivity.actionStart(getContext());
    }

    @Override
    public void onSwitchChanged(String key, boolean newvalue, boolean defvalue) {
        // Only this key also logs an analytics event; every key is passed to the presenter with
        // its new and default values.
        if ("preference_setting_on_off_phone".equals(key)) {
            UmengAgent.onEvent(getContext(), "set_message");
        }
        presenter.changedPreference(getContext(), key, newvalue, defvalue);
    }

    @Override
    public void onItemClicked(View itemView, View subView, int position, int tag) {
        // Set before the switch, so even a tag with no case updates it.
        selectedIndex = position;
        switch (tag) {
            case 111:
            case 112:
                // 开关项：点击整行切换开关状态
                SwitchCompat btn = (SwitchCompat) subView;
                btn.setChecked(!btn.isChecked());
                break;
            case 113:
                ((HomeSettingsActivity) getContext()).fragmentTo(R.string.home_settings_name_3);
                break;
            case 114:
                ((HomeSettingsActivity) getContext()).fragmentTo(R.string.home_settings_name_4);
                break;
            case 115:
                ((HomeSettingsActivity) getContext()).fragmentTo(R.string.home_settings_name_5);
                break;
            case 116://清空缓存
                // The result comes back through cleanCacheSuccess.
                presenter.cleanCache(getContext());
                break;
            case 117://检查更新
                presenter.checkupdate((HomeSettingsActivity) getContext());
                break;
        }
    }

    @Override
    public String getCacheSize() {
        return presenter.getCacheSize();
    }

    @InjectViewOnClickListener(R.id.btn_signout)
    @Override
    public void onClick(View v) {
        // One listener serves three buttons: the injected sign-out button and the dialog's ok and
        // cancel, which are wired to this below.
        switch (v.getId()) {
            case R.id.btn_ok:
                // Confirmed; on success the presenter calls beforeSignOutSuccess.
                presenter.beforeSignOut(getContext());
                break;
            case R.id.btn_cancel:
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();
                break;
            case R.id.btn_signout:
                // A new dialog is built on each press, and its buttons are looked up and labelled
                // after creation.
                alertDialog = DialogUtil.showAlertDialog(getContext(), R.layout.dialog_home_alert, true, false, false, 0);
                ((TextView) alertDialog.findViewById(R.id.tv_toast)).setText(R.string.home_person_alert_hint_loginout);
                TextView okbtn = (TextView) alertDialog.findViewById(R.id.btn_ok);
                okbtn.setText(R.string.home_settings_signout_btn_exit);
                okbtn.setOnClickListener(this);
                TextView outbtn = (TextView) alertDialog.findViewById(R.id.btn_cancel);
                outbtn.setText(R.string.home_settings_signout_btn_cancel);
                outbtn.setOnClickListener(this);
                break;
        }
    }
}
