/*
 * Links the album page view to the album business layer. loadMore fetches one page of the user's
 * photos, turns each PhotosInfo into a PhotoModel and hands the page and total count to the view.
 * Preview, choosing and camera actions are sent on to ActivityFactory. saveToTemp writes a bitmap
 * on a worker thread and reports the path on the UI thread. For uploads, BaseUploadPresenter crops
 * and sends the files and then calls uploadSuccess here. That method submits the collected crops
 * to the server, clears their temp files and gives the view the photos the server returns.
 */
package net.solvetra.jiaba.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.cnlib.java.executor.Interactor;
import net.solvetra.cnlib.java.executor.JobExecutor;
import net.solvetra.cnlib.java.executor.UIThread;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.activity.ActivityFactory;
import net.solvetra.jiaba.model.biz.IAlbumBiz;
import net.solvetra.jiaba.model.biz.impl.AlbumBiz;
import net.solvetra.jiaba.model.person.CropPhotosInfo;
import net.solvetra.jiaba.model.person.PagePhotosInfo;
import net.solvetra.jiaba.model.person.PhotosInfo;
import net.solvetra.jiaba.model.person.post.PersonAlbumListPost;
import net.solvetra.jiaba.model.person.post.PicturesPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.PicturesUtil;
import net.solvetra.jiaba.view.IHomeAlbumPageActivityView;

public class AlbumListPresenter extends BaseUploadPresenter {

    private IHomeAlbumPageActivityView albumListView = null;
    private IAlbumBiz albumBiz = null;

    public AlbumListPresenter(IHomeAlbumPageActivityView albumListView) {
        this.albumListView = albumListView;
        this.albumBiz = new AlbumBiz();
    }


    public void loadMore(Context context, String userToken, int pageIndex) {
        // The page size is fixed at 20. pageIndex is sent as given, so the caller tracks which
        // page comes next.
        int gallery_page_number = 20;
        PersonAlbumListPost post = new PersonAlbumListPost(context,pageIndex,gallery_page_number);
        post.setToken(userToken);
        albumBiz.loadMore(post, new JiabaCallback<PagePhotosInfo>() {
            @Override
            public void success(final PagePhotosInfo temp, String mes) {
                ArrayList<PhotoModel> l = new ArrayList<PhotoModel>();
                // Each photo in the page is converted. The view receives the converted list
                // together with the response's total count, not the size of this page.
                for (PhotosInfo photo : temp.getPhotos()) {
                    l.add(photo.changeToPhotoModel());
                }
                albumListView.loadMoreSuccess(l, temp.getTotalCount());
            }

            @Override
            public void failure(int errorCode, String error) {
                albumListView.loadMoreFailure(error);
            }
        });
    }

    public void previewPhotos(Activity context, ArrayList<PhotoModel> list, int position, int totalSize, String otherToken) {
        // An empty or null otherToken selects the user's own album; any other value previews that
        // other user's photos.
        if (StringUtil.isEmpty(otherToken)) {
            ActivityFactory.previewSelfPhotos(context, list, position, totalSize);
        } else {
            ActivityFactory.previewOtherPhotos(context, list, position, totalSize, otherToken);
        }
    }

    public void saveToTemp(final Context context, final Bitmap bitmap) {
        // The progress indicator is shown here, and nothing in this method hides it.
        ProgressUtil.getIntance().show(context);
        JobExecutor.getInstance().execute(new Interactor() {
            @Override
            public void run() {
                // Saving runs on the JobExecutor worker. The path is then posted to the UI thread
                // so the view is called from there.
                final String path = PicturesUtil.saveToTempPath(bitmap);
                UIThread.getInstance().post(new Interactor() {
                    @Override
                    public void run() {
                        albumListView.saveToTempSuccess(path);
                    }
                });
            }
        });
    }

    public void chooseFromPhone(Activity context,int has_maxCount) {
        ActivityFactory.chooseFromPhone(context,has_maxCount);
    }

    public Uri takePhoto(Activity context) {
        return ActivityFactory.takePhoto(context);
    }

    /**
     * Reached from BaseUploadPresenter only after every crop in the batch has an uploaded URL. The
     * whole list is then sent in one request.
     */
    @Override
    protected void uploadSuccess(final Context context, final List<CropPhotosInfo> list) {
        PicturesPost post = new PicturesPost(context);
        post.setPhoto(list);
        albumBiz.submitPhotosSuccessInfo(post, new JiabaCallback<List<PhotosInfo>>() {
            @Override
            public void success(List<PhotosInfo> result, String mes) {
                // Temp paths are deleted only on this success branch. If the submit fails, the
                // view gets the error and the files are not touched here.
                for (CropPhotosInfo crop : list) {
                    PicturesUtil.deleteImgTmp(context, crop.getTempPath());
                }

                // The view is given the photos the server returns, not the local crops, so it
                // shows the stored entries.
                List<PhotoModel> p = new ArrayList<>();
                for (PhotosInfo info : result) {
                    p.add(info.changeToPhotoModel());
                }
                albumListView.uploadSuccess(p, mes);
            }

            @Override
            public void failure(int errorCode, String error) {
                albumListView.uploadFailure(error);
            }
        });
    }

    /**
     * Crop failures and single-upload failures from the base class reach the view through the same
     * method as submit failures.
     */
    @Override
    protected void uploadFailure(String error) {
        albumListView.uploadFailure(error);
    }
}
