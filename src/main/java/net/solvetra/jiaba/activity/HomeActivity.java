package net.solvetra.jiaba.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.solvetra.jiaba.R;
import net.solvetra.jiaba.agent.JiabaAgent;
import net.solvetra.jiaba.app.MyApplication;
import net.solvetra.jiaba.fragment.HomeDiscoverFragment;
import net.solvetra.jiaba.fragment.HomeMessageFragment;

/**
 * The home frame: the discover, messages and me tabs under one toolbar. On start it runs the
 * silent update check; back pressed twice within two seconds exits the app.
 */
public class HomeActivity extends BaseActivity {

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
        Fragment page = pageOf(tabId);
        if (page != null) {
            getFragmentManager().beginTransaction().replace(R.id.fl_home_container, page).commit();
        } else {
            setTitle(((RadioButton) findViewById(tabId)).getText());
        }
    }

    /**
     * The page of a tab, or null while that tab has none.
     */
    private Fragment pageOf(int tabId) {
        if (tabId == R.id.rb_home_discover) {
            return new HomeDiscoverFragment();
        }
        if (tabId == R.id.rb_home_message) {
            return new HomeMessageFragment();
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().exit();
    }
}
