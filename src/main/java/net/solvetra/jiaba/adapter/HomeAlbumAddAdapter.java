/*
 * Shows a grid of photos from a PhotoModel list, optionally led by an add cell at adapter position
 * 0, with the number of photos shown capped at maxnum. The constructor sizes each photo from the
 * screen width, span count, outer offset and divider, and each view holder gets half the divider
 * as padding. The add cell shifts photos by one, so getItemViewType, onBindViewHolder, refreshList
 * and remove translate between adapter positions and list indexes when isAllowedAdd is set. Taps
 * report back through OnAlbumClickListener: the add cell passes the remaining slot count, and a
 * photo passes its current list index.
 */
package net.solvetra.jiaba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.photoselector.model.PhotoModel;

import java.util.ArrayList;

import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.utils.ToastUtil;

/**
 * 带有添加、预览图片功能的相册Adapter
 */
public class HomeAlbumAddAdapter extends
		RecyclerView.Adapter<HomeAlbumAddAdapter.AlbumAddViewHolder> {

	private final int TYPE_PHOTO = 0;
	private final int TYPE_ADD = 1;
	private boolean isAllowedAdd = false;// 是否包含添加按钮
	private Context mContext = null;
	/**
	 * Caps how many photos are shown and sets the remaining-slot count passed to onAddClick.
	 */
	private int maxnum = 0;
	private int photoWidth = 0;
	private int photoHeight = 0;
	/**
	 * Half of the divider given to the constructor; each cell pads itself by this on all sides, so
	 * two neighbouring cells together leave one full divider between them.
	 */
	private int divider = 0;
	private LayoutInflater mInflater = null;
	private ArrayList<PhotoModel> list = null;
	private OnAlbumClickListener listener = null;

	public interface OnAlbumClickListener {
		/**
		 * surplusCount is maxnum minus the list count at tap time.
		 */
		void onAddClick(View view, int surplusCount);

		/**
		 * position is an index into the list, not an adapter position.
		 */
		void onPreviewClick(View view, int position);
	}

	class AlbumAddViewHolder extends RecyclerView.ViewHolder {

		@InjectView(R.id.iv_photo)
		ImageView mPhotoIv = null;

		public AlbumAddViewHolder(View itemView, int divider) {
			super(itemView);
			itemView.setPadding(divider, divider, divider, divider);
			EMAnnotationParser.inject(this, itemView);
		}
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param list
	 * @param maxNum
	 *            ：最大个数
	 * @param spanCount
	 *            ：每行个数
	 * @param offset
	 *            ：padding、margin的总值
	 * @param divider
	 *            ：item间的divider
	 */
	public HomeAlbumAddAdapter(Context context, ArrayList<PhotoModel> list,
			int maxNum, int spanCount, int offset, int divider) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.maxnum = maxNum;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen width minus the outer offset and one divider per column, split evenly: a 1080 px
		// screen with offset 40, spanCount 4 and divider 20 gives (1080 - 40 - 80) / 4 = 240 px.
		// Integer division drops any remainder.
		photoWidth = (wm.getDefaultDisplay().getWidth() - offset - spanCount
				* divider)
				/ spanCount;
		// Two columns use a 3:2 cell, so a width of 500 gives a height of 333; any other span
		// count gives square cells.
		if (spanCount == 2)
			photoHeight = photoWidth * 2 / 3;
		else
			photoHeight = photoWidth;
		this.divider = divider / 2;
	}

	public HomeAlbumAddAdapter setOnAlbumClickListener(
			OnAlbumClickListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * 是否允许显示添加按钮（第一个）
	 */
	public HomeAlbumAddAdapter setAllowedAdd(boolean allowedAdd) {
		// Sends no change notification, so the add cell only appears or disappears on the next
		// rebind or notify call.
		this.isAllowedAdd = allowedAdd;
		return this;
	}

	/**
	 * 添加item
	 * 
	 * @param l
	 */
	public HomeAlbumAddAdapter addList(ArrayList<PhotoModel> l) {
		if (list == null)
			list = new ArrayList<PhotoModel>();
		int oldsize = list.size();
		list.addAll(l);
		notifyItemRangeInserted(oldsize, l.size());
		notifyItemChanged(list.size());
		return this;
	}

	/**
	 * 设置list内容
	 * 
	 * @param l
	 */
	public HomeAlbumAddAdapter setList(ArrayList<PhotoModel> l) {
		this.list = l;
		notifyDataSetChanged();
		return this;
	}

	public void setListOnly(ArrayList<PhotoModel> l) {
		// Replaces the data without notifying the RecyclerView, so the new contents only show
		// after a later notify call.
		this.list = l;
	}

	/**
	 * 获取列表数据
	 * 
	 * @return
	 */
	public ArrayList<PhotoModel> getList() {
		return this.list;
	}

	/**
	 * 刷新list
	 * 
	 * @param l
	 */
	public void refreshList(ArrayList<PhotoModel> l) {
		// Prepends items; the list must already be non-null here. They go in after the add cell
		// when it sits in front of the photos.
		list.addAll(0, l);
		notifyItemRangeInserted(isAllowedAdd ? 1 : 0, l.size());
	}

	/**
	 * 删除一项
	 * 
	 * @param index
	 */
	public void remove(int index) {
		list.remove(index);
		// With the add cell at position 0, list index i sits at adapter position i + 1, so
		// remove(2) notifies position 3.
		if (isAllowedAdd)
			notifyItemRemoved(index + 1);
		else
			notifyItemRemoved(index);
	}

	@Override
	public AlbumAddViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// One layout serves both view types; the view type only changes what onBindViewHolder
		// loads into mPhotoIv.
		View v = mInflater.inflate(R.layout.item_home_person_album_card_add,
				null);
		return new AlbumAddViewHolder(v, divider);
	}

	@Override
	public void onBindViewHolder(AlbumAddViewHolder holder, final int position) {
		int viewType = getItemViewType(position);
		switch (viewType) {
		case TYPE_PHOTO: {
			// Shift back by one when the add cell occupies position 0.
			final PhotoModel item = isAllowedAdd ? list.get(position - 1)
					: list.get(position);
			// Cell size is re-applied on every bind because holders are reused.
			holder.mPhotoIv.setLayoutParams(new FrameLayout.LayoutParams(
					photoWidth, photoHeight));
			if (item.getOriginalPath().startsWith("http"))
				Glide.with(mContext).load(item.getOriginalPath())
						.placeholder(R.mipmap.home_person_album_default)
						.error(R.mipmap.home_person_album_error).centerCrop()
						.into(holder.mPhotoIv);
			else
				Glide.with(mContext).load("file://" + item.getOriginalPath())
						.placeholder(R.mipmap.home_person_album_default)
						.error(R.mipmap.home_person_album_error).centerCrop()
						.into(holder.mPhotoIv);
			holder.mPhotoIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The list index is looked up by reference at tap time rather than taken
						// from position, so it stays correct after items are inserted or removed
						// before this one; it stays 0 if the item is no longer in the list.
						int index = 0;
						for (int i = 0; i < list.size(); i++) {
							PhotoModel pm = list.get(i);
							if (pm == item) {
								index = i;
								break;
							}
						}
						listener.onPreviewClick(v, index);
					}
				}
			});
			break;
		}
		case TYPE_ADD: {
			holder.mPhotoIv.setVisibility(View.VISIBLE);
			Glide.with(mContext)
					.load(R.mipmap.home_person_album_add_icon_default)
					.override(photoWidth, photoHeight).centerCrop()
					.into(holder.mPhotoIv);
			holder.mPhotoIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null)
						if(maxnum-StringUtil.getCount(list) == 0){
							ToastUtil.showToast(mContext,
									StringUtil.format(mContext.getResources().getString(
											R.string.home_person_toast_important_house_hint_2,
											maxnum)));
						}
						else
							listener.onAddClick(v, maxnum - StringUtil.getCount(list));
				}
			});
			break;
		}
		default:
			break;
		}
	}

	@Override
	public int getItemCount() {
		// Photos are capped at maxnum, plus one cell for the add button: 12 photos with maxnum 9
		// and the add cell allowed gives 10 cells.
		return (StringUtil.getCount(list) <= maxnum ? StringUtil.getCount(list)
				: maxnum)
				+ (isAllowedAdd ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		// With the add cell enabled, position 0 is the add cell, and a null list makes every
		// position the add cell.
		return isAllowedAdd && (list == null || position == 0) ? TYPE_ADD
				: TYPE_PHOTO;
	}
}
