/*
 * Shows a user's plans as a RecyclerView list, one card per PlanInfo with type text, creation
 * date, a formatted info line, optional content and a nested three-column photo grid. The list can
 * be replaced, appended to or prepended to, and appends and prepends announce only the inserted
 * range. The button on each card branches on the count from getHas_people_number(false): with zero
 * it reports an edit request to the registered OnPlanListClickListener, otherwise it opens a group
 * chat through HomeMessageChatActivity. Photo taps go to the same listener, so nothing is reported
 * until setOnAlbumClickListener has been called.
 */
package net.solvetra.jiaba.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.easeui.EaseConstant;
import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.cnlib.android.textview.ExpandableTextView;
import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.utils.DateUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.activity.HomeMessageChatActivity;
import net.solvetra.jiaba.model.PlanInfo;
import net.solvetra.jiaba.model.person.PhotosInfo;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

/**
 * @Describe 用户资料 我的付出
 */

public class HomePersonPlanListAdapter extends RecyclerView.Adapter<HomePersonPlanListAdapter.PlanListViewHolder> {

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    /**
     * Held by reference: the constructor and setList keep the caller's list itself, so addMoreList
     * and addRefreshList change that same list object.
     */
    private List<PlanInfo> list = null;
    /**
     * Receives edit requests and photo-preview taps; stays null until setOnAlbumClickListener is
     * called, and every use checks it for null first.
     */
    private OnPlanListClickListener listener = null;

    public HomePersonPlanListAdapter(Context context, List<PlanInfo> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setOnAlbumClickListener(OnPlanListClickListener listener) {
        this.listener = listener;
    }

    /**
     * 给列表添加更多元素
     */
    public void addMoreList(List<PlanInfo> l) {
        if (list == null) {
            list = new ArrayList<>();
        }

        // New rows start at the old size; with 10 rows and 5 added, rows 10 to 14 are announced as
        // inserted. l must not be null because its size is read.
        int start = list.size();
        list.addAll(l);
        notifyItemRangeInserted(start, l.size());
    }

    /**
     * 给列表添加刷新元素
     */
    public void addRefreshList(List<PlanInfo> l) {
        if (list == null) {
            list = new ArrayList<>();
        }

        // New items go to the front, so existing rows shift down by l.size(); inserting 3 moves
        // the old row 0 to position 3.
        list.addAll(0, l);
        notifyItemRangeInserted(0, l.size());
    }

    /**
     * 给列表重新设置元素
     */
    public void setList(List<PlanInfo> l) {
        // Replaces the list without copying and redraws every row.
        this.list = l;
        notifyDataSetChanged();
    }

    @Override
    public PlanListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_home_person_plan_list, null);
        return new PlanListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PlanListViewHolder holder, final int position) {
        final PlanInfo info = list.get(position);
        holder.mTypeCostTv.setText(info.getType_text() + " " + info.getTreat_type_text());
        holder.mCreateTv.setText(DateUtil.formatYYYYMMDD(DateUtil.parse10Stamp(info.getCreate_time())));
        String text = mContext.getResources().getString(R.string.home_person_plan_list_infos);
        // The format string gets, in order, the address, the start time as month, day, weekday and
        // hour:minute, the treat type text, the people count and that count halved twice; halving
        // is integer division, so 5 people give 2 and 2.
        holder.mInfosTv.setText(StringUtil.format(text, info.getAddress(), DateUtil.formatToStr(DateUtil.parse10Stamp(info.getStart_time()), "MM月dd日 E HH:mm"), info.getTreat_type_text(), info.getPeople_number(), (info.getPeople_number() / 2), (info.getPeople_number() / 2)));
        // The content view is hidden when the plan has no content, so a recycled row does not keep
        // the previous plan's text.
        if (!StringUtil.isEmpty(info.getContent())) {
            holder.mContentTv.setVisibility(View.VISIBLE);
            holder.mContentTv.setText(info.getContent());
        } else {
            holder.mContentTv.setVisibility(View.GONE);
        }

        // Zero leads to editing the plan; any other count is shown in the button text and leads to
        // the plan's group chat.
        if (info.getHas_people_number(false) == 0) {
            holder.mHasBtn.setEnabled(true);
            holder.mHasBtn.setText(R.string.home_person_plan_list_none);
            // 去编辑计划
            holder.mHasBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it stays right after items are
                    // inserted above this row.
                    toEdit(holder.getAdapterPosition(), info);
                }
            });
        } else {
            holder.mHasBtn.setEnabled(true);
            String text2 = mContext.getResources().getString(R.string.home_person_plan_list_has);
            holder.mHasBtn.setText(StringUtil.format(text2, info.getHas_people_number(false)));
            // 去群聊
            holder.mHasBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chat title is the type text, the treat type text, a space, then the
                    // plan's aid.
                    toGroupChat(info.getGroupid(), info.getType_text() + info.getTreat_type_text() + " " + info.getAid());
                }
            });
        }

        // Each PhotosInfo is converted to a PhotoModel for the inner grid adapter that this holder
        // owns.
        if (!StringUtil.isEmpty(info.getPhotos())) {
            // 图片链接
            ArrayList<PhotoModel> photos = new ArrayList<>();
            for (PhotosInfo p : info.getPhotos()) {
                photos.add(p.changeToPhotoModel());
            }
            holder.adapter.setList(photos);
            // 图片监听器
            holder.adapter.setOnAlbumClickListener(new HomeAlbumAddAdapter.OnAlbumClickListener() {

                @Override
                public void onAddClick(View v, int num) {

                }

                @Override
                public void onPreviewClick(View v, int position) {
                    if (listener != null) {
                        // Passes the inner adapter's current list, not the local copy photos, so
                        // the preview sees whatever the inner adapter holds when tapped.
                        listener.onAlbumItemClick(v, holder.adapter.getList(), position);
                    }
                }
            });
        } else {
            // Clearing the inner list keeps a recycled holder from showing the previous plan's
            // photos.
            holder.adapter.setList(null);
        }
    }

    @Override
    public int getItemCount() {
        return StringUtil.getCount(list);
    }

    /**
     * onPlanEdit gets the adapter position and the plan; onAlbumItemClick gets the tapped view,
     * the photo list and the tapped photo's index within it.
     */
    public interface OnPlanListClickListener {
        void onPlanEdit(int position, PlanInfo info);

        void onAlbumItemClick(View v, ArrayList<PhotoModel> photos, int position);
    }

    /* =========================== ViewHolder =====================================*/
    class PlanListViewHolder extends RecyclerView.ViewHolder {

        /* 类型/费用 */
        @InjectView(R.id.tv_type_cost)
        TextView mTypeCostTv = null;

        /* 计划创建时间 */
        @InjectView(R.id.tv_create)
        TextView mCreateTv = null;

        /* 计划信息 地址 时间 人数 */
        @InjectView(R.id.tv_infos)
        TextView mInfosTv = null;

        /* 图片列表 */
        @InjectView(R.id.nrv_photos)
        RecyclerView mPhotesNrv = null;

        /* 已有人数 没有 */
        @InjectView(R.id.btn_has)
        Button mHasBtn = null;

        @InjectView(R.id.etv_content)
        ExpandableTextView mContentTv = null;

        HomeAlbumAddAdapter adapter = null;

        /**
         * Views are injected first, so the photo RecyclerView field is set before the grid layout
         * and inner adapter are attached; one inner adapter is created per holder and reused on
         * every bind.
         */
        public PlanListViewHolder(View itemView) {
            super(itemView);
            EMAnnotationParser.inject(this, itemView);
            mPhotesNrv.setLayoutManager(new GridLayoutManager(mContext, 3));
            adapter = new HomeAlbumAddAdapter(mContext, null, Integer.MAX_VALUE, 3, mContext.getResources().getDimensionPixelOffset(R.dimen.x60), mContext.getResources().getDimensionPixelOffset(R.dimen.x15));
            mPhotesNrv.setAdapter(adapter);
        }
    }

    /* =========================== Action ======================================= */
    private void toGroupChat(String groupId, String groupTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", groupId);
        bundle.putString("ta_nick_name", groupTitle);
        bundle.putString("nick_name", SettingsPreferenceHelper.getIntance().getString("my_info_nickname", ""));
        bundle.putString("header_url", SettingsPreferenceHelper.getIntance().getString("my_info_avatar_url", ""));
        // For a group chat the group id goes under the "userId" key.
        bundle.putInt("chatType", EaseConstant.CHATTYPE_GROUP);
        HomeMessageChatActivity.actionStart(mContext, bundle);
    }

    /**
     * Forwards the edit request only when a listener is registered; otherwise the tap does
     * nothing.
     */
    private void toEdit(int position, PlanInfo planInfo) {
        if (listener != null) {
            listener.onPlanEdit(position, planInfo);
        }
    }
}
