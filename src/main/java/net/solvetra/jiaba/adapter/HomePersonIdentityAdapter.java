/*
 * Shows the identity photos, with an optional sample image first and an add slot at the end while
 * fewer than two photos are present. list merges the server photos passed in, converted from
 * CropPhotosInfo, with local photos added through addList. httpList and fileList track those two
 * sources separately, and remove keeps them in step. Adapter positions are list indexes shifted by
 * one when the sample is shown. addList and remove pick their change notifications to match how
 * getItemCount and getItemViewType lay the slots out.
 */
package net.solvetra.jiaba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.model.person.CropPhotosInfo;

/**
 * 个人主页 证件  适配器
 */
public class HomePersonIdentityAdapter extends RecyclerView.Adapter<HomePersonIdentityAdapter.IdentityViewHolder> {
    /**
     * View-type ids returned by getItemViewType and checked in onBindViewHolder.
     */
    private int VIEW_TYPE_SAMPLE = 0; // 示例图
    private int VIEW_TYPE_ADD = 1; // +按钮
    private int VIEW_TYPE_PHOTO = 2; // 图片

    private Context mContext = null;
    private LayoutInflater mInflater = null;

    private List<CropPhotosInfo> httpList = null;
    private List<PhotoModel> fileList = null;
    private boolean isShowSample = false; // 是否显示示例图
    /**
     * Photos in display order. Indexes here are used by remove and by onPreviewClick, not adapter
     * positions.
     */
    private List<PhotoModel> list = new ArrayList<>();

    private OnIdentityClickListener listener = null;

    public HomePersonIdentityAdapter(Context context, List<CropPhotosInfo> cropList, OnIdentityClickListener listener, boolean isShowSample) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.httpList = cropList;
        if (null != cropList) {
            for (CropPhotosInfo crop : cropList) {
                list.add(crop.changeToPhotoModel());
            }
        }
        this.listener = listener;
        this.isShowSample = isShowSample;
    }

    /**
     * The new photo goes into both the combined list and fileList. fileList is created on the
     * first local add.
     */
    public void addList(PhotoModel pm) {
        list.add(pm);
        if (null == fileList) {
            fileList = new ArrayList<PhotoModel>();
        }
        fileList.add(pm);

        // When the second photo arrives, the item count stays 2 and the add slot turns into a
        // photo, so it is changed rather than inserted. Example without sample: [photo, add]
        // becomes [photo, photo], and position 1 is changed. Going from 0 to 1 photo inserts at
        // position 0.
        if (list.size() == 2) {
            notifyItemChanged(list.size() - 1 + (isShowSample ? 1 : 0));
        } else {
            notifyItemInserted(list.size() - 1 + (isShowSample ? 1 : 0));
        }
    }

    /**
     * index is a list index, not an adapter position. Remote photos are matched to httpList by id,
     * and local ones are removed from fileList.
     */
    public void remove(int index) {
        PhotoModel pm = list.get(index);

        if (pm.getOriginalPath().startsWith("http")) {
            Iterator<CropPhotosInfo> iterator = httpList.iterator();
            while (iterator.hasNext()) {
                CropPhotosInfo crop = iterator.next();
                if (Integer.valueOf(crop.getId()) == pm.getId()) {
                    httpList.remove(crop);
                    break;
                }
            }
        } else {
            fileList.remove(pm);
        }

        list.remove(index);
        notifyItemRemoved(index + (isShowSample ? 1 : 0));
        // Going from two photos to one, the add slot shows again after the photo left.
        if (list.size() == 1) {
            // list.size() plus the sample offset is where the add slot now sits. Example without
            // sample: [p, p] minus index 0 removes position 0, then inserts the add slot at
            // position 1.
            notifyItemInserted(list.size() + (isShowSample ? 1 : 0));
        }
    }

    public List<CropPhotosInfo> getHttpList() {
        return httpList;
    }

    public List<PhotoModel> getFileList() {
        return fileList;
    }

    public List<PhotoModel> getList() { return list; }

    @Override
    public IdentityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout params declared on the item's root are not
        // applied.
        View v = mInflater.inflate(R.layout.item_home_person_identity, null);
        return new IdentityViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final IdentityViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // The sample slot shows the bundled example image and hint text, with the watermark
        // overlay hidden.
        if (viewType == VIEW_TYPE_SAMPLE) {
            Glide.with(mContext).load(R.mipmap.home_person_identity_example).into(holder.mPhotoIV);
            holder.mHintTv.setVisibility(View.VISIBLE);
            holder.mHintTv.setText(R.string.home_person_identity_hint_5);

            if (holder.mWaterMarkIv.getVisibility() != View.GONE) {
                holder.mWaterMarkIv.setVisibility(View.GONE);
            }
        } else if (viewType == VIEW_TYPE_ADD) {
            Glide.with(mContext).load(R.mipmap.home_person_identity_add).into(holder.mPhotoIV);
            // The add slot only forwards clicks to onAddClick.
            holder.mPhotoIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onAddClick(v);
                    }
                }
            });

            if (holder.mWaterMarkIv.getVisibility() != View.GONE) {
                holder.mWaterMarkIv.setVisibility(View.GONE);
            }
        } else {
            // Moves back one position when the sample occupies slot 0.
            final PhotoModel info = list.get(position + (isShowSample? -1 : 0));
            // Each bind stores the watermark resource and pixel sizes, taken from dimension
            // resources, on the photo model.
            info.setWaterResId(R.mipmap.home_person_identity_watermark);
            info.setWaterWidth(mContext.getResources().getDimensionPixelOffset(R.dimen.x300));
            info.setWaterHeight(mContext.getResources().getDimensionPixelOffset(R.dimen.x200));
            info.setScreenWidth(mContext.getResources().getDimensionPixelOffset(R.dimen.x750));

            // The watermark stays hidden until the image finishes loading. On a load error it
            // stays hidden.
            if (holder.mWaterMarkIv.getVisibility() != View.GONE) {
                holder.mWaterMarkIv.setVisibility(View.GONE);
            }
            if (info.getOriginalPath().startsWith("http")) {
                Glide.with(mContext).load(info.getOriginalPath())
                        .placeholder(R.mipmap.home_person_album_default)
                        .error(R.mipmap.home_person_album_error)
                        .centerCrop()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Returning false lets Glide go on to show the error drawable.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Returning false after showing the watermark lets Glide still put
                                // the loaded image into the view.
                                addwater(holder.mWaterMarkIv);
                                return false;
                            }
                        })
                        .into(holder.mPhotoIV);
            } else {
                Glide.with(mContext).load("file://" + info.getOriginalPath())
                        .placeholder(R.mipmap.home_person_album_default)
                        .error(R.mipmap.home_person_album_error)
                        .centerCrop()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                addwater(holder.mWaterMarkIv);
                                return false;
                            }
                        })
                        .into(holder.mPhotoIV);
            }

            // The click looks up the photo's current index in list by equals, rather than using
            // the bound position. This way it still reports the right index after earlier removals
            // shift items.
            holder.mPhotoIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        for (int i = 0; i < list.size(); i++) {
                            if (info.equals(list.get(i))) {
                                listener.onPreviewClick(v, i);
                                return;
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Without a sample: 0 photos give 1 slot (add), 1 photo gives 2, and 2 or more give 2 with
        // no add slot. Showing the sample adds one.
        int count = StringUtil.getCount(list);
        return (count < 2? count + 1 : 2) + (isShowSample ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int count = StringUtil.getCount(list);

        // Example with sample and one photo: position 0 is the sample, 1 the photo, and 2 (count +
        // 1) the add slot. Without a sample, position count is the add slot.
        return isShowSample ? ((position == 0) ? VIEW_TYPE_SAMPLE : ((position == count + 1) ? VIEW_TYPE_ADD : VIEW_TYPE_PHOTO)) : ((position == count) ? VIEW_TYPE_ADD : VIEW_TYPE_PHOTO);
    }

    /**
     * Makes the watermark overlay visible, changing it only when it is not already visible.
     */
    private void addwater(ImageView target) {
        if (target.getVisibility() != View.VISIBLE) {
            target.setVisibility(View.VISIBLE);
        }
    }

    class IdentityViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.iv_photo)
        ImageView mPhotoIV;
        @InjectView(R.id.iv_water_mark)
        ImageView mWaterMarkIv;
        @InjectView(R.id.tv_hint)
        TextView mHintTv;

        public IdentityViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from itemView by their view ids.
            EMAnnotationParser.inject(this, itemView);
        }
    }

    /**
     * onPreviewClick receives an index into getList(), not an adapter position.
     */
    public interface OnIdentityClickListener {
        void onAddClick(View v);
        void onPreviewClick(View v, int position);
    }
}
