package net.solvetra.jiaba.activity;

import android.app.Fragment;
import android.os.Bundle;

import net.solvetra.jiaba.R;
import net.solvetra.jiaba.fragment.HomeSettingsAboutFragment;
import net.solvetra.jiaba.fragment.HomeSettingsBlackFragment;
import net.solvetra.jiaba.fragment.HomeSettingsFeedbackFragment;
import net.solvetra.jiaba.fragment.HomeSettingsFragment;

/**
 * The settings screen: shows the settings list, and on fragmentTo the blacklist, feedback or about
 * page named by its title string; back returns from such a page to the list.
 */
public class HomeSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_settings);
        initToolbar(true);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fl_settings_container, new HomeSettingsFragment()).commit();
        }
    }

    /**
     * Opens the page whose title is titleRes (home_settings_name_3 blacklist, _4 feedback, _5 about)
     * over the list.
     */
    public void fragmentTo(int titleRes) {
        Fragment page;
        switch (titleRes) {
            case R.string.home_settings_name_3:
                page = new HomeSettingsBlackFragment();
                break;
            case R.string.home_settings_name_4:
                page = new HomeSettingsFeedbackFragment();
                break;
            default:
                page = new HomeSettingsAboutFragment();
                break;
        }
        getFragmentManager().beginTransaction().replace(R.id.fl_settings_container, page).addToBackStack(null).commit();
    }

    /**
     * Back (the key, the toolbar arrow, or a page done with its work) closes the open page and
     * shows the list again; on the list it closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
