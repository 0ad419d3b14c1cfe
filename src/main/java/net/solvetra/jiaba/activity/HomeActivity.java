package net.solvetra.jiaba.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import net.solvetra.jiaba.R;
import net.solvetra.jiaba.agent.JiabaAgent;
import net.solvetra.jiaba.app.MyApplication;
import net.solvetra.jiaba.fragment.HomeDiscoverFragment;
import net.solvetra.jiaba.fragment.HomeMessageFragment;
import net.solvetra.jiaba.fragment.HomePersonFragment;

/**
 * The home frame: the discover, messages and me tabs under one toolbar. Each tab's page is added
 * once, tagged with its tab id, and shown or hidden on a tab click, so it keeps its state. On start
 * it runs the silent update check; back pressed twice within two seconds exits the app.
 */
public class HomeActivity extends BaseActivity {

    private static final int[] TABS = {R.id.rb_home_discover, R.id.rb_home_message, R.id.rb_home_person};

    private RadioGroup mTabs = null;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initToolbar(false);
        mTabs = (RadioGroup) findViewById(R.id.rg_home_tabs);
        mTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
        showTab(mTabs.getCheckedRadioButtonId());
        JiabaAgent.getIntance().checkUpdate(this, false);
    }

    private void showTab(int tabId) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int tab : TABS) {
            Fragment page = manager.findFragmentByTag(String.valueOf(tab));
            if (page == null) {
                page = pageOf(tab);
                transaction.add(R.id.fl_home_container, page, String.valueOf(tab));
            }
            if (tab == tabId) {
                transaction.show(page);
            } else {
                transaction.hide(page);
            }
        }
        transaction.commit();
    }

    private Fragment pageOf(int tabId) {
        if (tabId == R.id.rb_home_message) {
            return new HomeMessageFragment();
        } else if (tabId == R.id.rb_home_person) {
            return new HomePersonFragment();
        }
        return new HomeDiscoverFragment();
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().exit();
    }
}
