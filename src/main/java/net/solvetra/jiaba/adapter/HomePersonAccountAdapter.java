/*
 * Renders a single-choice list of account goods, showing each item's number, price, an optional
 * title hint and a radio button. selectPosition starts at 0, so the first item is checked by
 * default. Tapping another row moves the selection and rebinds only the old and new rows. Binding
 * the selected row calls OnCheckedChangedListener with that item, and getSelectedItem reads the
 * list at the same index.
 */
package net.solvetra.jiaba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.model.person.UserAccountGoodsInfo;

public class HomePersonAccountAdapter extends RecyclerView.Adapter<HomePersonAccountAdapter.AccountViewHolder> {

    private Context mContext = null;
    private LayoutInflater mInflater = null;

    private List<UserAccountGoodsInfo> list = null;

    /**
     * Index of the checked row in list, starting at 0; setList does not change it.
     */
    private int selectPosition = 0;

    private OnCheckedChangedListener listener = null;

    public HomePersonAccountAdapter(Context context){
        super();

        mContext = context;
        mInflater = LayoutInflater.from(mContext);

    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener listener){
        this.listener = listener;
    }

    public void setList(List<UserAccountGoodsInfo> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_home_person_account, parent, false);
        return new AccountViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, final int position) {

        UserAccountGoodsInfo item = list.get(position);

        holder.mNameTv.setText(String.format(mContext.getResources().getString(R.string.home_person_account_item_name), item.getNumber()));
        holder.mPriceTv.setText(String.format(mContext.getResources().getString(R.string.home_person_account_item_price), item.getPrice()));
        // Only the row at selectPosition is checked, so a recycled holder is unchecked again when
        // it moves to another row.
        holder.mSelectedCb.setChecked(position==selectPosition);

        // The listener fires whenever the selected row is bound, including first layout, scrolling
        // back and the rebind after a tap, so it can receive the same item more than once.
        if(position==selectPosition && listener!=null) listener.onCheckedChanged(item);

        if(!StringUtil.isEmpty(item.getTitle())){
            holder.mHintTv.setVisibility(View.VISIBLE);
            holder.mHintTv.setText("（"+item.getTitle()+"）");
        }else{
            // INVISIBLE keeps the hint's space, so rows with and without a title keep the same
            // layout.
            holder.mHintTv.setVisibility(View.INVISIBLE);
            holder.mHintTv.setText("");
        }
        holder.mItemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With row 0 selected, a tap on row 2 sets temp to 0 and selectPosition to
                        // 2, then notifies rows 0 and 2, and row 2's rebind reports its item to
                        // the listener.
                        if (selectPosition != position) {
                            int temp = selectPosition;
                            selectPosition = position;
                            // Only the two-argument onBindViewHolder is overridden, so the payload
                            // 1 is not read and both rows are bound in full.
                            notifyItemChanged(temp, 1);
                            notifyItemChanged(selectPosition, 1);
                        }
                    }
                }
        );

        // the last item has no divider
        if(position==list.size()-1){
            holder.mDividerV.setVisibility(View.GONE);
        } else{
            holder.mDividerV.setVisibility(View.VISIBLE);
        }

    }

    public UserAccountGoodsInfo getSelectedItem(){
        // Returns null only when no list has been set; otherwise it returns the item at
        // selectPosition.
        return list==null?null:list.get(selectPosition);
    }

    @Override
    public int getItemCount() {
        return StringUtil.getCount(list);
    }

    class AccountViewHolder extends RecyclerView.ViewHolder{

        View mItemView = null;

        @InjectView(R.id.tv_name)
        TextView mNameTv = null;
        @InjectView(R.id.tv_price)
        TextView mPriceTv = null;
        @InjectView(R.id.tv_hint)
        TextView mHintTv = null;
        @InjectView(R.id.v_divider)
        View mDividerV = null;
        @InjectView(R.id.cb_selected)
        RadioButton mSelectedCb = null;

        public AccountViewHolder(View itemView) {

            super(itemView);
            mItemView = itemView;
            // mItemView is saved before injection so the click handler covers the whole row rather
            // than one child view.
            EMAnnotationParser.inject(this, itemView);

        }
    }

    public interface OnCheckedChangedListener{

        void onCheckedChanged(UserAccountGoodsInfo item);
    }

}
