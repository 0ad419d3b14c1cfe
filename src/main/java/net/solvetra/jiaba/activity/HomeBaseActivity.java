/*
 * Builds a shared screen of a toolbar over a ScrollView and inflates the subclass's layout into
 * that ScrollView. Subclasses supply the layout, the setup code and the title text. initialize
 * runs after the sub-layout is attached, so its views can be found, and before the title view is
 * looked up.
 */
package net.solvetra.jiaba.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import net.solvetra.jiaba.R;

public abstract class HomeBaseActivity extends BaseActivity {

    @LayoutRes
    protected abstract int getSubLayoutResID();
    protected abstract void initialize();
    protected abstract boolean isOverSrollShow();
    protected abstract String getTitleText();

    private ScrollView mContainerView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * 这里一般有3层。
         * 最底层view主要是相应的布局
         * 中间层主要是scrollview
         * 最上层主要是toolbar
         */
        setContentView(R.layout.activity_home_base);

        mContainerView = (ScrollView) findViewById(R.id.isv_container);
        View mSubView = LayoutInflater.from(this).inflate(getSubLayoutResID(), null);
        if(mSubView != null)
            mContainerView.addView(mSubView);
        initialize();
        // Assigned only after initialize, so setTitle must not be called from initialize.
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        setTitle(getTitleText());
    }

    private TextView mTitleTv = null;

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }


}
