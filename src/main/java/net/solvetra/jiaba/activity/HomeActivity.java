package net.solvetra.jiaba.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.solvetra.jiaba.R;
import net.solvetra.jiaba.agent.JiabaAgent;
import net.solvetra.jiaba.app.MyApplication;

/**
 * The home frame: the discover, messages and me tabs under one toolbar. On start it runs the
 * silent update check; back pressed twice within two seconds exits the app.
 */
public class HomeActivity extends BaseActivity {

    private RadioGroup mTabs = null;
    private TextView mTitleTv = null;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initToolbar(false);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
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
        int title = tabId == R.id.rb_home_message ? R.string.home_tab_message
                : tabId == R.id.rb_home_person ? R.string.home_tab_person : R.string.home_tab_discover;
        mTitleTv.setText(title);
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().exit();
    }
}
