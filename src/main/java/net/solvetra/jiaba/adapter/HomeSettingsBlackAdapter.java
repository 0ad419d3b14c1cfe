/*
 * Lists blacklisted users on top of BaseLoadingAdapter, which holds the list; each row shows a
 * round avatar, nickname, age and block time. A checkbox mode, switched with isCheckedBoxShow,
 * lets rows be ticked, and the adapter keeps a running selectedCount that it reports to
 * OnItemDeleteListener on every change. removeOneItem deletes through the base class and then
 * reports the new item count. Each BlacksInfo's checked flag holds the tick, so recycled rows
 * restore their state from the data.
 */
package net.solvetra.jiaba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.solvetra.cnlib.android.recycler.adapter.BaseLoadingAdapter;
import net.solvetra.cnlib.java.glide.GlideCircleTransform;
import net.solvetra.cnlib.java.utils.DateUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.model.person.BlacksInfo;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

/**
 * @Describe 设置界面 黑名单
 */

public class HomeSettingsBlackAdapter extends BaseLoadingAdapter<BlacksInfo> {

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private OnItemDeleteListener listener = null;
    /**
     * Whether rows show checkboxes and treat a row tap as a toggle.
     */
    private boolean isShowCheckedBox = false;
    /**
     * Ticks since the last mode switch: plus one for each check and minus one for each uncheck.
     */
    private int selectedCount = 0;
    /**
     * One circle transform, built from dimen x3 and a colour resource, shared by every avatar
     * load.
     */
    private GlideCircleTransform transform = null;

    public HomeSettingsBlackAdapter(RecyclerView recyclerView, List<BlacksInfo> list) {
        super(recyclerView, list);
        mContext = recyclerView.getContext();
        mInflater = LayoutInflater.from(mContext);
        transform = new GlideCircleTransform(mContext, R.dimen.x3, R.color.color_home_ebebeb);

        // 通知列表数量变化
        if (listener != null) {
            listener.onListChanged(getItemCount());
        }
    }

    /**
     * 是否显示CheckBox
     * @param isshow
     */
    public void isCheckedBoxShow(boolean isshow) {
        // Switching the checkbox mode resets the selected count; showing the boxes also unchecks
        // every item, so a tick left from an earlier round does not count or get sent.
        this.isShowCheckedBox = isshow;
        this.selectedCount = 0;
        if (isshow) {
            for (BlacksInfo item : getList()) {
                item.setChecked(false);
            }
        }
        // Rebinds only when there are rows; with 3 items, rows 0 to 2 are redrawn to show or hide
        // their boxes.
        if (getList().size() > 0) {
            notifyItemRangeChanged(0, getList().size());
        }
    }

    public void setOnItemDeleteListener(OnItemDeleteListener l) {
        this.listener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_home_settings_black, parent, false);
        return new BlackViewHolder(v);
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final BlacksInfo item = super.getList().get(position);
        final BlackViewHolder viewHolder = (BlackViewHolder) holder;
        // The avatar image depends on the current user's stored gender, which defaults to 1; 2
        // selects home_header_man_2 and every other value home_header_woman_2.
        int sex = SettingsPreferenceHelper.getIntance().getInt("my_info_gender", 1);
        // Without a URL that image itself is loaded; with a URL it serves as both the placeholder
        // and the error image.
        if (StringUtil.isEmpty(item.getAvatar().getUrl())) {
            if (2 == sex) {
                Glide.with(mContext).load(R.mipmap.home_header_man_2).transform(transform).into(viewHolder.mHeaderIv);
            } else {
                Glide.with(mContext).load(R.mipmap.home_header_woman_2).transform(transform).into(viewHolder.mHeaderIv);
            }
        } else {
            if (2 == sex) {
                Glide.with(mContext).load(item.getAvatar().getUrl())
                        .placeholder(R.mipmap.home_header_man_2)
                        .error(R.mipmap.home_header_man_2)
                        .transform(transform).into(viewHolder.mHeaderIv);
            } else {
                Glide.with(mContext).load(item.getAvatar().getUrl())
                        .placeholder(R.mipmap.home_header_woman_2)
                        .error(R.mipmap.home_header_woman_2)
                        .transform(transform).into(viewHolder.mHeaderIv);
            }
        }
        viewHolder.mNameTv.setText(item.getNickname());
        viewHolder.mAgeTv.setText(item.getAge() + "岁");
        // create_time must hold a numeric string: it is parsed with Long.valueOf, passed through
        // parse10Stamp and formatted down to the second.
        viewHolder.mTimeTv.setText("拉黑时间" + DateUtil.formatToStr(DateUtil.parse10Stamp(Long.valueOf(item.getCreate_time()).longValue()), "yyyy-MM-dd HH:mm:ss"));
        viewHolder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckBox 点击
                if (isShowCheckedBox) {
                    // Toggling fires the checkbox listener below, so a row tap and a direct tap on
                    // the box update the count the same way.
                    viewHolder.mSelectedCb.toggle();
                }
            }
        });

        viewHolder.mSelectedCb.setVisibility(isShowCheckedBox ? View.VISIBLE : View.GONE);
        // The item's state is shown before the new listener is attached, so restoring a recycled
        // row's state does not change selectedCount.
        viewHolder.mSelectedCb.setOnCheckedChangeListener(null);
        viewHolder.mSelectedCb.setChecked(item.isChecked());
        viewHolder.mSelectedCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tick is stored on the item so it survives recycling; checking two rows
                // reports 2, and unchecking one of them then reports 1.
                item.setChecked(isChecked);
                if (isChecked) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }

                if (listener != null) {
                    listener.onCheckedChanged(selectedCount);
                }
            }
        });
    }

    /**
     * Removes the row through the base class, then reports the remaining count.
     */
    public void removeOneItem(int position) {
        super.remove(position);

        // 通知列表数量变化
        if (listener != null) {
            listener.onListChanged(getItemCount());
        }
    }

    /* ========================ViewHoler ==================================*/
    class BlackViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mItemView = null;
        ImageView mHeaderIv = null;
        View mDividerV = null;
        TextView mNameTv = null;
        TextView mAgeTv = null;
        TextView mTimeTv = null;
        CheckBox mSelectedCb = null;

        public BlackViewHolder(View itemView) {
            super(itemView);

            mItemView = (RelativeLayout) itemView;
            mHeaderIv = (ImageView) itemView.findViewById(R.id.civ_header);
            mNameTv = (TextView) itemView.findViewById(R.id.tv_name);
            mAgeTv = (TextView) itemView.findViewById(R.id.tv_age);
            mTimeTv = (TextView) itemView.findViewById(R.id.tv_time);
            mSelectedCb = (CheckBox) itemView.findViewById(R.id.cb_selected);
            mDividerV = itemView.findViewById(R.id.v_divider);
        }
    }

    /* ====================== 接口 ====================================*/
    public interface OnItemDeleteListener {
        void onItemDelete(int position, BlacksInfo item);

        void onListChanged(int itemcount);

        void onCheckedChanged(int selectedcount);
    }
}
