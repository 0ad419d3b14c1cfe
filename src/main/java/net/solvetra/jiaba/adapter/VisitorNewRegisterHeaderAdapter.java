/*
 * Shows a carousel of avatar URLs five at a time, moving on to the next batch of five every 3000
 * ms through a Handler loop. Before the first tick, batch is -1 and the adapter reports no rows.
 * The last batch may hold fewer than five URLs, and its unused rows are hidden. setList resets the
 * batch and reuses the running loop, and detaching the adapter from its RecyclerView removes the
 * pending tick. Clicks report the row's position within the current batch, from 0 to 4, not the
 * URL's index in the list.
 */
package net.solvetra.jiaba.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.List;

import net.solvetra.cnlib.java.glide.GlideCircleTransform;
import net.solvetra.jiaba.R;

public class VisitorNewRegisterHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Placeholder and error image for every avatar: sex 1 picks the woman image, any other value
     * picks the man image.
     */
    private int defaultHeaderId = 0;

    /**
     * Index of the batch on screen; -1 means nothing has been shown yet.
     */
    private int batch = -1;
    private int batchTotal = 0;

    private Handler handler = null;
    private Runnable runnable = null;

    private List<String> userHeaderUrl;

    public VisitorNewRegisterHeaderAdapter(Context context, List<String> list,int sex) {
        this.context = context;
        userHeaderUrl = list;
        if (1 == sex) {
            defaultHeaderId = R.mipmap.home_header_woman_2;
        } else {
            defaultHeaderId = R.mipmap.home_header_man_2;
        }

        // The first tick is posted at once, so the first batch appears as soon as the main loop
        // runs it.
        initCarousel(true);
    }

    public void setList(List<String> list) {

        userHeaderUrl = list;
        // Resets to batch -1, which shows no rows, without posting a new tick; the already running
        // loop picks up the new list on its next run.
        initCarousel(false);
        notifyDataSetChanged();
    }

    private void initCarousel(boolean isfirst) {
        batch = -1;
        // Number of five-item batches, rounded up: 12 URLs give (11 / 5) + 1 = 3. An empty list
        // gives (-1 / 5) + 1 = 1, because int division truncates toward zero.
        batchTotal = ((userHeaderUrl.size() - 1) / 5) + 1;

        // new Handler() binds to the looper of the thread that builds the adapter, so ticks run on
        // that thread.
        if (handler == null) {
            handler = new Handler();
        }

        // The Runnable is created only once, so setList keeps the existing loop and does not start
        // a second one.
        if (runnable == null) {

            runnable = new Runnable() {
                @Override
                public void run() {
                    // Batch -1 shows no rows, so the first batch after it is inserted, not changed.
                    boolean inserted = batch == -1;
                    batch++;
                    // The batch wraps around; with 3 batches the sequence is -1, 0, 1, 2, 0, 1 and
                    // so on.
                    if (batch >= batchTotal) {
                        batch = 0;
                    }
                    if (inserted) {
                        notifyItemRangeInserted(0, getItemCount());
                    } else {
                        notifyItemRangeChanged(0,getItemCount());
                    }
                    // Reposts itself on the same Handler until the adapter leaves its list
                    // (onDetachedFromRecyclerView).
                    handler.postDelayed(runnable, 3000);
                }
            };
        }
        if (isfirst) {
            handler.post(runnable);
        }
    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // The screen drops the adapter from its list at destroy; the carousel stops with it.
        handler.removeCallbacks(runnable);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_visitor_new_register_header, parent, false);
        return new HeaderViewHolder(v, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Binding is skipped before the first tick, while batch is still -1.
        if (batch >= 0 && batch < batchTotal) {
            HeaderViewHolder mViewHolder = (HeaderViewHolder) holder;

            if(batch == batchTotal - 1){
                // Items in the last batch: 12 URLs give (11 % 5) + 1 = 2, so positions 2 to 4 are
                // hidden in batch 2.
                int lastcount = ((userHeaderUrl.size() - 1) % 5)+1;
                if(position >= lastcount){
                    mViewHolder.headerImageView.setVisibility(View.GONE);
                    return;
                }
            }

            mViewHolder.headerImageView.setVisibility(View.VISIBLE);

            // Maps a row to a list index; batch 2, position 1 loads URL 11.
            int pos = position + batch * 5;
            Glide.with(context).load(userHeaderUrl.get(pos)).placeholder(defaultHeaderId).error(defaultHeaderId)
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(context, R.dimen.x3, R.color.color_home_ebebeb)})
                    .into(mViewHolder.headerImageView);
        }
    }

    @Override
    public int getItemCount() {
        // The count stays at min(size, 5) for every batch, including a partial last one, so each
        // tick updates the same rows and the hidden rows keep their places.
        return batch == -1 ? 0 : userHeaderUrl.size() < 5 ? userHeaderUrl.size() : 5;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onRegisterItemClick(View view, int position);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener mListener;

        ImageView headerImageView;

        /**
         * The listener value is captured here, so setOnItemClickListener has to run before any
         * holder is created.
         */
        public HeaderViewHolder(View itemView, OnItemClickListener mListener) {
            super(itemView);
            this.mListener = mListener;
            headerImageView = (ImageView) itemView.findViewById(R.id.civ_new_register_header);
            headerImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is the row within the current batch; add batch * 5 to get the
            // URL's index.
            mListener.onRegisterItemClick(v, getLayoutPosition());
        }
    }
}
