package net.solvetra.jiaba.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the pages hosted by the home, plan and settings screens. The subclass builds its view in
 * onCreateSubView and sets it up in initialize; while it shows, its title (if it has one) is the
 * host's title. A host may keep several pages and hide all but one.
 */
public abstract class HomeBaseFragment extends Fragment {

    /** The page's view, as onCreateSubView built it. */
    protected View mBaseView = null;

    protected abstract View onCreateSubView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initialize();

    /** Whether the page shows the over-scroll glow at its ends. */
    protected abstract boolean isOverSrollShow();

    protected abstract boolean hasOptionsMenu();

    protected abstract String getTitle(Context context);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(hasOptionsMenu());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = onCreateSubView(inflater, container, savedInstanceState);
        mBaseView.setOverScrollMode(isOverSrollShow() ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
        return mBaseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onShown();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onShown();
        }
    }

    /** Called when the page comes into sight: resumed while not hidden, or shown again. */
    protected void onShown() {
        String title = getTitle(getActivity());
        if (title != null) {
            getActivity().setTitle(title);
        }
    }
}
