/*
 * Builds the settings menu from a JSON array in a raw resource, parsed with Gson into
 * MenuSettingsInfo items and sorted once in the constructor. Each item's type picks its row layout
 * and holder: 0 is a switch row bound to a boolean preference, 2 shows a summary filled from the
 * listener's cache size, and 1 and 3 are plain clickable rows. Clicks and switch changes go out
 * through OnItemSettingListener with the item's tag, and the adapter writes no preference itself.
 * The list is assigned only in the constructor, so positions captured during binding do not shift.
 */
package net.solvetra.jiaba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.model.person.MenuSettingsInfo;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

/**
 * @Describe 设置界面 列表
 */

public class HomeSettingsAdapter extends RecyclerView.Adapter<HomeSettingsAdapter.BaseSettingsViewHolder> {

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    /**
     * Menu items in sorted order; null when reading the raw resource throws IOException.
     */
    private List<MenuSettingsInfo> list = null;
    private OnItemSettingListener listener = null;

    public HomeSettingsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        InputStream is = null;
        try {
            is = context.getResources().openRawResource(R.raw.menu_setting);
            // The buffer is sized from available() and filled by a single read call, then decoded
            // as UTF-8 JSON.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            String json = new String(buffer, "utf-8");
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type, so Gson builds MenuSettingsInfo
            // objects rather than generic maps.
            list = gson.fromJson(json, new TypeToken<List<MenuSettingsInfo>>(){}.getType());

            // Sorting uses the natural order MenuSettingsInfo defines through Comparable, so
            // display order comes from that ordering rather than from the file's order.
            Collections.sort(list);
        } catch (IOException e) {
            list = null;
        } finally {
            // The stream is closed whether parsing succeeded or failed; a failure while closing is
            // only printed.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads the menu through the main constructor first, then registers the listener.
     */
    public HomeSettingsAdapter(Context context, OnItemSettingListener listener) {
        this(context);
        setOnItemSettingListener(listener);
    }

    public void setOnItemSettingListener(OnItemSettingListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseSettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        BaseSettingsViewHolder viewHolder = null;
        // viewType is the item's _type from getItemViewType; types 1 and 3 share the same layout,
        // the base holder and the same binding.
        switch (viewType) {
            case 0:
                v = mInflater.inflate(R.layout.item_home_settings_1, parent, false);
                viewHolder = new SettingsViewHolder(v);
                break;
            case 1:
                v = mInflater.inflate(R.layout.item_home_settings_2, parent, false);
                viewHolder = new BaseSettingsViewHolder(v);
                break;
            case 2:
                v = mInflater.inflate(R.layout.item_home_settings_3, parent, false);
                viewHolder = new SettingsViewHolder2(v);
                break;
            case 3:
                v = mInflater.inflate(R.layout.item_home_settings_2, parent, false);
                viewHolder = new BaseSettingsViewHolder(v);
                break;
            // An unknown type is only logged.
            default:
                LogUtil.e(MenuSettingsInfo.class.getName(), "menu_setting.json 设置列表配置错误：" + viewType + "类型不存在");
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseSettingsViewHolder holder, int position) {
        // 基类元素
        final MenuSettingsInfo item = list.get(position);
        holder.mNameTv.setText(item.get_name());
        // The last row's divider is made invisible rather than gone, so the row keeps its layout
        // space; with 5 items only position 4 hides it.
        holder.mDividerV.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);

        // 子类元素
        switch (getItemViewType(position)) {
            case 0:
                // 功能
                final SettingsViewHolder switchHolder = (SettingsViewHolder) holder;
                // 默认值: set before the listener is attached, so showing it sends no change
                switchHolder.mOnoffScbtn.setOnCheckedChangeListener(null);
                // The value is read under the item's preference name, defaults to true when
                // nothing is saved, and is cast to boolean.
                boolean onoff = (boolean) SettingsPreferenceHelper.getIntance().getParam(item.get_preferenceNames(), true);
                switchHolder.mOnoffScbtn.setChecked(onoff);
                // 开关控件
                switchHolder.mOnoffScbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (listener != null) {
                            // Reports the preference name, the switch's new state and true as the
                            // default value; saving the change is left to the listener.
                            listener.onSwitchChanged(item.get_preferenceNames(), switchHolder.mOnoffScbtn.isChecked(), true);
                        }
                    }
                });
                // 功能点击
                switchHolder.mItemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The switch is passed as the extra view, together with the row view,
                            // its position and the item's tag.
                            listener.onItemClicked(switchHolder.mItemV, switchHolder.mOnoffScbtn, position, item.get_tag());
                        }
                    }
                });
                break;

            case 1:
                holder.mItemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Plain rows pass no extra view.
                            listener.onItemClicked(holder.mItemV, null, position, item.get_tag());
                        }
                    }
                });
                break;

            case 2:
                // 缓存
                final SettingsViewHolder2 cacheHolder = (SettingsViewHolder2) holder;
                String size = null;
                // Without a listener, or when it returns null, the summary is set to empty text.
                if (listener != null) {
                    size = listener.getCacheSize();
                }
                cacheHolder.mSummaryTv.setText(size == null ? "" : size);

                // 功能点击
                cacheHolder.mItemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The summary TextView is passed as the extra view.
                            listener.onItemClicked(cacheHolder.mItemV, cacheHolder.mSummaryTv, position, item.get_tag());
                        }
                    }
                });
                break;

            case 3:
                holder.mItemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClicked(holder.mItemV, null, position, item.get_tag());
                        }
                    }
                });
                break;

            default:
                LogUtil.e(MenuSettingsInfo.class.getName(), "menu_setting.json 设置列表配置错误：" + getItemViewType(position) + "类型不存在");
                break;
        }

    }

    @Override
    public int getItemCount() {
        return StringUtil.getCount(list);
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).get_type();
    }

    /**
     * Row clicks, switch changes, and getCacheSize, which supplies the cache row's summary text
     * each time that row is bound.
     */
    public interface OnItemSettingListener {
        void onItemClicked(View item, View extra, int position, int tag);

        void onSwitchChanged(String preferencename, boolean ischecked, boolean defvalue);

        String getCacheSize();
    }

    /* ======================== ViewHolder ===========================================*/
    class BaseSettingsViewHolder extends RecyclerView.ViewHolder {
        View mItemV = null;
        TextView mNameTv = null;
        View mDividerV = null;

        public BaseSettingsViewHolder(View itemView) {
            super(itemView);
            mItemV = itemView;
            mNameTv = (TextView) itemView.findViewById(R.id.tv_name);
            mDividerV = itemView.findViewById(R.id.v_divider);
        }
    }

    /**
     * Adds the switch used by type 0 rows.
     */
    class SettingsViewHolder extends BaseSettingsViewHolder {

        SwitchCompat mOnoffScbtn = null;

        public SettingsViewHolder(View itemView) {
            super(itemView);
            mOnoffScbtn = (SwitchCompat) itemView.findViewById(R.id.scbtn_onoff);
        }
    }

    /**
     * Adds the summary text used by type 2 rows.
     */
    class SettingsViewHolder2 extends BaseSettingsViewHolder {

        TextView mSummaryTv = null;

        public SettingsViewHolder2(View itemView) {
            super(itemView);
            mSummaryTv = (TextView) itemView.findViewById(R.id.tv_summary);
        }
    }
}
