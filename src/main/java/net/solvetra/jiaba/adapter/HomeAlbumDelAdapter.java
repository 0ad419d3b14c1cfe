/*
 * Shows a list's photos followed by one trailing add cell; each photo carries a delete button and
 * can be tapped for preview. The add cell sits at adapter position list.size(), so photo positions
 * equal list indexes and no offset is needed. When the add cell is bound, its ImageView is kept in
 * mAddPhotoIv. addList and remove then toggle its visibility directly, hiding it once maxnum
 * photos are present and showing it again after a deletion.
 */
package net.solvetra.jiaba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.photoselector.model.PhotoModel;

import java.util.ArrayList;

import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;

/**
 * 带有删除、预览图片功能的相册Adapter
 */
public class HomeAlbumDelAdapter extends
		RecyclerView.Adapter<HomeAlbumDelAdapter.AlbumDelViewHolder> {

	private final int TYPE_PHOTO = 0;
	private final int TYPE_ADD = 1;
	/**
	 * Set only when the add cell is bound; addList and remove rely on it having been captured
	 * before they run.
	 */
	private ImageView mAddPhotoIv = null;
	private Context mContext = null;
	private int maxnum = 0;
	private LayoutInflater mInflater = null;
	private ArrayList<PhotoModel> list = null;
	private OnAlbumClickListener listener = null;

	public interface OnAlbumClickListener {
		/**
		 * sureplusCount is the number of further photos allowed: maxnum minus the list size, or
		 * maxnum when the list is null.
		 */
		void onAddClick(View view, int sureplusCount);

		void onPreviewClick(View view, int position);
	}

	class AlbumDelViewHolder extends RecyclerView.ViewHolder {

		ImageView mPhotoIv = null;
		ImageView mDelIbtn = null;

		public AlbumDelViewHolder(View itemView) {
			
			super(itemView);
			mPhotoIv = (ImageView) itemView.findViewById(R.id.iv_photo);
			mDelIbtn = (ImageView) itemView.findViewById(R.id.ibtn_del);
		}
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param list
	 * @param maxNum
	 *            ：最大个数
	 */
	public HomeAlbumDelAdapter(Context context, ArrayList<PhotoModel> list,
			int maxNum) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.maxnum = maxNum;
	}

	public void setOnAlbumClickListener(OnAlbumClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 添加item
	 * 
	 * @param l
	 */
	public void addList(ArrayList<PhotoModel> l) {
		if (list == null)
			list = new ArrayList<PhotoModel>();
		int oldsize = list.size();
		list.addAll(l);
		notifyItemRangeInserted(oldsize, l.size());
		// Hides the add cell only when the new size exactly equals maxnum, as when 7 photos plus 2
		// more meet a maxnum of 9.
		if (list.size() == maxnum)
			mAddPhotoIv.setVisibility(View.GONE);
	}

	/**
	 * 设置list内容
	 * 
	 * @param l
	 */
	public void setList(ArrayList<PhotoModel> l) {
		this.list = l;
		notifyDataSetChanged();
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
	 * 删除一项
	 * 
	 * @param index
	 */
	public void remove(int index) {
		list.remove(index);
		notifyItemRemoved(index);
		// Removing a photo frees a slot, so the add cell is shown again.
		mAddPhotoIv.setVisibility(View.VISIBLE);
	}

	@Override
	public AlbumDelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Both view types share one layout; the add cell hides its delete button instead.
		View v = mInflater.inflate(R.layout.item_home_person_album_card, null);
		return new AlbumDelViewHolder(v);
	}

	@Override
	public void onBindViewHolder(AlbumDelViewHolder holder, int position) {
		int viewType = getItemViewType(position);
		switch (viewType) {
		case TYPE_PHOTO: {
			final PhotoModel item = list.get(position);
			holder.mDelIbtn.setVisibility(View.VISIBLE);
			holder.mDelIbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Looked up by reference at tap time, because the bound position goes stale
					// once earlier items are removed.
					int index = 0;
					for (int i = 0; i < list.size(); i++) {
						PhotoModel pm = list.get(i);
						if (pm == item) {
							index = i;
							break;
						}
					}
					remove(index);
				}
			});
			String url = item.getOriginalPath();
			if (!url.startsWith("http"))
				url = "file://" + url;
			Glide.with(mContext).load(url).into(holder.mPhotoIv);
			holder.mPhotoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.mPhotoIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {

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
			mAddPhotoIv = holder.mPhotoIv;
			// INVISIBLE keeps the delete button's space in the layout.
			holder.mDelIbtn.setVisibility(View.INVISIBLE);
			// The add cell's position equals the photo count, so position == maxnum means the
			// album is full and the cell is hidden before any icon or listener is set.
			if (position == maxnum) {
				holder.mPhotoIv.setVisibility(View.GONE);
				break;
			} else
				holder.mPhotoIv.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(R.mipmap.home_person_add_icon)
					.into(holder.mPhotoIv);
			holder.mPhotoIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.mPhotoIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onAddClick(
								v,
								list == null ? maxnum : (maxnum - list.size()));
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
		// One extra slot always holds the add cell, even while it is hidden.
		return StringUtil.getCount(list) + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The position just past the last photo, or every position when the list is null, is the
		// add cell.
		return (list != null && position != list.size()) ? TYPE_PHOTO
				: TYPE_ADD;
	}
}
