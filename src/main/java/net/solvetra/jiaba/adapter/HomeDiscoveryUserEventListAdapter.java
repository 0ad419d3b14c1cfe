/*
 * Binds a RecyclerView of plan entries, each row showing the type and treatment text, the creation
 * date, a formatted info line, optional content, a joined-count button, a join label and a nested
 * three-column photo grid. The adapter keeps the caller's list by reference. addMoreList appends
 * to it, addRefreshList prepends to it and setList replaces it. The position accessors read that
 * same list so a click handler can look up the clicked row. Taps on the join label go to
 * OnItemClickListener with the layout position, and photo preview taps in the nested grid go to
 * OnAlbumItemClickListener with that grid's photo list.
 */
package net.solvetra.jiaba.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.cnlib.android.textview.ExpandableTextView;
import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.utils.DateUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.model.PlanInfo;
import net.solvetra.jiaba.model.person.PhotosInfo;

/**
 * 个人活动相册列表
 */
public class HomeDiscoveryUserEventListAdapter extends RecyclerView.Adapter<HomeDiscoveryUserEventListAdapter.PlanListViewHolder> {

    private Context mContext = null;
    private LayoutInflater mInflater = null;

    /**
     * Holds the list given to the constructor or to setList; the add methods create an empty
     * ArrayList first when it is null.
     */
    private List<PlanInfo> list = null;

    private OnAlbumItemClickListener listener = null;
    private OnItemClickListener mOnItemClickListener = null;

    public HomeDiscoveryUserEventListAdapter(Context context, List<PlanInfo> list){
        super();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.list = list;
    }

    public void setOnAlbumClickListener(OnAlbumItemClickListener listener){this.listener = listener;}

    public void setOnItemClickListener(OnItemClickListener listener){mOnItemClickListener = listener;}

    /**
     * Appends after the current end and notifies only the new range, so with 10 rows and 5 new
     * ones this calls notifyItemRangeInserted(10, 5); the added items go into the held list
     * itself.
     */
    public void addMoreList(List<PlanInfo> list){
        if(this.list == null) this.list = new ArrayList<PlanInfo>();
        int start = this.list.size();
        this.list.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Inserts at index 0, so every existing row shifts down by list.size() and only the new top
     * range is announced.
     */
    public void addRefreshList(List<PlanInfo> list){
        if(this.list == null) this.list = new ArrayList<PlanInfo>();
        this.list.addAll(0, list);
        notifyItemRangeInserted(0, list.size());
    }

    /**
     * Replaces the reference and rebinds everything, because the old and new lists have no known
     * relation.
     */
    public void setList(List<PlanInfo> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public PlanListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_home_discovery_user_event_list, parent, false);
        return new PlanListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PlanListViewHolder holder, int position) {
        final PlanInfo info = list.get(position);

        holder.mTypeCostTv.setText(info.getType_text()+" "+info.getTreat_type_text());
        holder.mCreateTv.setText(DateUtil.formatYYYYMMDD(DateUtil.parse10Stamp(info.getCreate_time())));

        String infos = mContext.getResources().getString(R.string.home_person_plan_list_infos);
        // The people count is passed twice after integer division by 2, so a count of 5 fills both
        // of those placeholders with 2.
        holder.mInfosTv.setText(StringUtil.format(infos, info.getAddress(), DateUtil.formatToStr(DateUtil.parse10Stamp(info.getStart_time()), "MM月dd日 E HH:mm"), info.getTreat_type_text(), info.getPeople_number(), info.getPeople_number()/2, info.getPeople_number()/2));

        // The content view is set to GONE when the content is empty, so a recycled holder does not
        // show the previous row's text.
        if(!StringUtil.isEmpty(info.getContent())){
            holder.mContentTv.setVisibility(View.VISIBLE);
            holder.mContentTv.setText(info.getContent());
        }else{
            holder.mContentTv.setVisibility(View.GONE);
        }
        String has = mContext.getResources().getString(R.string.ta_plan_list_has);
        holder.mHasBtn.setText(StringUtil.format(has, info.getHas_people_number(true)));

        // Only a has_join of exactly 1 shows "群聊"; every other value shows "报名".
        if (info.getHas_join()==1) {
            holder.joinEventTv.setText("群聊");
        } else {
            holder.joinEventTv.setText("报名");
        }



        // When the row has photos, each PhotosInfo is converted to a PhotoModel and the nested
        // grid gets a new list for this row.
        if(!StringUtil.isEmpty(info.getPhotos())) {
            ArrayList<PhotoModel> photos = new ArrayList<>();
            for (PhotosInfo p : info.getPhotos()) {
                photos.add(p.changeToPhotoModel());
            }
            holder.adapter.setList(photos);
            // The callback is set again on each bind and reads holder.adapter.getList() at tap
            // time, so it reports the photos bound to the tapped row; onAddClick does nothing
            // here.
            holder.adapter.setOnAlbumClickListener(new HomeAlbumAddAdapter.OnAlbumClickListener() {
                @Override
                public void onAddClick(View view, int num) {

                }

                @Override
                public void onPreviewClick(View view, int position) {
                    if (HomeDiscoveryUserEventListAdapter.this.listener != null) {
                        listener.onAlbumItemClick(view, holder.adapter.getList(), position);
                    }
                }
            });
        }else{
            // Clears the nested grid so a recycled holder does not keep the previous row's photos.
            holder.adapter.setList(null);
        }
    }

    @Override
    public int getItemCount() {
        return StringUtil.getCount(list);
    }

    public int getHasJoin(int position) {
        return list.get(position).getHas_join();
    }
    public int getAid(int position) {
        return list.get(position).getAid();
    }

    public String getGroupid(int position) {
        return list.get(position).getGroupid();
    }

    /**
     * Builds the same "type treatment" text that onBindViewHolder puts into mTypeCostTv.
     */
    public String getGroupTitle(int position){

        return list.get(position).getType_text()+" "+ list.get(position).getTreat_type_text();
    }

    public interface OnAlbumItemClickListener{

        void onAlbumItemClick(View view, ArrayList<PhotoModel> list, int position);

    }

    public PlanInfo getPlanInfo(int position){return list.get(position);}

    class PlanListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @InjectView(R.id.tv_type_cost)
        TextView mTypeCostTv = null;
        @InjectView(R.id.tv_create)
        TextView mCreateTv = null;
        @InjectView(R.id.tv_infos)
        TextView mInfosTv = null;
        @InjectView(R.id.nrv_photos)
        RecyclerView mPhotesNrv = null;
        @InjectView(R.id.btn_has)
        Button mHasBtn = null;
        @InjectView(R.id.etv_content)
        ExpandableTextView mContentTv = null;
        @InjectView(R.id.tv_join_event)
        TextView joinEventTv;

        HomeAlbumAddAdapter adapter = null;

        /**
         * The views are filled by annotation injection, and the nested grid and its adapter are
         * created once per holder and reused on every bind.
         */
        public PlanListViewHolder(View itemView) {
            super(itemView);
            EMAnnotationParser.inject(this, itemView);

            mPhotesNrv.setLayoutManager(new GridLayoutManager(mContext, 3));
            // Each holder owns its own HomeAlbumAddAdapter, which starts with a null list and is
            // filled in onBindViewHolder.
            mPhotesNrv.setAdapter(adapter = new HomeAlbumAddAdapter(mContext, null, Integer.MAX_VALUE, 3, mContext.getResources().getDimensionPixelOffset(R.dimen.x60), mContext.getResources().getDimensionPixelOffset(R.dimen.x15)));
            joinEventTv.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read when the tap happens, so it matches the row's current place in
            // the list.
            mOnItemClickListener.onItemClick(view, this.getLayoutPosition());
        }
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }
}
