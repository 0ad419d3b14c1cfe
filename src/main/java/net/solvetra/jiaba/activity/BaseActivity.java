package net.solvetra.jiaba.activity;

import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import net.solvetra.jiaba.R;

/**
 * Base of the app's screens: colours the status bar, sets the layout's toolbar (id toolbar) as the action bar, with the
 * screen's own title view inside it, and handles the toolbar's back arrow.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * For screens that draw their own title bar: the status bar takes the title bar's colour.
     */
    protected void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_home_f4d63d));
        }
    }

    /**
     * A toolbar without the back arrow.
     */
    protected void initToolbar() {
        initToolbar(false);
    }

    protected void initToolbar(boolean showBack) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(showBack);
    }

    /**
     * A title set on the screen shows in its title view. (Only a title set with setTitle: the
     * activity's label, which Android also passes to onTitleChanged after onCreate, would
     * overwrite the titles screens put in their title views themselves.)
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
