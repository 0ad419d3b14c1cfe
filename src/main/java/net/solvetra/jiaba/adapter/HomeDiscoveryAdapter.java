/*
 * Binds a mixed discovery feed of people cards and event cards to a RecyclerView, with both kinds
 * of row taken from one list of DiscoveryResultItemsUser. getItemViewType picks the card by each
 * item's data_type. onCreateNormalViewHolder inflates the matching layout, and
 * onBindNormalViewHolder fills it from the same list that was passed to the base loading adapter.
 * Each holder passes clicks on its child views to the single OnItemClickListener, along with the
 * row position, and the public getters let that listener read fields of the clicked item. People
 * photos load through showUserPhotos, which keeps a colour mask over the image until the bitmap
 * arrives and then fades the mask out.
 */
package net.solvetra.jiaba.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.cnlib.android.recycler.adapter.BaseLoadingAdapter;
import net.solvetra.cnlib.java.utils.DateUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.activity.ActivityFactory;
import net.solvetra.jiaba.model.discovery.DiscoveryResultItemsUser;

public class HomeDiscoveryAdapter extends BaseLoadingAdapter<DiscoveryResultItemsUser> {


    /**
     * View-type codes returned by getItemViewType and switched on in create and bind. A view type
     * not in this switch produces no holder here.
     */
    private static final int TYPE_USER = 1;
    private static final int TYPE_EVENT = 2;
    private Context context;

    /**
     * The same list reference that is handed to the base class, so positions seen here line up
     * with the base adapter's own view of the data.
     */
    private List<DiscoveryResultItemsUser> userData;

    public HomeDiscoveryAdapter(Context context, RecyclerView rv, List<DiscoveryResultItemsUser> userData) {
        super(rv, userData);
        this.context = context;
        this.userData = userData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View v;
        switch (viewType){
            case TYPE_USER:
                v = LayoutInflater.from(context).inflate(R.layout.item_home_discovery_content_user, parent, false);
                // The holder keeps the listener value it receives now. setOnItemClickListener must
                // therefore be called before rows are created, or those holders keep the earlier
                // (possibly null) listener.
                vh = new UserInfoViewHolder(v,mOnItemClickListener);
                break;
            case TYPE_EVENT:
                v = LayoutInflater.from(context).inflate(R.layout.item_home_discovery_content_event, parent, false);
                vh = new EventViewHolder(v, mOnItemClickListener);
                break;
        }
        return vh;
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows are looked up by adapter position directly in userData, so bind is only reached for
        // positions that getItemViewType mapped to TYPE_USER or TYPE_EVENT.
        final DiscoveryResultItemsUser userInfo = userData.get(position);
        switch (getItemViewType(position)){
            case TYPE_USER:
                final UserInfoViewHolder mUserHolder = (UserInfoViewHolder) holder;
                // 加载照片
                showUserPhotos(mUserHolder.userPhotoMasterIV,mUserHolder.userPhotoImageView,userInfo.getAvatar().getMain_color(),userInfo.getAvatar().getUrl());
                String idAuthentication = userInfo.getIdentity_status();
                String videoAuthentication = userInfo.getVideo_status();
                // Badge rules: both statuses "1" shows the identity and video badges. Identity
                // alone shows only the identity badge. Video alone shows the video image in the
                // identity slot and hides the second slot. Neither hides both. Every branch sets
                // visibility, so a recycled row never keeps stale badges.
                if (idAuthentication.equals("1") && videoAuthentication.equals("1")){
                    mUserHolder.userIdAuthentication.setVisibility(View.VISIBLE);
                    mUserHolder.userVideoAuthentication.setVisibility(View.VISIBLE);
                    mUserHolder.userIdAuthentication.setBackgroundResource(R.mipmap.discover_pic_sfrz_default);
                    mUserHolder.userVideoAuthentication.setBackgroundResource(R.mipmap.discover_pic_sprz_default);
                }else if(idAuthentication.equals("1")){
                    mUserHolder.userIdAuthentication.setVisibility(View.VISIBLE);
                    mUserHolder.userVideoAuthentication.setVisibility(View.GONE);
                    mUserHolder.userIdAuthentication.setBackgroundResource(R.mipmap.discover_pic_sfrz_default);
                }else if(videoAuthentication.equals("1")){
                    mUserHolder.userIdAuthentication.setVisibility(View.VISIBLE);
                    mUserHolder.userVideoAuthentication.setVisibility(View.GONE);
                    mUserHolder.userIdAuthentication.setBackgroundResource(R.mipmap.discover_pic_sprz_default);
                }else{
                    mUserHolder.userIdAuthentication.setVisibility(View.GONE);
                    mUserHolder.userVideoAuthentication.setVisibility(View.GONE);
                }

                mUserHolder.userNickName.setText(userInfo.getNickname());
                String age = String.valueOf(userInfo.getAge());
                String height = userInfo.getHigh();
                // Height text is cut to its first three characters, so "175.5" becomes "175" and
                // the line reads e.g. "25岁 · 175 cm". An empty or missing height leaves a blank
                // before " cm".
                if(!StringUtil.isEmpty(height)){
                    if(height.length() > 3){
                        height = height.substring(0,3);
                    }
                }else{
                    height = "";
                }
                mUserHolder.userAgeHeight.setText(age+"岁"+" · "+height+" cm");
                mUserHolder.userWorkLocation.setText("工作生活在:"+userInfo.getAbode());
                mUserHolder.userHomeLocation.setText("老家:"+userInfo.getNative_place());
                mUserHolder.userJob.setText(userInfo.getJob());
                // is_like 0 shows the unselected heart and 1 the selected one. The selected flag
                // is kept in step with the background.
                if (userInfo.getIs_like() == 0){
                    mUserHolder.likeButton.setSelected(false);
                    mUserHolder.likeButton.setBackgroundResource(R.mipmap.discover_icon_xihuan_default);
                }
                if (userInfo.getIs_like() == 1){
                    mUserHolder.likeButton.setSelected(true);
                    mUserHolder.likeButton.setBackgroundResource(R.mipmap.discover_icon_xihuan_selected);
                }
                break;
            case TYPE_EVENT:
                final EventViewHolder mEventHolder = (EventViewHolder) holder;
                // 加载头像
                if(StringUtil.isEmpty(userInfo.getAvatar().getUrl())){
                    mEventHolder.userPhotoImageView.setImageResource(R.mipmap.place_holder_image);
                }else{
                    Glide.with(context)
                            .load(userInfo.getAvatar().getUrl())
                            .into(mEventHolder.userPhotoImageView);
                }

                mEventHolder.userNickName.setText(userInfo.getNickname());
                mEventHolder.userAge.setText(userInfo.getAge() + "岁");
                mEventHolder.eventTitle.setText(userInfo.getTitle());
                if(!StringUtil.isEmpty(userInfo.getContent())){
                    mEventHolder.eventContent.setText(userInfo.getContent());
                    mEventHolder.eventContent.setVisibility(View.VISIBLE);
                }else{
                    mEventHolder.eventContent.setVisibility(View.GONE);
                }

                // A join count of 0 hides the line. Otherwise the count is shown, with the "就差你了"
                // invitation added only while the current user has not joined (has_join 0).
                if(userInfo.getHas_people_number(true) == 0){
                    mEventHolder.eventJoinNumber.setVisibility(View.GONE);
                }else{
                    mEventHolder.eventJoinNumber.setVisibility(View.VISIBLE);
                    if(userInfo.getHas_join() == 0){
                        mEventHolder.eventJoinNumber.setText("已"+userInfo.getHas_people_number(true) + "人报名，就差你了");
                    }else{
                        mEventHolder.eventJoinNumber.setText("已"+userInfo.getHas_people_number(true) + "人报名");
                    }
                }
                // When create_time is empty the text is cleared, so a recycled holder does not
                // keep the previous event's time.
                if (!StringUtil.isEmpty(userInfo.getCreate_time())) {
                    mEventHolder.eventStartTime.setText(DateUtil.parseDate(userInfo.getCreate_time()));
                } else {
                    mEventHolder.eventStartTime.setText("");
                }
                // The action label depends on has_join: "报名" before joining and "群聊" after. Any
                // non-zero has_join is treated as joined.
                if(userInfo.getHas_join() == 0){
                    mEventHolder.baoMingTv.setText("报名");
                }else{
                    mEventHolder.baoMingTv.setText("群聊");
                }

                // A fresh three-column grid manager is set on every bind, so the picture grid is
                // rebuilt each time the row is bound.
                mEventHolder.eventPictureRecyclerView.setLayoutManager(new GridLayoutManager(context,3));
                ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
                // Pictures are copied into new PhotoModel objects in server order. The preview
                // position used below is an index into this same order.
                for (int i =0; i<userInfo.getPic().size();i++){
                    PhotoModel photo = new PhotoModel();
                    // Each picture entry's URL is kept as the original path of a PhotoModel used
                    // for preview.
                    photo.setOriginalPath(userInfo.getPic().get(i).getUrl().toString());
                    photos.add(photo);
                }
                // Each bind replaces the album adapter's list and its click listener, so a
                // recycled holder previews the current event's photos. Add clicks do nothing here.
                mEventHolder.mAdapter.setList(photos).setOnAlbumClickListener(new HomeAlbumAddAdapter.OnAlbumClickListener() {
                    @Override
                    public void onAddClick(View view, int num) {

                    }
                    @Override
                    public void onPreviewClick(View view, int position) {
                        // The context is cast to Activity, so this adapter must be built with an
                        // Activity context for the preview to open.
                        ActivityFactory.previewOtherPhotos((Activity) context, mEventHolder.mAdapter.getList(), position, 0, null);
                    }
                });
                mEventHolder.eventPictureRecyclerView.setAdapter(mEventHolder.mAdapter);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // data_type 0 means a user card, and any other value means an event card. Positions past
        // the end of userData, such as extra rows added by the loading base class, are left to the
        // base type logic.
        if (position < userData.size()) {
            return userData.get(position).getData_type().intValue() == 0 ? TYPE_USER : TYPE_EVENT;
        }
        return super.getItemViewType(position);
    }

    /**
     * Position-based accessors for click handlers. Each reads userData at the given position, so
     * callers must pass a position inside the list.
     */
    public DiscoveryResultItemsUser getUserData(int position) {
        return userData.get(position);
    }

    public String getChecktoken(int position) {
        return userData.get(position).getToken();
    }

    public String getCheckUid(int position) {
        return userData.get(position).getUid();
    }

    public String getCheckNickname(int position) {
        return userData.get(position).getNickname();
    }

    public String getCheckAvatar(int position) {
        return userData.get(position).getAvatar().getUrl();
    }

    public String getCheckMd5_uid(int position) {
        return userData.get(position).getMd5_uid();
    }

    public int getEventAid(int position) {
        return userData.get(position).getAid();
    }

    public int getHas_join(int position) {
        return userData.get(position).getHas_join();
    }

    public int getDataType(int position) {
        return userData.get(position).getData_type();
    }

    public String getCheckWeiXin(int position) {
        return userData.get(position).getWeixin();
    }

    public String getCheckQQ(int position) {
        return userData.get(position).getQq();
    }

    public String getIdentity_status(int position) {
        return userData.get(position).getIdentity_status();
    }

    /**
     * Builds a chat title from the event title and its aid separated by a space. For example,
     * title "Hiking" with aid 42 gives "Hiking 42".
     */
    public String getCheckGroupChatTltle(int position) {
        return userData.get(position).getTitle()
                + " " + userData.get(position).getAid();
    }

    public String getGroupid(int position){ return userData.get(position).getGroupid(); }


    /**
     * Holder for a person card. The photo, mask, home location, like area, chat area and contact
     * link all report clicks through one onClick. The listener tells them apart by the clicked
     * view.
     */
    class UserInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener mListener;
        ImageView userPhotoImageView;
        ImageView userPhotoMasterIV;
        ImageView userIdAuthentication;
        ImageView userVideoAuthentication;
        TextView userNickName;
        TextView userAgeHeight;
        TextView userWorkLocation;
        TextView userHomeLocation;
        TextView userJob;
        LinearLayout likeLl;
        LinearLayout chatLl;
        TextView likeButton;
        TextView chatButton;
        TextView checkContact; //查看联系方式

        public UserInfoViewHolder(View itemView, OnItemClickListener buttonInterface) {
            super(itemView);
            mListener = buttonInterface;
            userPhotoImageView = (ImageView) itemView.findViewById(R.id.iv_image_photo);
            userPhotoMasterIV = (ImageView) itemView.findViewById(R.id.iv_photo_master);
            userIdAuthentication = (ImageView) itemView.findViewById(R.id.iv_id_authentication);
            userVideoAuthentication = (ImageView) itemView.findViewById(R.id.iv_video_authentication);
            userNickName = (TextView) itemView.findViewById(R.id.tv_name);
            userAgeHeight = (TextView) itemView.findViewById(R.id.tv_age_high);
            userWorkLocation = (TextView) itemView.findViewById(R.id.tv_work_location);
            userHomeLocation = (TextView) itemView.findViewById(R.id.tv_home_location);
            userJob = (TextView) itemView.findViewById(R.id.tv_job);
            likeLl = (LinearLayout) itemView.findViewById(R.id.ll_like);
            chatLl = (LinearLayout) itemView.findViewById(R.id.ll_chat);
            likeButton = (TextView) itemView.findViewById(R.id.bt_like);
            chatButton = (TextView) itemView.findViewById(R.id.bt_chat);
            checkContact = (TextView) itemView.findViewById(R.id.tv_check_contact);

            userPhotoImageView.setOnClickListener(this);
            userPhotoMasterIV.setOnClickListener(this);
            userHomeLocation.setOnClickListener(this);
            likeLl.setOnClickListener(this);
            chatLl.setOnClickListener(this);
            checkContact.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is read at click time, so the position reflects the row's current
            // place rather than the one it had when the holder was created.
            mListener.onItemClick(v, getLayoutPosition());
        }
    }

    /**
     * Holder for an event card. It is an inner class because it uses the outer context to build
     * its own HomeAlbumAddAdapter once, and every later bind of this holder reuses that adapter.
     */
    class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener mListener;
        RelativeLayout userInfoRl;
        ImageView userPhotoImageView;
        TextView userNickName;
        TextView userAge;
        TextView eventTitle;
        TextView eventContent;
        TextView baoMingTv;
        TextView eventJoinNumber;
        TextView eventStartTime;
        RecyclerView eventPictureRecyclerView;
        LinearLayout eventInfoLl;
        HomeAlbumAddAdapter mAdapter;


        public EventViewHolder(View itemView, OnItemClickListener buttonInterface) {
            super(itemView);
            mListener = buttonInterface;
            userInfoRl = (RelativeLayout) itemView.findViewById(R.id.rl_user_info);
            userPhotoImageView = (ImageView) itemView.findViewById(R.id.iv_image_photo);
            userNickName = (TextView) itemView.findViewById(R.id.tv_name);
            userAge = (TextView) itemView.findViewById(R.id.tv_age);
            baoMingTv = (TextView) itemView.findViewById(R.id.tv_baoming);
            eventInfoLl = (LinearLayout) itemView.findViewById(R.id.ll_event_info);
            eventTitle = (TextView) itemView.findViewById(R.id.tv_title);
            eventContent = (TextView) itemView.findViewById(R.id.tv_content);
            eventPictureRecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_picture);
            eventJoinNumber = (TextView) itemView.findViewById(R.id.tv_join_number);
            eventStartTime = (TextView) itemView.findViewById(R.id.tv_start_time);

            userInfoRl.setOnClickListener(this);
            baoMingTv.setOnClickListener(this);
            eventInfoLl.setOnClickListener(this);

            mAdapter = new HomeAlbumAddAdapter(context, null, 6, 3, context.getResources().getDimensionPixelOffset(R.dimen.x286), context.getResources().getDimensionPixelOffset(R.dimen.x12));
        }

        @Override
        public void onClick(View v) {
            mListener.onItemClick(v, getLayoutPosition());
        }
    }

    /**
     * Shows the mask in the photo's main colour, then loads the bitmap and fades the mask away
     * once the image is ready. If the URL is empty, the mask stays visible as a solid colour
     * block. Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
     */
    private void showUserPhotos(final ImageView masterIv, final ImageView photoIv, String main_color, String url){
        masterIv.setVisibility(View.VISIBLE);
        masterIv.setBackgroundColor(Color.parseColor(main_color));
        // Clearing the view's earlier load and its bitmap stops a recycled holder from showing
        // the previous user's photo.
        Glide.clear(photoIv);
        photoIv.setImageBitmap(null);

        if (!StringUtil.isEmpty(url)){
            // The animation is loaded per bind, so listeners set on one row's animation do not
            // affect another row.
            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.home_discovery_gradually);
            // The target is tied to photoIv, so a load started for an earlier bind is dropped
            // when the view is bound again and cannot overwrite the photo on a recycled view.
            final Target fullTarget = new ViewTarget(photoIv) {
                @Override
                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                    // Only Bitmap resources are handled, which matches the asBitmap request below.
                    if (resource instanceof Bitmap) {
                        Bitmap fullBitmap = (Bitmap) resource;
                        photoIv.setImageBitmap(fullBitmap);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The mask is hidden only after the fade ends, so the photo is
                                // revealed gradually rather than at once.
                                masterIv.setBackground(null);
                                masterIv.setVisibility(View.GONE);
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        masterIv.startAnimation(animation);
                    }
                }
            };
            Glide.with(context).load(url).asBitmap().into(fullTarget);
        }

    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Read when holders are created, not when clicks happen.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
