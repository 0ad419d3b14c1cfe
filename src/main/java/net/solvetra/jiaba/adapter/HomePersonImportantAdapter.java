/*
 * Lists the personal "important thing" rows, read and sorted once from a bundled JSON resource.
 * Each row shows its name and an action label. The label's text and color depend on the value
 * stored in preferences under the row's key, and the value is read again on every bind. Clicks on
 * a row go to the listener with the bound position and the row item.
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
import java.util.List;

import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.model.person.MenuPersonImportantsInfo;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

public class HomePersonImportantAdapter extends RecyclerView.Adapter<HomePersonImportantAdapter.ImportantViewHolder> {
    private Context mContext = null;
    private LayoutInflater inflater = null;
    private OnImportantThingItemClickListener listener = null;

    private List<MenuPersonImportantsInfo> list = null;

    /**
     * Index 0 colors the action prompts, and index 1 colors a row that shows its stored value as
     * the label.
     */
    private int[] textColors = new int[]{R.color.color_home_5fb6eb, R.color.color_home_808080};

    public HomePersonImportantAdapter(Context context) {
        super();
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);

        InputStream is = null;
        try {
            is = context.getResources().openRawResource(R.raw.menu_important_thing_person);
            // available() sets the buffer size, and one read fills it before UTF-8 JSON decoding.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String json = new String(buffer, "utf-8");
            Gson gson = new Gson();
            this.list = gson.fromJson(json, new TypeToken<List<MenuPersonImportantsInfo>>() {
            }.getType());
            // Rows appear in the ordering defined by MenuPersonImportantsInfo, not in file order.
            Collections.sort(this.list);
        } catch (IOException e) {
            // After a read failure the adapter has no row list.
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

    public void setOnImportantThingItemClickListener(OnImportantThingItemClickListener listener) {
        this.listener = listener;
    }

    public HomePersonImportantAdapter(Context context, OnImportantThingItemClickListener listener) {
        // Parses the resource through the one-argument constructor before attaching the listener.
        this(context);
        this.setOnImportantThingItemClickListener(listener);
    }

    class ImportantViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        @InjectView(R.id.tv_important_name)
        TextView mNameTv;
        @InjectView(R.id.btn_important_action)
        TextView mActionBtn;
        @InjectView(R.id.v_important_divider)
        View mDividerV;

        @InjectView(R.id.tv_value)
        TextView mValueTv;

        public ImportantViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            EMAnnotationParser.inject(this, itemView);
        }
    }

    @Override
    public ImportantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_home_person_important, parent, false);
        return new ImportantViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ImportantViewHolder holder, final int position) {
        final MenuPersonImportantsInfo item = list.get(position);
        holder.mNameTv.setText(item.get_name());

        // A row without a preference key keeps a null value and is treated like an empty one
        // below.
        String value = null;
        if (null != item.get_preferenceNames()) {
            value = SettingsPreferenceHelper.getIntance().getString(item.get_preferenceNames(), "");
        }

        // The value view is reset on each bind because holders are recycled.
        holder.mValueTv.setVisibility(View.GONE);
        holder.mValueTv.setText("");

        // With no stored value, the row shows its default action in color index 0.
        if (StringUtil.isEmpty(value)) {
            holder.mActionBtn.setText(item.get_action());
            holder.mActionBtn.setTextColor(mContext.getResources().getColor(textColors[0]));
        } else {
            if (3 == item.get_type()) { // 自定义开关
                // For type 3, a stored "1" shows the alternate action. Any other value, such as
                // "0", shows the default action.
                if (value.equals("1")) {
                    holder.mActionBtn.setText(item.get_action_2());
                } else {
                    holder.mActionBtn.setText(item.get_action());
                }

                holder.mActionBtn.setTextColor(mContext.getResources().getColor(textColors[0]));
            } else {
                // For other types with a stored value, the alternate action wins when one is
                // defined. Otherwise the stored value itself becomes the label, in color index 1.
                if (!StringUtil.isEmpty(item.get_action_2())) {
                    holder.mActionBtn.setText(item.get_action_2());
                    holder.mActionBtn.setTextColor(mContext.getResources().getColor(textColors[0]));
                } else {
                    holder.mActionBtn.setText(value);
                    holder.mActionBtn.setTextColor(mContext.getResources().getColor(textColors[1]));
                }
            }
        }

        // The listener receives the position captured at bind time together with the row item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImportantThingItemClick(v, position, item);
                }
            }
        });

        // Only the last row hides its divider.
        holder.mDividerV.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return StringUtil.getCount(list);
    }

    public interface OnImportantThingItemClickListener {
        void onImportantThingItemClick(View v, int position, MenuPersonImportantsInfo actionItem);
    }
}
