/*
 * Shows a profile's basic-info rows, using a menu of labels and row kinds read from a bundled raw
 * JSON file and values taken from one UserHomePageResult.Items. The constructor parses and sorts
 * the menu once. Each row's numeric tag then decides which profile field supplies its value, and
 * its type field decides which of two layouts is used. Type 0 rows show the value as is. Type 1
 * rows show a grey hint when the value is empty.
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

import net.solvetra.cnlib.android.textview.ExpandableTextView;
import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.model.discovery.MenuTaBaseInfo;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;

public class HomeDiscoveryBaseinfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext = null;
    private LayoutInflater inflater = null;
    /**
     * Menu entries in sorted order. Row positions index into this list, which is set to null when
     * the raw resource cannot be read.
     */
    private List<MenuTaBaseInfo> list = null;
    private UserHomePageResult.Items userInfo = null;

    public HomeDiscoveryBaseinfoAdapter(Context context, UserHomePageResult.Items user){
        mContext = context;
        inflater = LayoutInflater.from(context);
        userInfo = user;
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(R.raw.menu_base_info_ta);
            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8 before Gson turns the JSON array into MenuTaBaseInfo objects.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String json = new String(buffer, "utf-8");
            Gson gson = new Gson();
            list = gson.fromJson(json,new TypeToken<List<MenuTaBaseInfo>>(){}.getType());
            // Sorting relies on MenuTaBaseInfo being Comparable, and it fixes the on-screen order
            // of the rows.
            Collections.sort(list);
        } catch (IOException e) {
            list = null;
        } finally {
            try {
                if (is != null){
                    is.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case 0:
                View v0 = inflater.inflate(R.layout.item_home_discovery_baseinfo,parent,false);
                holder = new ItemViewHolder(v0);
                break;
            case 1:
                View v1 = inflater.inflate(R.layout.item_home_discovery_baseinfo_2,parent,false);
                holder = new ItemViewHolder2(v1);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuTaBaseInfo item = list.get(position);
        String value = null;
        int tag = item.get_tag();
        // Tags 111 to 119 each select one profile field. Any other tag leaves value null.
        switch (tag){
            case 111:
                value = userInfo.getNickname();
                break;
            case 112:
                value = userInfo.getUid();
                break;
            case 113:
                value = userInfo.getSignature();
                break;
            case 114:
                // Age is shown only when positive, with a unit appended from resources. For
                // example, age 28 shows 28 followed by that unit, and age 0 leaves the value null.
                if (userInfo.getAge() > 0){
                    String ageunit = mContext.getResources().getString(R.string.home_discovery_baseinfo_unit_age);
                    value = userInfo.getAge() + ageunit;
                }
                break;
            case 115:
                value = userInfo.getHigh();
                if (StringUtil.isEmpty(value)){
                    value = "";
                }else {
                    // Appends "cm" only when it is not already present, so "170" becomes "170cm"
                    // and "170cm" stays as it is.
                    if (!value.endsWith("cm")){
                        value  += "cm";
                    }
                }
                break;
            case 116:
                value = userInfo.getAbode();
                break;
            case 117:
                value = userInfo.getNative_place();
                break;
            case 118:
                value = userInfo.getJob();
                break;
            case 119:
                value = userInfo.getMonthly_income();
                if (StringUtil.isEmpty(value)){
                    value = "";
                }else {
                    String moneyunit = mContext.getResources().getString(R.string.home_person_baseinfo_income_unit);
                    // The income unit string is appended only when the value does not already
                    // contain it, which avoids doubling the unit.
                    if (!value.contains(moneyunit)){
                        value = value + moneyunit;
                    }
                }
                break;
        }
        int viewtype = getItemViewType(position);
        switch (viewtype){
            case 0 :
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                viewHolder.mNameTv.setText(item.get_name());
                viewHolder.mResultTv.setText(value);
                // The divider is hidden on the last row only.
                viewHolder.mDividerV.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
                break;
            case 1:
                ItemViewHolder2 viewHolder2 = (ItemViewHolder2) holder;
                viewHolder2.mNameTv.setText(item.get_name());
                // Type 1 rows switch both colour and text for empty values and set them back for
                // filled ones, so a recycled row never keeps the hint colour.
                if(StringUtil.isEmpty(value)){//当资料未填写时
                    viewHolder2.mResultTv.setTextColor(mContext.getResources().getColor(R.color.color_home_bfbfbf));
                    viewHolder2.mResultTv.setText(mContext.getResources().getString(R.string.home_hint_nothing));
                }else{
                    viewHolder2.mResultTv.setTextColor(mContext.getResources().getColor(R.color.color_home_4c4c4c));
                    viewHolder2.mResultTv.setText(value);
                }
                viewHolder2.mDividerV.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return StringUtil.getCount(list);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type field picks the layout. Only 0 and 1 have layouts in
        // onCreateViewHolder.
        return  list.get(position).get_type();
    }

    /**
     * Layout for type 0 rows, with a plain TextView for the value.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{

        @InjectView(R.id.v_divider)
        View mDividerV = null;
        @InjectView(R.id.tv_name)
        TextView mNameTv = null;
        @InjectView(R.id.tv_result)
        TextView mResultTv = null;

        public ItemViewHolder(View itemView) {
            super(itemView);
            EMAnnotationParser.inject(this,itemView);
        }
    }

    /**
     * Layout for type 1 rows. It differs from type 0 in that the value view is an
     * ExpandableTextView.
     */
    class ItemViewHolder2 extends RecyclerView.ViewHolder{

        @InjectView(R.id.v_divider)
        View mDividerV = null;
        @InjectView(R.id.tv_name)
        TextView mNameTv = null;
        @InjectView(R.id.tv_result)
        ExpandableTextView mResultTv = null;

        public ItemViewHolder2(View itemView) {
            super(itemView);
            EMAnnotationParser.inject(this,itemView);
        }
    }
}
