/*
 * Shows one user's photos in a three-column grid that refreshes by pull and loads more pages as
 * the list scrolls. AlbumListPresenter fetches each page and reports back through loadMoreSuccess
 * or loadMoreFailure. The page counter hasloadedIndex and the isLoading flag are shared by
 * onRefresh, loading and those callbacks, so that only one request runs at a time. The value of
 * chooseType decides what tapping a photo does: it either opens a preview or saves the bitmap and
 * returns its path to the caller. When the album is the viewer's own, photos can be added from the
 * phone or the camera, and finish returns the first few photos if anything changed.
 */
package net.solvetra.jiaba.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.cnlib.android.recycler.adapter.BaseLoadingAdapter;
import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectLayout;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.utils.DialogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.adapter.HomeAlbumPageAdapter;
import net.solvetra.jiaba.presenter.AlbumListPresenter;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IHomeAlbumPageActivityView;

@InjectLayout(R.layout.activity_home_album_page)
public class HomeAlbumPageActivity extends BaseActivity implements IHomeAlbumPageActivityView,HomeAlbumPageAdapter.OnAlbumClickListener,
        SwipeRefreshLayout.OnRefreshListener,BaseLoadingAdapter.OnLoadingListener,View.OnClickListener{

    private TextView mTitleTv;
    private String titletext=null;
    private AlbumListPresenter presenter=null;
    private boolean isUploadMenuShow=false;
    private String userToken=null;
    private HomeAlbumPageAdapter adapter=null;
    /**
     * Set after a successful upload, or when the preview hands back a list of a different size;
     * finish only returns photos when this is true.
     */
    private boolean isChanged=false;
    /**
     * A value of 0 previews photos and, on the viewer's own album, enables uploading; 1 saves the
     * tapped bitmap and returns its path; any other value does nothing on tap.
     */
    private int chooseType;

    @InjectView(R.id.srl_list)
    private SwipeRefreshLayout mSwipeRl = null;

    @InjectView(R.id.rv_list)
    private RecyclerView mListNrv = null;

    // 已经加载到第几页
    private int hasloadedIndex = 0;
    // 布局管理器
    private GridLayoutManager mGridManager = null;
    // 是否正在加载
    private boolean isLoading = false;

    // 总数
    private int totalCount = 0;

    /**
     * Stays null when the album is the viewer's own; it is passed to previewPhotos.
     */
    private String otherToken=null;

    private AlertDialog alertDialog=null;

    /**
     * Holds the Uri returned by takePhoto, so that onActivityResult can upload that file
     * afterwards; it is kept in the saved state, since the screen may be recreated while the
     * camera is open.
     */
    private Uri cameraImageUri=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if(savedInstanceState!=null){
            cameraImageUri=savedInstanceState.getParcelable("camera_image_uri");
        }

        // Injection must run before mSwipeRl and mListNrv are used below, or they are still null.
        EMAnnotationParser.inject(this);
        presenter=new AlbumListPresenter(this);
        super.initToolbar(true);

        Bundle extras = getIntent().getExtras();
        // The starting Intent must carry extras, since getExtras is dereferenced without a check.
        titletext=extras.getString("title_text");

        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTitleTv.setText(titletext);

        userToken=extras.getString("user_token");
        chooseType=extras.getInt("is_choose");

        String mytoken = (String) SettingsPreferenceHelper.getIntance().getParam("my_info_token", "");

        if(mytoken!=null) {
            mSwipeRl.setOnRefreshListener(this);
            mSwipeRl.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

            mSwipeRl.setColorSchemeResources(R.color.color_home_ff4081);

            mListNrv.setHasFixedSize(true);
            mListNrv.setItemAnimator(new DefaultItemAnimator());

            // The add item only appears when the album's token matches the stored one and
            // chooseType is 0.
            if(mytoken.equals(userToken)&&chooseType==0){
                isUploadMenuShow=true;
            }

            mGridManager = new GridLayoutManager(this, 3);
            mListNrv.setLayoutManager(mGridManager);
            // The adapter starts with a null list and 3 columns, using two spacing dimensions;
            // setOnAlbumClickListener returns the adapter, so the assignment keeps that same
            // instance.
            mListNrv.setAdapter(adapter= new HomeAlbumPageAdapter(mListNrv, null, 3,
                    getResources().getDimensionPixelOffset(R.dimen.x30),
                    getResources().getDimensionPixelOffset(R.dimen.x22), isUploadMenuShow).setOnAlbumClickListener(this));

            adapter.setOnLoadingListener(this);

            if(!mytoken.equals(userToken)){
                otherToken=userToken;
            }

            // The spinner is turned on by hand because onRefresh is called directly rather than
            // triggered by a pull.
            mSwipeRl.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_image_uri", cameraImageUri);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPreviewClick(View v, int position) {

        if (chooseType==0) {

            // Passes the loaded list together with totalCount, so the preview knows how many
            // photos exist beyond those loaded.
            presenter.previewPhotos(this, (ArrayList<PhotoModel>) adapter.getList(),
                    position, totalCount,otherToken);
        }else if(chooseType==1){

            Drawable drawable = ((ImageView) v).getDrawable();
            // A loaded BitmapDrawable is reused directly; otherwise Glide loads the original path
            // asynchronously and saves the result in its callback. Either way the result arrives
            // in saveToTempSuccess.
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                presenter.saveToTemp(this, bitmap);
            } else {
                Glide.with(this).load(adapter.getList().get(position).getOriginalPath())
                        .asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        presenter.saveToTemp(HomeAlbumPageActivity.this, resource);
                    }
                });
            }
        }else if(chooseType==2) {

        }
    }

    @Override
    public void onAddClick(View v) {

        // All three dialog buttons are routed to onClick below.
        alertDialog = DialogUtil.showAlertDialog(this, R.layout.dialog_home_person_photo_add,
                true, true, false, R.style.Home_Settings_Popwindow_anim);
        alertDialog.getWindow().findViewById(R.id.btn_choose_phone).setOnClickListener(this);
        alertDialog.getWindow().findViewById(R.id.btn_take_photo).setOnClickListener(this);
        alertDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btn_cancel:
                alertDialog.dismiss();
                break;
            case R.id.btn_take_photo:
                alertDialog.dismiss();
                // The Uri is kept so the photo can be uploaded once the camera returns.
                cameraImageUri = presenter.takePhoto(this);
                break;
            case R.id.btn_choose_phone:
                alertDialog.dismiss();
                presenter.chooseFromPhone(this,9);
                break;
        }
    }

    @Override
    public void uploadSuccess(List<PhotoModel> result,String mes) {

        ToastUtil.showToast(this, mes);
        ProgressUtil.getIntance().dismiss();

        // Only reloads the first page and marks the album changed when the upload returned photos.
        if(!StringUtil.isEmpty(result)){

            onRefresh();
            isChanged=true;
        }
    }

    @Override
    public void uploadFailure(String mes) {

        ToastUtil.showToast(this, mes);
        ProgressUtil.getIntance().dismiss();
    }

    @Override
    public void loadMoreSuccess(ArrayList<PhotoModel> list, int totalCount) {

        this.totalCount = totalCount;

        if(totalCount>0){
            // The title shows the count, for example "Photos(12)" when totalCount is 12.
            mTitleTv.setText(titletext+"("+totalCount+")");
        }else{
            mTitleTv.setText(titletext);
        }

        // An index of 0 means the first page: it replaces the list, stops the spinner and resets
        // the adapter's footer state instead of appending.
        if (hasloadedIndex == 0) {
            ((HomeAlbumPageAdapter) mListNrv.getAdapter()).setList(list);
            mSwipeRl.setRefreshing(false);
            adapter.reset();
        } else {
            adapter.addList(list);
        }

        // With totalCount 25 and 18 loaded, more can be loaded; once 25 are loaded, the footer
        // switches to no-more.
        if (totalCount > adapter.getList().size()
                ) {
            adapter.setLoadingComplete();
        } else {
            adapter.setLoadingNoMore();
        }
        // Incremented after the page is applied, so the next request asks for page
        // hasloadedIndex+1.
        hasloadedIndex++;
        isLoading = false;
    }

    @Override
    public void loadMoreFailure(String mes) {

        isLoading = false;
        ToastUtil.showToast(this, mes);
        mSwipeRl.setRefreshing(false);

        // A failed first page only stops the spinner; a failed later page shows the footer's error
        // state.
        if(hasloadedIndex != 0)
            adapter.setLoadingError();
    }

    @Override
    public void saveToTempSuccess(String path) {

        Intent intent=new Intent();
        Bundle b=new Bundle();
        b.putString("photo_url", path);
        intent.putExtras(b);
        setResult(Activity.RESULT_OK, intent);


        ProgressUtil.getIntance().dismiss();
        // Calls super.finish so this class's finish override cannot replace the photo_url result
        // with a photo list.
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){

                // Uploads the "photos" list carried in the returned extras.
                case 1101:

                    if(data!=null&&data.getExtras()!=null) {

                        ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");

                        presenter.uploadPictures(this,photos);
                    }
                    break;

                case 1202:

                    // Skipped when no Uri was stored; otherwise it wraps the saved file path in a
                    // single PhotoModel and uploads it.
                    if(cameraImageUri!=null) {

                        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
                        PhotoModel item = new PhotoModel();
                        item.setOriginalPath(cameraImageUri.getPath());
                        photos.add(item);

                        presenter.uploadPictures(this,photos);
                    }
                    break;
                case 1100:

                    if(data!=null&&data.getExtras()!=null) {

                        ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");

                        // A different size from the loaded list means photos were changed in the
                        // preview, so the first page is reloaded.
                        if(photos.size()!=adapter.getList().size()) {

                            onRefresh();
                            isChanged=true;
                        }
                    }
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Goes through finish so the changed-photo result is set before leaving.
        finish();
    }

    @Override
    public void finish() {

        if(isChanged) {

            Intent intent=new Intent();
            Bundle b=new Bundle();

            List<PhotoModel> list=new ArrayList<PhotoModel>();

            // Copies at most the first five photos: 3 loaded gives 3, and 12 loaded gives 5.
            for(int i=0;i<5;i++){
                if(i<adapter.getList().size())
                    list.add(adapter.getList().get(i));
            }

            b.putSerializable("photos",(ArrayList) list);
            intent.putExtras(b);
            setResult(Activity.RESULT_OK, intent);
        }

        super.finish();
    }


    @Override
    public void onRefresh() {
        // While a request is in flight, a new refresh is dropped; the spinner is stopped here only
        // if a later page is loading, because a first-page load stops it in its own callback.
        if(isLoading) {
            if(hasloadedIndex != 0)
                mSwipeRl.setRefreshing(false);
        } else {
            // 刷新加载第一页
            hasloadedIndex = 0;
            isLoading = true;

            // Pages are 1-based: an index of 0 requests page 1.
            presenter.loadMore(this,userToken,hasloadedIndex+1);

        }
    }

    @Override
    public void loading() {
        // Instead of sending a second request, this puts the footer back to its complete state
        // while a load is still running.
        if(isLoading)
            adapter.setLoadingComplete();
        else {
            isLoading = true;
            presenter.loadMore(this,userToken,hasloadedIndex+1);
        }
    }

}
