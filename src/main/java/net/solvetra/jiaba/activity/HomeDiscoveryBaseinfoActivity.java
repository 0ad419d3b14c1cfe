/*
 * Shows another user's basic profile as a vertical list on the shared home screen. It reads the
 * UserHomePageResult.Items that the caller passed under EXTRAS_KEY_TA_USER_INFO and hands it to
 * HomeDiscoveryBaseinfoAdapter. The fixed title comes from a string resource.
 */
package net.solvetra.jiaba.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.adapter.HomeDiscoveryBaseinfoAdapter;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;

public class HomeDiscoveryBaseinfoActivity extends HomeBaseActivity {

    /**
     * Callers must put a Serializable UserHomePageResult.Items under this key, or the cast in
     * initialize fails.
     */
    public static final String EXTRAS_KEY_TA_USER_INFO = "ta_user_info";

    @InjectView(R.id.rv_list)
    RecyclerView mListRv = null;

    @Override
    protected int getSubLayoutResID() {
        return R.layout.activity_home_discovery_baseinfo;
    }

    @Override
    protected void initialize() {
        // Injection works here because the base class has already attached the sub-layout that
        // contains rv_list.
        EMAnnotationParser.inject(this);
        super.initToolbar(true);
        UserHomePageResult.Items userinfo = (UserHomePageResult.Items) getIntent().getExtras().
                getSerializable(EXTRAS_KEY_TA_USER_INFO);
        mListRv.setLayoutManager(new LinearLayoutManager(this));
        mListRv.setAdapter(new HomeDiscoveryBaseinfoAdapter(this, userinfo));
    }

    @Override
    protected boolean isOverSrollShow() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.home_discovery_baseinfo_text);
    }
}
