/*
 * Serves the photo preview screen. deleteFromServer removes a photo by its id, and loadMore
 * fetches the next page of an album for a given user token, converting entries to PhotoModel. Each
 * result goes back to the view through a success or failure method.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;

import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.model.biz.IAlbumBiz;
import net.solvetra.jiaba.model.biz.impl.AlbumBiz;
import net.solvetra.jiaba.model.person.PagePhotosInfo;
import net.solvetra.jiaba.model.person.PhotosInfo;
import net.solvetra.jiaba.model.person.post.IdPost;
import net.solvetra.jiaba.model.person.post.PersonAlbumListPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.view.IPhotoPreviewActivityView;

public class PhotoPreviewPresenter {
    private IPhotoPreviewActivityView previewView = null;
    private IAlbumBiz albumBiz = null;

    public PhotoPreviewPresenter(IPhotoPreviewActivityView previewView) {
        this.previewView = previewView;
        albumBiz = new AlbumBiz();
    }

    public void deleteFromServer(Context context, PhotoModel pm) {
        LogUtil.d("PhotoPreview","delete id: " + pm.getId());

        // Photos with an id of 0 or less are skipped with no progress dialog and no callback to
        // the view.
        if(pm.getId() > 0) {
            ProgressUtil.getIntance().show(context);

            IdPost post = new IdPost(context, "" + pm.getId());

            albumBiz.deleteAlbumById(post, new JiabaCallback() {
                @Override
                public void success(Object o, String mes) {
                    // An empty server message is replaced with a default success text.
                    previewView.deleteFromServerSuccess(StringUtil.isEmpty(mes) ? "删除成功" : mes);
                }

                @Override
                public void failure(int errorCode, String error) {
                    previewView.deleteFromServerFailure(error);
                }
            });
        }
    }

    /**
     * The page size is fixed at 20. pre_page is sent as the page and echoed back in both
     * callbacks, so the view can tell which page a result belongs to.
     */
    public void loadMore(final Context context, String userToken, final int pre_page) {
        int num = 20;

        PersonAlbumListPost post = new PersonAlbumListPost(context, pre_page, num);
        post.setToken(userToken);

        albumBiz.loadMore(post, new JiabaCallback<PagePhotosInfo>() {
            @Override
            public void success(PagePhotosInfo temp, String mes) {
                ArrayList<PhotoModel> l = new ArrayList<>();

                for (PhotosInfo photo : temp.getPhotos()) {
                    l.add(photo.changeToPhotoModel());
                }

                // Forwards the server's total count along with the converted page, which the view
                // can compare against what it already holds.
                previewView.loadMoreSuccess(l, pre_page,temp.getTotalCount());
            }

            @Override
            public void failure(int errorCode, String error) {
                previewView.loadMoreFailure(error, pre_page);
            }
        });
    }
}
