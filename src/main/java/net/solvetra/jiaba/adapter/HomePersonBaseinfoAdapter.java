/*
 * Shows the personal base-info menu rows, read from a bundled JSON resource, and fills each row
 * with the value stored in preferences under that row's key. The constructor parses and sorts the
 * rows once. onBindViewHolder reads the stored value again on every bind, adds a unit suffix for
 * two tags, picks a hint, and passes clicks to the listener. valueChanged keeps a map of edits
 * that differ from what preferences hold, and callers read that map through getChangedValues.
 */
package net.solvetra.jiaba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.model.person.MenuPersonBaseInfo;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

public class HomePersonBaseinfoAdapter extends RecyclerView.Adapter<HomePersonBaseinfoAdapter.ItemViewHolder> {
    private Context mContext = null;
    private LayoutInflater inflater = null;
    private OnItemClickListener listener = null;

    private List<MenuPersonBaseInfo> list = null;
    /**
     * Pending edits keyed by preference name. A key stays here only while its new value differs
     * from the stored one.
     */
    private Map<String, String> changedValues = new HashMap<String, String>();

    public HomePersonBaseinfoAdapter(Context context) {
        super();
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(R.raw.menu_base_info_person);
            // available() sets the buffer size, and one read fills it with the whole resource,
            // which is then decoded as UTF-8 JSON.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String json = new String(buffer, "utf-8");
            Gson gson = new Gson();
            this.list = gson.fromJson(json, new TypeToken<List<MenuPersonBaseInfo>>(){}.getType());
            // Rows are shown in the ordering defined by MenuPersonBaseInfo, not in file order.
            Collections.sort(this.list);
        } catch (IOException e) {
            // A read failure leaves the adapter with no row list. The item count then comes from
            // StringUtil.getCount on null.
            this.list = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the one-argument constructor first, so the resource is parsed before the listener is
     * attached.
     */
    public HomePersonBaseinfoAdapter(Context context, OnItemClickListener listener) {
        this(context);
        this.setOnItemClickListener(listener);
    }

    public Map<String, String> getChangedValues() {
        return changedValues;
    }

    /**
     * Compares against the stored preference, which defaults to "". Example: if "170" is stored,
     * newvalue "175" records key→"175", and a later call with "170" drops that entry again.
     */
    public void valueChanged(String key, String newvalue) {
        String oldvalue = SettingsPreferenceHelper.getIntance().getString(key, "");
        if (oldvalue.equals(newvalue)) {
            if (changedValues.containsKey(key)) {
                changedValues.remove(key);
            }
        } else {
            changedValues.put(key, newvalue);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        TextView mNameTv;
        TextView mResultTv;
        View mArrowV;
        View mDividerV;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.mNameTv = (TextView) itemView.findViewById(R.id.tv_name);
            this.mResultTv = (TextView) itemView.findViewById(R.id.tv_result);
            this.mArrowV = itemView.findViewById(R.id.tv_arrow);
            this.mDividerV = itemView.findViewById(R.id.v_divider);
        }
    }

    @Override
    public HomePersonBaseinfoAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_home_person_baseinfo, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final HomePersonBaseinfoAdapter.ItemViewHolder holder, int position) {
        final MenuPersonBaseInfo item = list.get(position);
        holder.mNameTv.setText(item.get_name());

        // The hint is reset because holders are recycled. Each branch below sets its own hint.
        holder.mResultTv.setHint("");
        String value = SettingsPreferenceHelper.getIntance().getString(item.get_preferenceNames(), "");
        // Example: a stored "170" shows as "170cm", and "170cm" is left unchanged. An empty value
        // gets no suffix, so the hint shows instead.
        if (115 == item.get_tag()) { // height, shown in cm
            if (!StringUtil.isEmpty(value) && !value.endsWith("cm")) {
                value = value + "cm";
            }

            holder.mResultTv.setHint(mContext.getResources().getString(R.string.home_hint_input) + item.get_name());
        } else if (119 == item.get_tag()) { // income, shown with the money unit
            // The income unit string is appended only to a non-empty value that does not already
            // end with it.
            if (!StringUtil.isEmpty(value)) {
                String moneyunit = mContext.getResources().getString(R.string.home_person_baseinfo_income_unit);
                if (!value.endsWith(moneyunit)) {
                    value = value + moneyunit;
                }
            }

            holder.mResultTv.setHint(mContext.getResources().getString(R.string.home_hint_input) + item.get_name());
        } else if (111 == item.get_tag()) {
            holder.mResultTv.setHint(R.string.home_person_alert_hint_nikename);
        } else if (113 == item.get_tag()) {
            holder.mResultTv.setHint(R.string.home_hint_nothing);
        } else {
            holder.mResultTv.setHint(mContext.getResources().getString(R.string.home_hint_input) + item.get_name());
        }

        // Only the displayed text carries the unit. The stored preference is not touched here.
        holder.mResultTv.setText(value);

        // The listener receives the result TextView so it can update the shown value in place.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.mResultTv, item);
                }
            }
        });

        // Type 4 rows hide the arrow with INVISIBLE, which keeps its space so all rows stay
        // aligned.
        if (4 == item.get_type()) {
            if (holder.mArrowV.getVisibility() != View.INVISIBLE) {
                holder.mArrowV.setVisibility(View.INVISIBLE);
            }
        } else {
            if (holder.mArrowV.getVisibility() != View.VISIBLE) {
                holder.mArrowV.setVisibility(View.VISIBLE);
            }
        }

        // Only the last row hides its divider. For example, with 5 rows, position 4 gets
        // INVISIBLE.
        holder.mDividerV.setVisibility(position != getItemCount() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return StringUtil.getCount(list);
    }

    public interface OnItemClickListener {
        void onItemClick(TextView textView, MenuPersonBaseInfo item);
    }
}
