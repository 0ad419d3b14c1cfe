/*
 * Shows discovery results as two kinds of cards, chosen per item by data_type: 0 gives a user card
 * and any other value gives an event card. BaseLoadingAdapter drives it through
 * onCreateNormalViewHolder and onBindNormalViewHolder. Positions past the end of the held list
 * take their view type from the base class. Each card routes clicks on several of its parts to one
 * OnItemClickListener, passing the clicked view and the position, so the receiver tells the parts
 * apart by view. User cards cover the avatar with a coloured mask that fades out once Glide
 * delivers the bitmap.
 */
package net.solvetra.jiaba.adapter;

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
import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.model.discovery.DiscoveryResultItemsUser;

public class VisitorAdapter extends BaseLoadingAdapter<DiscoveryResultItemsUser> {

    private Context context;
    private OnItemClickListener mOnItemClickListener;
    /**
     * View type values returned by getItemViewType for the two card kinds built here.
     */
    private final static int TYPE_USER = 1;
    private final static int TYPE_EVENT = 2;
    /**
     * Same list reference handed to the base class; getItemViewType, binding and getChecktoken all
     * index into it by adapter position.
     */
    private List<DiscoveryResultItemsUser> userData;

    public VisitorAdapter(Context context, RecyclerView recyclerView, List<DiscoveryResultItemsUser> userInfoList) {
        super(recyclerView, userInfoList);
        this.context = context;
        this.userData = userInfoList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        // viewType comes from getItemViewType, so only TYPE_USER and TYPE_EVENT are built here.
        switch (viewType) {
            case TYPE_USER:
                v = LayoutInflater.from(context).inflate(R.layout.item_home_discovery_content_user, parent, false);
                // Holders keep the listener value they get at creation, so setOnItemClickListener
                // has to run before the first holder is created.
                holder = new UserInfoViewHolder(v, mOnItemClickListener);
                break;
            case TYPE_EVENT:
                v = LayoutInflater.from(context).inflate(R.layout.item_home_discovery_content_event, parent, false);
                holder = new EventViewHolder(v, mOnItemClickListener);
                break;
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {

        DiscoveryResultItemsUser userInfo = userData.get(position);
        switch (getItemViewType(position)) {
            case TYPE_USER:
                UserInfoViewHolder mUserHolder = (UserInfoViewHolder) holder;
                // The avatar's main colour fills the mask until the photo loads; see
                // showUserPhotos.
                showUserPhotos(mUserHolder.userPhotoMasterIV, mUserHolder.userPhotoImageView, userInfo.getAvatar().getMain_color(), userInfo.getAvatar().getUrl());
                //身份认证 视频认证
                String idAuthentication = userInfo.getIdentity_status();
                String videoAuthentication = userInfo.getVideo_status();

                // Both statuses are compared with the string "1"; any other value counts as not
                // verified.
                if (idAuthentication.equals("1") && videoAuthentication.equals("1")) {

                    mUserHolder.userIdAuthentication.setVisibility(View.VISIBLE);
                    mUserHolder.userVideoAuthentication.setVisibility(View.VISIBLE);
                    mUserHolder.userIdAuthentication.setBackgroundResource(R.mipmap.discover_pic_sfrz_default);
                    mUserHolder.userVideoAuthentication.setBackgroundResource(R.mipmap.discover_pic_sprz_default);

                } else if (idAuthentication.equals("1")) {
                    mUserHolder.userIdAuthentication.setVisibility(View.VISIBLE);
                    mUserHolder.userVideoAuthentication.setVisibility(View.GONE);
                    mUserHolder.userIdAuthentication.setBackgroundResource(R.mipmap.discover_pic_sfrz_default);
                } else if (videoAuthentication.equals("1")) {
                    // With only video verification, the video badge is drawn in the id badge slot
                    // and the video slot is hidden, so a single badge always takes the first slot.
                    mUserHolder.userIdAuthentication.setVisibility(View.VISIBLE);
                    mUserHolder.userVideoAuthentication.setVisibility(View.GONE);
                    mUserHolder.userIdAuthentication.setBackgroundResource(R.mipmap.discover_pic_sprz_default);
                } else {

                    // Both badges are hidden so a recycled view does not keep badges from an
                    // earlier user.
                    mUserHolder.userIdAuthentication.setVisibility(View.GONE);
                    mUserHolder.userVideoAuthentication.setVisibility(View.GONE);
                }
                mUserHolder.userNickName.setText(userInfo.getNickname());
                String age = userInfo.getAge() + "";
                String height = userInfo.getHigh();
                // Height is cut to its first three characters, so "168.5" shows as "168"; a null
                // height becomes "", while a short or empty string is kept as it is.
                if(!StringUtil.isEmpty(height)&&height.length()>3){
                    height = height.substring(0,3);
                }else if(height == null){
                    height = "";
                }
                // With age 25 and height "168.5", the text reads "25岁 · 168 cm".
                mUserHolder.userAgeHeight.setText(age + "岁 · " + height + " cm");
                mUserHolder.userWorkLocation.setText("工作生活在:" + userInfo.getAbode());
                mUserHolder.userHomeLocation.setText("老家:" + userInfo.getNative_place());
                mUserHolder.userJob.setText(userInfo.getJob());
                break;
            case TYPE_EVENT:
                EventViewHolder mEventHolder = (EventViewHolder) holder;
                // An empty URL shows the placeholder resource instead of starting a Glide request.
                if (StringUtil.isEmpty(userInfo.getAvatar().getUrl())) {
                    mEventHolder.userPhotoImageView.setImageResource(R.mipmap.place_holder_image);
                } else {
                    Glide.with(context).load(userInfo.getAvatar().getUrl())
                            .into(mEventHolder.userPhotoImageView);
                }

                LogUtil.d("VisitorAdapter","userInfo.getNickname() is: "+userInfo.getNickname());
                mEventHolder.userNickName.setText(userInfo.getNickname());
                mEventHolder.userAge.setText(userInfo.getAge() + "岁");
                mEventHolder.eventTitle.setText(userInfo.getTitle());
                if (!StringUtil.isEmpty(userInfo.getContent())) {
                    mEventHolder.eventContent.setText(userInfo.getContent());
                    mEventHolder.eventContent.setVisibility(View.VISIBLE);
                } else {
                    mEventHolder.eventContent.setVisibility(View.GONE);
                }
                // With a count of 12 the text reads "已12人报名，就差你了".
                mEventHolder.eventJoinNumber.setText("已" + userInfo.getHas_people_number(true) + "人报名，就差你了");
                // An empty create_time clears the text so a reused view does not keep an earlier
                // card's time.
                if (!StringUtil.isEmpty(userInfo.getCreate_time())) {
                    mEventHolder.eventStartTime.setText(DateUtil.parseDate(userInfo.getCreate_time()));
                } else {
                    mEventHolder.eventStartTime.setText("");
                }
                // A new three-column GridLayoutManager is set on every bind, replacing the one
                // from the previous bind.
                mEventHolder.eventPictureRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));

                ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
                // Every pic element is read as PhotosInfo; a list holding any other type fails
                // with ClassCastException.
                for (int i = 0; i < userInfo.getPic().size(); i++) {
                    PhotoModel photo = new PhotoModel();
                    photo.setOriginalPath(userInfo.getPic().get(i).getUrl().toString());
                    photos.add(photo);
                }
                // The holder's own album adapter is refilled; setList returns the adapter, so the
                // listener is set on the same instance. onPreviewClick reports the photo's index
                // in the grid, not the card's position, and reads mOnItemClickListener at click
                // time.
                mEventHolder.mAdapter.setList(photos).setOnAlbumClickListener(new HomeAlbumAddAdapter.OnAlbumClickListener() {
                    @Override
                    public void onPreviewClick(View v, int position) {
                        mOnItemClickListener.onItemClick(v, position);
                    }

                    @Override
                    public void onAddClick(View v, int num) {

                    }
                });
                // The album adapter is attached again on each bind, after its list and listener
                // are updated.
                mEventHolder.eventPictureRecyclerView.setAdapter(mEventHolder.mAdapter);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only positions inside userData are mapped by data_type; later positions get the base
        // class's type.
        if (position < userData.size()) {
            return userData.get(position).getData_type() == 0 ? TYPE_USER : TYPE_EVENT;
        }
        return super.getItemViewType(position);
    }

    /**
     * Returns the token of the item at an adapter position, the same position the click listener
     * reports.
     */
    public String getChecktoken(int position) {
        return userData.get(position).getToken();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Event card holder; taps on the event block, user header, sign-up text, event info and
     * content all go to the one listener with the layout position.
     */
    class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener mListener;

        RelativeLayout userInfoRl;
        ImageView userPhotoImageView;
        TextView userNickName;
        TextView userAge;
        TextView baoMingTv;
        LinearLayout eventLl;
        LinearLayout eventInfoLl;
        TextView eventTitle;
        TextView eventContent;
        RecyclerView eventPictureRecyclerView;
        TextView eventJoinNumber;
        TextView eventStartTime;


        HomeAlbumAddAdapter mAdapter = null;

        public EventViewHolder(View itemView, OnItemClickListener mListener) {
            super(itemView);
            this.mListener = mListener;

            userInfoRl = (RelativeLayout) itemView.findViewById(R.id.rl_user_info);
            userPhotoImageView = (ImageView) itemView.findViewById(R.id.iv_image_photo);
            userNickName = (TextView) itemView.findViewById(R.id.tv_name);
            userAge = (TextView) itemView.findViewById(R.id.tv_age);
            baoMingTv = (TextView) itemView.findViewById(R.id.tv_baoming);
            eventLl = (LinearLayout) itemView.findViewById(R.id.ll_event);
            eventInfoLl = (LinearLayout) itemView.findViewById(R.id.ll_event_info);
            eventTitle = (TextView) itemView.findViewById(R.id.tv_title);
            eventContent = (TextView) itemView.findViewById(R.id.tv_content);
            eventPictureRecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_picture);
            eventJoinNumber = (TextView) itemView.findViewById(R.id.tv_join_number);
            eventStartTime = (TextView) itemView.findViewById(R.id.tv_start_time);

            eventLl.setOnClickListener(this);
            userInfoRl.setOnClickListener(this);
            baoMingTv.setOnClickListener(this);
            eventInfoLl.setOnClickListener(this);
            eventContent.setOnClickListener(this);
            // Each event holder owns one album adapter, created here once and refilled with that
            // card's photos on every bind.
            mAdapter = new HomeAlbumAddAdapter(context, null, 6, 3,
                    context.getResources().getDimensionPixelOffset(R.dimen.x264), context.getResources().getDimensionPixelOffset(R.dimen.x10));
        }

        @Override
        public void onClick(View v) {
            mListener.onItemClick(v, getLayoutPosition());
        }
    }

    /**
     * User card holder; taps on the avatar, home location, like, chat and check-contact areas go
     * to the one listener with the layout position.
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

        TextView checkContact;

        public UserInfoViewHolder(View itemView, OnItemClickListener mListener) {
            super(itemView);
            this.mListener = mListener;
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
            // The like button starts unselected in every newly created holder.
            likeButton.setSelected(false);
            chatButton = (TextView) itemView.findViewById(R.id.bt_chat);
            checkContact = (TextView) itemView.findViewById(R.id.tv_check_contact);
            userPhotoImageView.setOnClickListener(this);
            userHomeLocation.setOnClickListener(this);
            likeLl.setOnClickListener(this);
            chatLl.setOnClickListener(this);
            checkContact.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            mListener.onItemClick(v, getLayoutPosition());
        }
    }


    /**
     * Shows the mask in the given colour and blanks the photo, then loads the URL as a bitmap.
     * When the bitmap arrives it is set on the photo view and the mask plays the fade animation,
     * and the mask is hidden when that animation ends. With an empty URL the mask stays visible
     * and no photo is shown.
     */
    private void showUserPhotos(final ImageView masterIv, final ImageView photoIv, String main_color, String url) {
        masterIv.setVisibility(View.VISIBLE);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // null or a malformed colour.
        masterIv.setBackgroundColor(Color.parseColor(main_color));
        // Clearing the earlier Glide request and the bitmap keeps a recycled view from showing the
        // previous user's photo while the new one loads.
        Glide.clear(photoIv);
        photoIv.setImageBitmap(null);
        if (!StringUtil.isEmpty(url)) {
            // A new Animation is loaded on each call, so each bind's end listener hides only its
            // own mask.
            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.home_discovery_gradually);

            Target fullTarget = new ViewTarget(photoIv) {
                @Override
                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                    // The asBitmap request delivers a Bitmap; any other resource type is ignored
                    // and the mask stays visible.
                    if (resource instanceof Bitmap) {
                        Bitmap fullBitmap = (Bitmap) resource;
                        photoIv.setImageBitmap(fullBitmap);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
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
            // Loads as a bitmap into a target tied to photoIv, so binding the view again drops an
            // earlier request before it can finish into the rebound view.
            Glide.with(context).load(url).asBitmap().into(fullTarget);
        }
    }




}
