/*
 * Loads a list of MenuTaImportantsInfo from a raw JSON resource once, in the constructor, and
 * sorts it by the type's own ordering. It then shows each entry as a row with a name and an action
 * button. Tapping the button hands that row's item to the listener, which can be passed to the
 * two-argument constructor or set later through the setter. If reading the resource throws
 * IOException, the list is left null.
 */
package net.solvetra.jiaba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.model.discovery.MenuTaImportantsInfo;

public class UserHomePageImportantAdapter extends RecyclerView.Adapter<UserHomePageImportantAdapter.ImportantViewHolder>{

    private Context mContext = null;
    private LayoutInflater inflater = null;
    private OnImportantThingItemClickListener listener = null;

    private List<MenuTaImportantsInfo> list = null;

    public UserHomePageImportantAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(R.raw.menu_important_thing_ta);
            // The whole resource is read into one buffer sized by available() and decoded as UTF-8
            // before parsing.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String json = new String(buffer, "utf-8");
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the List element type, which erasure would
            // otherwise lose, so Gson builds MenuTaImportantsInfo objects and not plain maps.
            list = gson.fromJson(json, new TypeToken<List<MenuTaImportantsInfo>>(){}.getType());
            // Sorting needs MenuTaImportantsInfo to be Comparable, and row order follows its
            // compareTo.
            Collections.sort(list);
        } catch (IOException e) {
            list = null;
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

    public UserHomePageImportantAdapter(Context context, OnImportantThingItemClickListener listener) {
        this(context);
        setOnImportantThingItemClickListener(listener);
    }

    @Override
    public ImportantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_user_homepage_importnt_info, parent, false);
        return new ImportantViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ImportantViewHolder holder, final int position) {
        // The item is captured as final so a click reports the item that was bound, not whatever
        // sits at that position later.
        final MenuTaImportantsInfo item = list.get(position);
        holder.mNameTv.setText(item.get_name());
        holder.mActionBtn.setText(item.get_action());
        holder.mActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set after binding still
                // receives clicks.
                if (listener != null) {
                    listener.onImportantThingItemClick(item);
                }
            }
        });
        // Only the last row hides its divider, and INVISIBLE keeps the row height unchanged; with
        // 4 items, position 3 is hidden and positions 0 to 2 show it.
        holder.mDividerV.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return StringUtil.getCount(list);
    }

    class ImportantViewHolder extends RecyclerView.ViewHolder {

        TextView mNameTv;
        Button mActionBtn;
        View mDividerV;

        public ImportantViewHolder(View itemView) {
            super(itemView);
            this.mNameTv = (TextView) itemView.findViewById(R.id.tv_important_name);
            this.mActionBtn = (Button) itemView.findViewById(R.id.btn_important_action);
            this.mDividerV = itemView.findViewById(R.id.v_important_divider);
        }
    }


    public interface OnImportantThingItemClickListener {
        void onImportantThingItemClick(MenuTaImportantsInfo important);
    }
}
