/*
 * Adapts a data list to a RecyclerView and, when the user scrolls to the bottom, appends one
 * footer row at index mTs.size() that shows a spinner and a rotating message. A scroll listener
 * added by setOnLoadingListener starts each load: it inserts the footer, sets mIsLoading and calls
 * OnLoadingListener.loading(). The caller ends that load with setLoadingComplete, setLoadingNoMore
 * or setLoadingError. The flags mIsLoading, isShowFoot, mFirstEnter and isCodeScroll are shared
 * between the listener and the public methods. The layout manager must be set before construction
 * so that grid and staggered footers can span the full row.
 */
package net.solvetra.cnlib.android.recycler.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.jiaba.R;

/**
 * Subclasses build and bind only the data rows; this class handles the footer row.
 */
public abstract class BaseLoadingAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "BaseLoadingAdapter";

    // 正在加载
    public boolean mIsLoading = false;
    // 首次进入
    private boolean mFirstEnter = true;

    private RecyclerView mRecyclerView;

    // 是否显示加载菊花
    private boolean isShowFoot;

    private List<T> mTs;

    // 区别加载项
    protected static final int TYPE_LOADING_ITEM = 999;

    private OnLoadingListener mOnLoadingListener;

    /**
     * Holds only the most recently inflated footer holder and stays null until the footer is first
     * created, so setLoadingNoMore and setLoadingError do not touch the views before then.
     */
    private LoadingViewHolder mLoadingViewHolder;

    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;

    // 代码滚动
    private boolean isCodeScroll = false;

    public BaseLoadingAdapter(RecyclerView recyclerView, List<T> ts) {
        isShowFoot = false;
        mTs = ts;
        mRecyclerView = recyclerView;
        setSpanCount(recyclerView);
    }

    /**
     * The scroll listener is attached only here, so without this call no automatic loading
     * happens.
     */
    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        setScrollListener(mRecyclerView);
        mOnLoadingListener = onLoadingListener;
    }

    public void setLoadingComplete() {
        if (isShowFoot) {
            reset();
        }
    }

    /**
     * isShowFoot stays true, which makes onScrolled return early, so no further load starts until
     * reset is called.
     */
    public void setLoadingNoMore() {
        mIsLoading = false;
        if (mLoadingViewHolder != null) {
            mLoadingViewHolder.progressBar.setVisibility(View.GONE);
            mLoadingViewHolder.tvLoading.setText("已加载全部数据");
        }
    }

    /**
     * The footer sits after the last data item. For example, with 20 items the footer is at 20;
     * after addList of 10 items it is at 30, so this removes index 30. Setting mFirstEnter means
     * the next scroll event cannot immediately start another load.
     */
    public void reset() {
        mFirstEnter = true;
        mIsLoading = false;
        isShowFoot = false;
        notifyItemRemoved(mTs.size());
    }

    public void setLoadingError() {
        if (mLoadingViewHolder != null) {
            mIsLoading = false;
            mLoadingViewHolder.progressBar.setVisibility(View.GONE);
            mLoadingViewHolder.tvLoading.setText("加载失败，点击重新加载");
            // Tapping the message retries: the spinner and loading state return and the listener
            // is called again.
            mLoadingViewHolder.tvLoading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnLoadingListener != null) {
                        mIsLoading = true;
                        mLoadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                        mLoadingViewHolder.tvLoading.setText(getOneSoul());
                        mOnLoadingListener.loading();
                    }
                }
            });
        }
    }

    /**
     * 是否还能向下滚动
     */
    private boolean canScrollDown(RecyclerView recyclerView) {
        // Direction 1 checks whether the view can still scroll towards the end, i.e. downwards.
        return ViewCompat.canScrollVertically(recyclerView, 1);
    }

    private void setSpanCount(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            LogUtil.e(TAG, "LayoutManager 为空,请先设置 recycleView.setLayoutManager(...)");
        }
        // With span count 3, the footer takes all 3 spans, and every other row takes 1.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_LOADING_ITEM ? gridLayoutManager
                            .getSpanCount() : 1;
                }
            });
        }

        // Kept so that onBindViewHolder can give the footer a full-span layout.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            mStaggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
        }
    }

    /**
     * 显示加载菊花
     */
    private void notifyLoading() {
        // The guard keeps the footer from being inserted twice.
        if (!isShowFoot) {
            isShowFoot = true;
            notifyItemInserted(mTs.size());
        }
    }

    /**
     * 滚动监听
     */
    private void setScrollListener(RecyclerView recyclerView) {
        if (recyclerView == null) {
            LogUtil.e(TAG, "recycleView 为空");
        } else {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled( RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Skips exactly one event, the one caused by remove, and then resumes normal
                    // checks.
                    if (isCodeScroll) {
                        isCodeScroll = false;
                        return;
                    }
                    if (!canScrollDown(recyclerView) ) {
                        if (isShowFoot) {
                            return;
                        }
                        // A load starts only at the bottom, with no footer shown, no load in
                        // progress and after the first scroll event.
                        if (!mIsLoading && !mFirstEnter) {
                            notifyLoading();
                            mIsLoading = true;
                            if (mLoadingViewHolder != null) {
                                mLoadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                                mLoadingViewHolder.tvLoading.setText(getOneSoul());
                            }
                            if (mOnLoadingListener != null) {
                                mOnLoadingListener.loading();
                            }
                        }
                    }
                    // The first event after construction or reset, such as the initial layout pass
                    // on a short list, only clears this flag.
                    if(mFirstEnter){
                        mFirstEnter = false;
                    }
                }
            });
        }
    }

    String[] souls = null;
    int soul_index = 0;

    /**
     * Loads the string array once, then returns the entries in turn and wraps around. For a length
     * of 3, the indices go 0, 1, 2, 0.
     */
    private String getOneSoul(){
        if(souls == null){
            souls = mRecyclerView.getContext().getResources().getStringArray(R.array.soul_soother);
        }

        String soul = souls[soul_index];

        soul_index++;
        if(soul_index == souls.length)
            soul_index = 0;

        return soul;
    }


    @Override
    public int getItemViewType(int position) {
        // Only the position just past the data can be the footer; it is reached only while
        // isShowFoot adds that row to the count.
        return position == mTs.size() ? TYPE_LOADING_ITEM : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_LOADING_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.recyclerview_loading_foot, parent, false);
            // Footer views such as the text and spinner are changed later through this saved
            // reference.
            mLoadingViewHolder = new LoadingViewHolder(view);
            viewHolder = mLoadingViewHolder;
        } else {
            viewHolder = onCreateNormalViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == TYPE_LOADING_ITEM) {

            if (mStaggeredGridLayoutManager != null) {

                // In a staggered grid, the footer gets new layout params with full span so that it
                // stretches across all columns.
                StaggeredGridLayoutManager.LayoutParams layoutParams =
                        new StaggeredGridLayoutManager.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                mLoadingViewHolder.llyLoading.setLayoutParams(layoutParams);
            }

        } else {
            onBindNormalViewHolder(holder, position);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 rows, and the footer adds one more.
        int i = mTs == null ? 0 : mTs.size();
        return isShowFoot ? ++i : i;
    }

    /**
     * 抽象方法,子类实现后,创建 ViewHolder
     */
    public abstract RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType);

    /**
     * 抽象方法,子类实现后,绑定 ViewHolder
     */
    public abstract void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position);

    public List<T> getList() {
        return mTs;
    }

    public void setList(List<T> mTs) {
        this.mTs = mTs;
        notifyDataSetChanged();
    }

    public void addList(List<T> l){
        if (l == null || l.size()==0) return;
        if (mTs == null){
            mTs = new ArrayList<>();
        }
        mTs.addAll(l);
        // The range begins at the old size. For example, with 20 existing items plus 5 new ones,
        // it notifies positions 20 to 24.
        notifyItemRangeInserted(mTs.size()-l.size(), l.size());
    }

    public void remove(T t){
        if(mTs == null || !mTs.contains(t))return;
        // The index is taken while the item is still in the list. indexOf and remove both act on
        // the first equal element.
        isCodeScroll = true;
        notifyItemRemoved(mTs.indexOf(t));
        mTs.remove(t);
    }

    public void remove(int position){
        if (mTs == null || position>=mTs.size()) return;
        mTs.remove(position);
        isCodeScroll = true;
        notifyItemRemoved(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an id changes whenever rows before it are inserted or
        // removed.
        return position;
    }

    /**
     * 加载更多 回调
     */
    public interface OnLoadingListener {
        void loading();
    }

    /**
     * An inner class, so its constructor can call getOneSoul to set the first message.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;
        public TextView tvLoading;
        public LinearLayout llyLoading;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_loading);
            tvLoading = (TextView) itemView.findViewById(R.id.tv_loading);
            tvLoading.setText(getOneSoul());
            llyLoading = (LinearLayout) itemView.findViewById(R.id.lly_loading);
        }
    }
}
