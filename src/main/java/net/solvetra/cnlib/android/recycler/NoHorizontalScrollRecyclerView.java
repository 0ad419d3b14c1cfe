package net.solvetra.cnlib.android.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A RecyclerView the user cannot drag sideways: it neither intercepts nor consumes touch
 * moves, so its items still get their taps and a parent keeps its own (vertical) scrolling.
 * The adapter and code still decide what it shows.
 */
public class NoHorizontalScrollRecyclerView extends RecyclerView {

    public NoHorizontalScrollRecyclerView(Context context) {
        super(context);
    }

    public NoHorizontalScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoHorizontalScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }
}
