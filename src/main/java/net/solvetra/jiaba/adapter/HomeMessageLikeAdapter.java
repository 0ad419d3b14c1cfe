/*
 * Shows MyLikeUsers rows in one of two modes, chosen by the like_liked string. In "liked" mode the
 * lock follows is_check, the like button is hidden, the time view shows the time and the hint is a
 * sentence built from the nickname. In any other mode the like button is shown with a selected or
 * default background from isLike, the time view is hidden and the formatted time goes into the
 * hint. The row and the like button both report to the same OnItemClickListener, so the caller
 * tells them apart by the view it gets.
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
import net.solvetra.jiaba.model.message.MyLikeUsers;

public class HomeMessageLikeAdapter extends BaseLoadingAdapter<MyLikeUsers>{


    private Context context;
    private List<MyLikeUsers> userData;
    private HomeMessageLikeAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * The mode is compared with equals("liked") on every bind, so it must not be null, and any
     * value other than "liked" selects the like-button mode.
     */
    private String like_liked;

    public HomeMessageLikeAdapter(Context context, RecyclerView recyclerView, List<MyLikeUsers> userData, String like_liked){
        super(recyclerView, userData);
        this.context = context;
        this.userData = userData;
        this.like_liked = like_liked;

    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_home_message_like_liked, parent, false);
        // The listener is read at holder creation, so it has to be set before the first rows are
        // created.
        return new UserInfoViewHolder(v, mOnItemClickListener);
    }

    @Override
    public void onBindNormalViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final MyLikeUsers userInfo = userData.get(position);
        UserInfoViewHolder mUserHolder = (UserInfoViewHolder) holder;
        if (StringUtil.isEmpty(userInfo.getAvatar().getUrl())) {
            Glide.with(context).load(R.mipmap.place_holder_image).transform(new GlideCircleTransform(context)).into(mUserHolder.userPhotoImageView);
        } else {
            Glide.with(context).load(userInfo.getAvatar().getUrl()).transform(new GlideCircleTransform(context)).into(mUserHolder.userPhotoImageView);
        }
        userData.get(0).setIs_check("0");
        // The lock visibility is only set in "liked" mode, and in that mode getIs_check() must be
        // non-null.
        if (like_liked.equals("liked")) {
            if (userInfo.getIs_check().equals("0")) {
                mUserHolder.userPhotoLock.setVisibility(View.GONE);
            } else {
                mUserHolder.userPhotoLock.setVisibility(View.VISIBLE);
            }
        }

        if (!StringUtil.isEmpty(userInfo.getNickname())) {
            mUserHolder.userNickName.setText(userInfo.getNickname());
        } else {
            mUserHolder.userNickName.setText("");
        }

        String userAge = String.valueOf(userInfo.getAge());
        if (!StringUtil.isEmpty(userAge)) {
            // Shows the age with the "岁" suffix appended.
            mUserHolder.userAge.setText(userInfo.getAge()+"岁");
        }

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
        // The like view is marked selected on every bind in both modes.
        mUserHolder.likeTv.setSelected(true);

        if (like_liked.equals("liked")) {
            mUserHolder.likeTv.setVisibility(View.GONE);
            mUserHolder.time.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(userInfo.getTime())) {
                mUserHolder.time.setText(DateUtil.parseDate(userInfo.getTime()));
            } else {
                mUserHolder.time.setText("");
            }
            // The hint is the nickname followed by a fixed prompt, so an empty nickname leaves
            // only the prompt.
            mUserHolder.hint.setText(userInfo.getNickname() +"对你表示了喜欢，快去聊聊吧");
        } else {
            mUserHolder.likeTv.setVisibility(View.VISIBLE);
            // Only an isLike of exactly 1 uses the selected heart background; every other value
            // uses the default one.
            if (userInfo.getIsLike()==1) {
                mUserHolder.likeTv.setBackgroundResource(R.mipmap.discover_icon_xihuan_selected);
            }else {
                mUserHolder.likeTv.setBackgroundResource(R.mipmap.discover_icon_xihuan_default);
            }
            mUserHolder.time.setVisibility(View.GONE);
            // In this mode the time is shown in the hint view, because the time view was just
            // hidden.
            if (!StringUtil.isEmpty(userInfo.getTime())) {
                mUserHolder.hint.setText(DateUtil.parseDate(userInfo.getTime()));
            } else {
                mUserHolder.hint.setText("");
            }
        }

    }
    class UserInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public UserInfoViewHolder(View itemView, OnItemClickListener listener)
        {
            super(itemView);

            mListener = listener;
            itemRl =  (RelativeLayout)itemView.findViewById(R.id.rl_item);
            userPhotoImageView = (ImageView)itemView.findViewById(R.id.civ_header);
            userPhotoLock = (ImageView)itemView.findViewById(R.id.civ_header_lock);
            userNickName =  (TextView)itemView.findViewById(R.id.tv_user_nickname);
            userAge =  (TextView)itemView.findViewById(R.id.tv_user_age);
            userWorkLocation =  (TextView)itemView.findViewById(R.id.tv_user_work_place);
            userHomeLocation =  (TextView)itemView.findViewById(R.id.tv_user_home);
            hint =  (TextView)itemView.findViewById(R.id.tv_user_like_hint);
            time =  (TextView)itemView.findViewById(R.id.tv_user_like_time);
            likeTv = (TextView)itemView.findViewById(R.id.tv_like);
            itemRl.setOnClickListener(this);
            // The row and the like button share one onClick, so onItemClick receives the tapped
            // view and the caller can compare its id.
            likeTv.setOnClickListener(this);
        }

        RelativeLayout itemRl;
        ImageView userPhotoImageView;
        ImageView userPhotoLock;
        TextView userNickName;
        TextView userAge;
        TextView userWorkLocation;
        TextView userHomeLocation;
        TextView time;
        TextView hint;
        TextView likeTv;
        private OnItemClickListener mListener;

        @Override
        public void onClick(View v)
        {
            // Both click targets report the same layout position for the row.
            mListener.onItemClick(v, getLayoutPosition());
        }
    }
    public String getCheckToken(int position){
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
