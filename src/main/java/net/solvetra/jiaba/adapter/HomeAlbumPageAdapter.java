/*
 * Shows a paged photo grid on top of BaseLoadingAdapter, optionally led by an add cell at position
 * 0 that shifts every photo back by one list index. Photo cells are sized from the screen width in
 * the constructor, and padding is set at bind time so the first row gets a double top gap.
 * getItemViewType and getItemCount add the add cell on top of what the base adapter reports, and
 * onBindNormalViewHolder uses the same offset to map positions to items in getList(). Taps go to
 * OnAlbumClickListener, with photos reporting their current list index.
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

import java.util.List;

import net.solvetra.cnlib.android.recycler.adapter.BaseLoadingAdapter;
import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.jiaba.R;

/**
 * @desc 相册分页显示Adapter
 */
public class HomeAlbumPageAdapter extends
		BaseLoadingAdapter<PhotoModel> {

	/**
	 * View type for the add cell, returned only for position 0 when isShowAddBtn is set.
	 */
	private final static int TYPE_ADD_ITEM = 99;

	private Context mContext = null;
	private int photoWidth = 0;
	private int photoHeight = 0;
	/**
	 * Half the constructor's divider; cells pad themselves with it, and first-row cells use twice
	 * this on top.
	 */
	private int divider = 0;
	/**
	 * Number of columns, used to tell which photos fall in the first row.
	 */
	private int spanCount = 0;
	private boolean isShowAddBtn = false;
	private OnAlbumClickListener listener = null;

	public interface OnAlbumClickListener {
		void onAddClick(View view);

		/**
		 * index is a position in getList(), not an adapter position.
		 */
		void onPreviewClick(View view, int index);
	}

	class AlbumPageViewHolder extends RecyclerView.ViewHolder {

		@InjectView(R.id.iv_photo)
		ImageView mPhotoIv = null;
		View itemView = null;

		public AlbumPageViewHolder(View itemView, int divider) {
			super(itemView);
			EMAnnotationParser.inject(this, itemView);
			this.itemView = itemView;
		}
	}

	/**
	 * 构造方法
	 * 
	 * @param recyclerView
	 * @param ts
	 * @param spanCount
	 * @param offset
	 * @param divider
	 */
	public HomeAlbumPageAdapter(RecyclerView recyclerView, List<PhotoModel> ts,
			int spanCount, int offset, int divider) {
		// Delegates with the add cell turned off.
		this(recyclerView, ts, spanCount, offset, divider, false);
	}

	/**
	 * 构造方法
	 * 
	 * @param recyclerView
	 * @param ts
	 * @param spanCount
	 * @param offset
	 * @param divider
	 * @param isShowAdd
	 */
	public HomeAlbumPageAdapter(RecyclerView recyclerView, List<PhotoModel> ts,
			int spanCount, int offset, int divider, boolean isShowAdd) {
		super(recyclerView, ts);
		this.mContext = recyclerView.getContext();
		this.isShowAddBtn = isShowAdd;
		this.spanCount = spanCount;
		WindowManager wm = (WindowManager) recyclerView.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen width minus offset and one divider per column, shared evenly: 720 px with offset
		// 30, spanCount 3 and divider 15 gives (720 - 30 - 45) / 3 = 215 px.
		photoWidth = (wm.getDefaultDisplay().getWidth() - offset - spanCount
				* divider)
				/ spanCount;
		// Two columns give a 3:2 cell, so a width of 215 gives a height of 143; other span counts
		// give square cells.
		if (spanCount == 2)
			photoHeight = photoWidth * 2 / 3;
		else
			photoHeight = photoWidth;
		this.divider = divider / 2;
	}

	public HomeAlbumPageAdapter setOnAlbumClickListener(
			OnAlbumClickListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {

		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_home_person_album_card_page, null);
		return new AlbumPageViewHolder(v, divider);
	}

	@Override
	public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {

		int viewtype = getItemViewType(position);
		final AlbumPageViewHolder pageHolder = (AlbumPageViewHolder) holder;
		// Set on each bind because the same holder type serves both the add cell and photos.
		pageHolder.mPhotoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		switch (viewtype) {
		case TYPE_ADD_ITEM: // 添加item，显示添加按钮
			// The add cell always sits in the first row, so it gets the double top gap.
			pageHolder.itemView.setPadding(divider, divider * 2, divider,
					divider);
			Glide.with(mContext)
					.load(R.mipmap.home_person_album_add_icon_default)
					.override(photoWidth, photoHeight).centerCrop()
					.into(pageHolder.mPhotoIv);
			pageHolder.mPhotoIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onAddClick(v);
				}
			});
			break;
		default: // 默认相册item
			final PhotoModel item;
			int index = position;
			// The first row holds spanCount photos, or one fewer when the add cell takes its first
			// slot: with spanCount 3 and the add cell, list indexes 0 and 1 get the double top
			// padding and index 2 starts the second row.
			int paddingSize = spanCount;
			if (isShowAddBtn) {
				index -= 1; // 相册包含一个添加按钮，因此实际显示的与list的size相差1
				paddingSize -= 1;
			}
			item = super.getList().get(index);
			if (index < paddingSize)
				pageHolder.itemView.setPadding(divider, divider * 2, divider,
						divider);
			else
				pageHolder.itemView.setPadding(divider, divider, divider,
						divider);
			// Size is re-applied on each bind because holders are recycled.
			pageHolder.mPhotoIv.setLayoutParams(new FrameLayout.LayoutParams(
					photoWidth, photoHeight));
			if (item.getOriginalPath().startsWith("http")) // 图片来源于服务端
				Glide.with(mContext).load(item.getOriginalPath())
						.placeholder(R.mipmap.home_person_album_default)
						.error(R.mipmap.home_person_album_error)
						.override(photoWidth, photoHeight).centerCrop()
						.into(pageHolder.mPhotoIv);
			else
				// 图片为本地图片，直接加载
				Glide.with(mContext).load("file://" + item.getOriginalPath())
						.placeholder(R.mipmap.home_person_album_default)
						.error(R.mipmap.home_person_album_error)
						.override(photoWidth, photoHeight).centerCrop()
						.into(pageHolder.mPhotoIv);
			pageHolder.mPhotoIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						// Found by reference at tap time so the index matches the current list
						// even if items moved since binding; it stays 0 if the item is gone.
						int index = 0;
						for (int i = 0; i < getList().size(); i++) {
							PhotoModel pm = getList().get(i);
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
	}

	@Override
	public int getItemViewType(int position) {
		// With the add button, position 0 is the add cell and position size+1 gets the loading
		// footer's type; everything else is a photo. Without it the base adapter decides.
		return isShowAddBtn ? (position == 0 ? TYPE_ADD_ITEM
				: ((position == super.getList().size() + 1) ? TYPE_LOADING_ITEM : 0))
				: super.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		// One slot is added for the add cell on top of the base count.
		int count = super.getItemCount();
		if (isShowAddBtn)
			count += 1;
		return count;
	}
}
