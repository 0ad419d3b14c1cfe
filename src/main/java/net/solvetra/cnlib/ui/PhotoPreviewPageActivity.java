/*
 * Shows a full-screen pager that previews photos, either passed in the intent or loaded from a
 * local album. On finish it returns the list, which may have been edited, as its result. When a
 * user token is given, further pages of 20 are loaded in the background once the shown page enters
 * the preload window, and they are merged into the list. Deletion either removes a photo locally
 * or asks the presenter to delete it on the server, and the success callback then removes it
 * locally. The fields current, total, pre_start and pre_end link the pager callbacks, the
 * presenter callbacks and the preload worker.
 */
package net.solvetra.cnlib.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.photoselector.domain.PhotoSelectorDomain;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreview;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.polites.GestureImageView;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectLayout;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.annotation.InjectViewOnClickListener;
import net.solvetra.cnlib.java.executor.Interactor;
import net.solvetra.cnlib.java.executor.JobExecutor;
import net.solvetra.cnlib.java.executor.UIThread;
import net.solvetra.cnlib.java.utils.DialogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.activity.BaseActivity;
import net.solvetra.jiaba.presenter.PhotoPreviewPresenter;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IPhotoPreviewActivityView;

/**
 * 照片预览页面，支持：
 * 1.大图展示
 * 2.预览的图片按每页20张分页预加载
 * 3.加入水印的图预览
 */
@InjectLayout(R.layout.activity_photo_preview_page)
public class PhotoPreviewPageActivity extends BaseActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener, IPhotoPreviewActivityView,
        PhotoSelectorActivity.OnLocalReccentListener {

    /**
     * Backs the pager. An album load replaces this list, and paged loads extend it.
     */
    private List<PhotoModel> photos;

    /**
     * Index of the page being shown. onPageSelected keeps it up to date, and deletions adjust it.
     */
    private int current;

    /**
     * Count shown in the indicator. After a paged load it is the server's total, which can exceed
     * the number of photos held.
     */
    private int total;

    /**
     * Read from the "type" extra: 1 deletes locally, 2 deletes on the server, and 3 hides the
     * toolbar.
     */
    private int type;

    private PhotoPreviewPresenter previewPresenter = null;

    private PhotoSelectorDomain photoSelectorDomain = null;

    /**
     * When this is empty or absent, paged preloading never runs.
     */
    private String currentUserToken = null;

    @InjectView(R.id.vp_base_photo)
    private ViewPager mViewPager = null;

    @InjectView(R.id.tv_index)
    private TextView mIndexTv = null;

    @InjectView(R.id.ll_bottom_toolbar)
    private LinearLayout mBottomToolbar = null;

    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged. This keeps
            // pages from showing the wrong photo after a deletion or an append shifts the
            // positions.
            return POSITION_NONE;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoPreview photoPreview;
            // A positive watermark resource id selects the layout that overlays the watermark.
            if (photos.get(position).getWaterResId() > 0) {
                photoPreview = new PhotoPreview(getApplicationContext(), R.layout.view_photopreview_water);
            } else {
                photoPreview = new PhotoPreview(getApplicationContext());
            }
            container.addView(photoPreview);
            photoPreview.loadImage(photos.get(position));
            // Tapping a page closes the preview through onClick.
            photoPreview.setOnClickListener(PhotoPreviewPageActivity.this);
            return photoPreview;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    };

    /**
     * The preload window is the index range that triggers loading the next page when a page in it
     * is shown. It starts as 0 to 19, and -1 to -1 turns it off.
     */
    private int pre_start = 0;

    private int pre_end = pre_start + 20 - 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化View
        EMAnnotationParser.inject(this);
        // The injected views exist only after the parser call above, so registering the listener
        // and running init must come after it.
        mViewPager.setOnPageChangeListener(this);
        init(this.getIntent().getExtras());
        super.initStatusBar();
    }

    private void init(Bundle extras) {
        if (extras != null) {
            if (extras.containsKey("photos")) {
                // The "photos" branch binds the passed list. The "album" branch instead loads
                // asynchronously and binds in onPhotoLoaded.
                photos = (List<PhotoModel>) extras.getSerializable("photos");
                current = extras.getInt("position", 0);
                total = extras.getInt("total", 0);
                currentUserToken = extras.getString("current_user_token");

                // When the extras give no total, or zero, the total falls back to the size of the
                // list.
                if (total <= 0) {
                    total = StringUtil.getCount(photos);
                }

                type = getIntent().getExtras().getInt("type");

                // Sets the toolbar visibility before the first page is bound.
                deelWithEachType(type);

                updatePercent();

                // 判断是否满足预加载
                if (!StringUtil.isEmpty(currentUserToken) && current >= pre_start && current <= pre_end) {
                    // Opening at an index inside the window starts the next page load at once.
                    preLoad();
                }

                bindData();
            } else if (extras.containsKey("album")) {

                // 直接隐藏底部bar
                mBottomToolbar.setVisibility(View.GONE);

                if (photoSelectorDomain == null) {
                    photoSelectorDomain = new PhotoSelectorDomain(getApplicationContext());
                }
                String albumName = extras.getString("album");
                current = extras.getInt("position", 0);

                // An album with the name "最近照片" loads recent photos, and any other name loads that
                // album. Both calls pass this activity as the listener for the result.
                if (!CommonUtils.isNull(albumName) && albumName.equals("最近照片")) {
                    photoSelectorDomain.getReccent(this);
                } else {
                    photoSelectorDomain.getAlbum(albumName, this);
                }
            }
        }
    }

    private void deelWithEachType(int key) {

        switch (key) {
            case 1:// 本地
            case 2:// 服务器
                // Types 1 and 2 show the delete toolbar, and type 3 hides it. Any other value
                // leaves the layout's visibility unchanged.
                if (mBottomToolbar.getVisibility() != View.VISIBLE) {
                    mBottomToolbar.setVisibility(View.VISIBLE);
                }
                break;
            case 3:// 隐藏删除
                if (mBottomToolbar.getVisibility() != View.GONE) {
                    mBottomToolbar.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private void bindData() {


        mViewPager.setAdapter(mPagerAdapter);
        // The page is selected after the adapter is set, so that the pager has items to move to.
        mViewPager.setCurrentItem(current);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns false even after handling the home button.
        return false;
    }

    @Override
    public void finish() {
        // Every exit goes through here, including back, a page tap and the last deletion, so the
        // list is always returned with RESULT_OK. The list must be an ArrayList or null, or this
        // cast throws.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", (ArrayList<PhotoModel>) photos);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        if (v instanceof PhotoPreview || v instanceof ImageView
                || v instanceof GestureImageView) {
            finish();
        }
    }

    @InjectViewOnClickListener(R.id.ibtn_del)
    private void onBottomToolbarItemClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_del:
                // Type 3 cannot reach this point because its toolbar is hidden, and other types do
                // nothing.
                if (type == 1) {
                    deleteFromHere();
                } else if (type == 2) {
                    deleteFromServer();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps current in step with the pager so that deletion and preloading act on the visible
        // photo.
        current = position;
        updatePercent();
        // 判断是否满足预加载
        if (!StringUtil.isEmpty(currentUserToken) && position >= pre_start && position <= pre_end) {
            // Starts the next page load when the newly selected page falls inside the window.
            preLoad();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 加载好的图片数据
     *
     * @param photos
     */
    @Override
    public void onPhotoLoaded(List<PhotoModel> photos) {
        // The album result replaces the list, and rebinding shows it from the current index.
        this.photos = photos;
        updatePercent();
        bindData();
    }

    protected void updatePercent() {
        // The index is shown 1-based. For example, current 0 and total 35 display "1 / 35".
        mIndexTv.setText((current + 1) + " / " + total);
    }

    /**
     * 直接从本地删除
     */
    private void deleteFromHere() {
        photos.remove(current);
        if (photos.size() > 0 && current == photos.size())
            current--;
        total--;
        // Deleting the last photo ends the activity, which returns the empty list.
        if (photos.size() == 0) {
            finish();
        } else {
            // Rebuilds the pages, then selects current again so the pager shows the photo that
            // moved into the deleted position.
            mPagerAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(current);
            updatePercent();
        }
    }

    private void deleteFromServer() {

        // A server deletion is refused with a toast when only one photo remains.
        if (photos.size() == 1) {
            ToastUtil.showToast(this, R.string.home_person_alert_hint_left_one_photo, false);
        } else {
            final AlertDialog dialog = DialogUtil.showAlertDialog(PhotoPreviewPageActivity.this, R.layout.dialog_home_alert,
                    true, false, false, 0);
            TextView tv_toast = (TextView) dialog.findViewById(R.id.tv_toast);
            tv_toast.setText(R.string.home_person_alert_hint_delete);

            TextView okbtn = (TextView) dialog.findViewById(R.id.btn_ok);
            okbtn.setText(R.string.home_person_baseinfo_btn_ok);
            okbtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (previewPresenter == null) {
                        previewPresenter = new PhotoPreviewPresenter(PhotoPreviewPageActivity.this);
                    }
                    // Deletes photos.get(current) as it is when the user confirms. The outcome
                    // arrives in deleteFromServerSuccess or deleteFromServerFailure.
                    previewPresenter.deleteFromServer(PhotoPreviewPageActivity.this, photos.get(current));
                }
            });

            TextView outbtn = (TextView) dialog.findViewById(R.id.btn_cancel);
            outbtn.setText(R.string.home_person_baseinfo_btn_cancel);
            outbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 从服务器中删除的照片返回
     *
     * @param msg
     */
    @Override
    public void deleteFromServerSuccess(String msg) {
        // Removes the photo locally only after the server confirms, then releases one count of the
        // shared progress dialog.
        deleteFromHere();

        ProgressUtil.getIntance().dismiss();

        if (!StringUtil.isEmpty(msg))

            ToastUtil.showToast(this, msg, false);
    }

    @Override
    public void deleteFromServerFailure(String error) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(PhotoPreviewPageActivity.this, error, false);
    }

    @Override
    public void loadMoreSuccess(final ArrayList<PhotoModel> list, final int pre_page, final int totalCount) {

        // The request is started from a JobExecutor worker, so the list and the views are updated
        // through a post to the UI thread.
        UIThread.getInstance().post(new Interactor() {
            @Override
            public void run() {

                total = totalCount;

                if (StringUtil.isEmpty(photos)) {
                    photos = list;
                } else {
                    // Skips the items already held from a partly filled page. For example, with 45
                    // photos held, preLoad asks for page 3, and start is 45 % 20 = 5, so only list
                    // items from index 5 on are appended.
                    int start = photos.size() % 20;

                    for (int i = start; i < list.size(); i++) {
                        photos.add(list.get(i));
                    }
                }

                // Moves the window to the page just loaded. For example, pre_page 2 with
                // totalCount 70 gives 40 < 70 and a window of 20 to 39, so reaching any page there
                // requests page 3. Once every page is loaded, -1 to -1 turns preloading off.
                if (pre_page * 20 < totalCount) {
                    pre_start = (pre_page - 1) * 20;
                    pre_end = pre_page * 20 - 1;
                } else {
                    pre_start = -1;
                    pre_end = -1;
                }

                mPagerAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(current);
                updatePercent();
            }
        });
    }

    @Override
    public void loadMoreFailure(String error, int pre_page) {
        // Releases one count of the shared progress dialog.
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this, error, false);

        // 恢复预加载前的区间，以便再次触发
        if (pre_page == 1) {
            // Restores the window that triggered the request so it can fire again. Page 1 restores
            // 0 to 19, and page 3 restores 20 to 39.
            pre_start = (pre_page - 1) * 20;
            pre_end = pre_page * 20 - 1;
        } else {
            pre_start = (pre_page - 2) * 20;
            pre_end = (pre_page - 1) * 20 - 1;
        }
    }

    private void preLoad() {
        // Clears the window first, on the UI thread, so page changes during the request do not
        // start more loads.
        pre_start = -1;
        pre_end = -1;

        int page_number = 20;

        // Works out the next page from the number of photos held. For example, 20 photos
        // give page 2 and 45 give page 3.
        final int pre_page = photos.size() / page_number + 1;

        if (previewPresenter == null) {
            previewPresenter = new PhotoPreviewPresenter(PhotoPreviewPageActivity.this);
        }
        JobExecutor.getInstance().execute(new Interactor() {
            @Override
            public void run() {
                previewPresenter.loadMore(PhotoPreviewPageActivity.this, currentUserToken, pre_page);//更新列表

            }
        });
    }
}
