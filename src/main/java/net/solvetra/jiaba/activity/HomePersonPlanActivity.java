package net.solvetra.jiaba.activity;

import android.os.Bundle;

import net.solvetra.jiaba.R;
import net.solvetra.jiaba.fragment.HomePersonPlanListFragment;
import net.solvetra.jiaba.fragment.HomePersonPlanNewFragment;
import net.solvetra.jiaba.model.PlanInfo;

/**
 * My plans: the plan list, and over it the plan form (new or edit). The list reloads when it
 * shows again with the refresh flag set: at start, and after the form has submitted.
 */
public class HomePersonPlanActivity extends BaseActivity {

    private HomePersonPlanNewFragment newFragment = null;
    private boolean isneedRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_person_plan);
        initToolbar(true);
        getFragmentManager().beginTransaction().add(R.id.fl_plan_container, new HomePersonPlanListFragment()).commit();
    }

    /**
     * R.id.id_action_plan opens a new plan form over the list.
     */
    public void fragmentTo(int id) {
        if (id == R.id.id_action_plan) {
            newFragment = new HomePersonPlanNewFragment();
            getFragmentManager().beginTransaction().replace(R.id.fl_plan_container, newFragment).addToBackStack(null).commit();
        }
    }

    /** Fills the open plan form with the plan to edit. */
    public void editPlanInfos(int position, PlanInfo info) {
        newFragment.showPlanInfos(position, info);
    }

    /** Leaves the plan form for the list. */
    public void popBackStack() {
        getFragmentManager().popBackStack();
    }

    public boolean isneedRefresh() {
        return isneedRefresh;
    }

    public void setIsneedRefresh(boolean isneedRefresh) {
        this.isneedRefresh = isneedRefresh;
    }

    /** While the form shows, it decides (it may ask first); otherwise the screen closes. */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            newFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
