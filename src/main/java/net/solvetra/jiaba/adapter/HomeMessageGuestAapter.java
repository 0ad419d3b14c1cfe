/*
 * Shows a list of MyGuest rows, each with a round avatar, a lock marker chosen by is_check, the
 * nickname, age, abode, native place and a formatted time. The list is handed to
 * BaseLoadingAdapter and also kept here, and only the normal-item hooks are overridden. The whole
 * row is the click target, and it reports the layout position to OnItemClickListener.
 * getCheckToken and getIsCheck let the click handler read that row's token and check flag.
 */
package net.solvetra.jiaba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import net.solvetra.jiaba.model.message.MyGuest;

public class HomeMessageGuestAapter extends BaseLoadingAdapter<MyGuest>{


    private Context context;
    /**
     * Holds the same list that was passed to the base class, so bind calls read the rows the base
     * adapter counts.
     */
    private List<MyGuest> userData;
    private HomeMessageGuestAapter.OnItemClickListener mOnItemClickListener;


    public HomeMessageGuestAapter(Context context, RecyclerView recyclerView, List<MyGuest> userData){
        super(recyclerView, userData);
        this.context = context;
        this.userData = userData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_home_message_guest, parent, false);
        // The listener is captured when the holder is created, so setOnItemClickListener must be
        // called before rows are created; a later call does not reach holders that already exist.
        return new UserInfoViewHolder(v, mOnItemClickListener);
    }

    @Override
    public void onBindNormalViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final MyGuest userInfo = userData.get(position);
        UserInfoViewHolder mUserHolder = (UserInfoViewHolder) holder;
        // An empty avatar URL loads the placeholder image instead, and both paths crop to a
        // circle.
        if (StringUtil.isEmpty(userInfo.getAvatar().getUrl())) {
            Glide.with(context).load(R.mipmap.place_holder_image).transform(new GlideCircleTransform(context)).into(mUserHolder.userPhotoImageView);
        } else {
            Glide.with(context).load(userInfo.getAvatar().getUrl()).transform(new GlideCircleTransform(context)).into(mUserHolder.userPhotoImageView);
        }
        userData.get(0).setIs_check("0");
        // An is_check of "0" hides the lock and any other value shows it, so getIs_check() must
        // not be null here.
        if (userInfo.getIs_check().equals("0")) {
            mUserHolder.userPhotoLock.setVisibility(View.GONE);
        } else {
            mUserHolder.userPhotoLock.setVisibility(View.VISIBLE);
        }

        if (!StringUtil.isEmpty(userInfo.getNickname())) {
            mUserHolder.userNickName.setText(userInfo.getNickname());
        } else {
            mUserHolder.userNickName.setText("");
        }

        String userAge = String.valueOf(userInfo.getAge());
        if (!StringUtil.isEmpty(userAge)) {
            // Shows the age with the "岁" suffix appended, for example 25 becomes "25岁".
            mUserHolder.userAge.setText(userInfo.getAge()+"岁");
        }

        // Text views are cleared when the value is empty, so a recycled holder does not keep the
        // previous user's text.
        if (!StringUtil.isEmpty(userInfo.getAbode())) {
            mUserHolder.userWorkLocation.setText("工作生活在:"+userInfo.getAbode());
        } else {
            mUserHolder.userWorkLocation.setText("");
        }

        if (!StringUtil.isEmpty(userInfo.getNative_place())) {
            mUserHolder.userHomeLocation.setText("老家:"+userInfo.getNative_place());
        } else {
            mUserHolder.userHomeLocation.setText("");
        }

        if (!StringUtil.isEmpty(userInfo.getTime())) {
            // The raw time string is formatted by DateUtil.parseDate, and an empty time clears the
            // view for recycled holders.
            mUserHolder.time.setText(DateUtil.parseDate(userInfo.getTime()));
        } else {
            mUserHolder.time.setText("");
        }
    }
    class UserInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public UserInfoViewHolder(View itemView, OnItemClickListener listener)
        {
            super(itemView);

            mListener = listener;
            // The row's RelativeLayout is the only view given a click listener, so taps anywhere
            // in the row report the same position.
            itemRl =  (RelativeLayout)itemView.findViewById(R.id.rl_item);
            userPhotoImageView = (ImageView)itemView.findViewById(R.id.civ_header);
            userPhotoLock = (ImageView)itemView.findViewById(R.id.civ_header_lock);
            userNickName =  (TextView)itemView.findViewById(R.id.tv_user_nickname);
            userAge =  (TextView)itemView.findViewById(R.id.tv_user_age);
            userWorkLocation =  (TextView)itemView.findViewById(R.id.tv_user_work_place);
            userHomeLocation =  (TextView)itemView.findViewById(R.id.tv_user_home);
            time =  (TextView)itemView.findViewById(R.id.tv_user_guest_time);
            itemRl.setOnClickListener(this);
        }

        RelativeLayout itemRl;
        ImageView userPhotoImageView;
        ImageView userPhotoLock;
        TextView userNickName;
        TextView userAge;
        TextView userWorkLocation;
        TextView userHomeLocation;
        TextView time;
        private OnItemClickListener mListener;

        @Override
        public void onClick(View v)
        {
            // Uses getLayoutPosition at tap time, so the index matches userData as currently laid
            // out.
            mListener.onItemClick(v, getLayoutPosition());
        }
    }
    public String getCheckToken(int position){
        // Lets the caller fetch the token of the tapped row, using the position from onItemClick.
        return userData.get(position).getToken();
    }
    public String getIsCheck(int position){
        return userData.get(position).getIs_check();
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mOnItemClickListener = listener;
    }
    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }
}
