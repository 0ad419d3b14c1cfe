/*
 * Sends the album requests: a page of the user's photos, the info for pictures already uploaded,
 * and deletion of one album entry by id. Each method first calls the inherited initApiService so
 * the shared apiService field exists, then hands its post body and the caller's callback, wrapped
 * in a ResultCallBack, to a single ApiService endpoint.
 */
package net.solvetra.jiaba.model.biz.impl;

import java.util.List;

import net.solvetra.jiaba.model.biz.IAlbumBiz;
import net.solvetra.jiaba.model.person.PagePhotosInfo;
import net.solvetra.jiaba.model.person.PhotosInfo;
import net.solvetra.jiaba.model.person.post.IdPost;
import net.solvetra.jiaba.model.person.post.PersonAlbumListPost;
import net.solvetra.jiaba.model.person.post.PicturesPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;

/**
 * 用户头像相册；
 */
public class AlbumBiz extends BaseBiz implements IAlbumBiz {

    @Override
    public void loadMore(PersonAlbumListPost albumPost, final JiabaCallback<PagePhotosInfo> callback) {
        // initApiService must run before the call below, because apiService is still null on a
        // fresh instance.
        super.initApiService();
        apiService.postUserPhotos(albumPost, new ResultCallBack<PagePhotosInfo>(callback));
    }

    /**
     * 提交已上传图片的信息；
     */
    @Override
    public void submitPhotosSuccessInfo(PicturesPost picturesPost, final JiabaCallback<List<PhotosInfo>> callback) {
        super.initApiService();
        apiService.postPhotosInfoToService(picturesPost, new ResultCallBack<List<PhotosInfo>>(callback));
    }

    @Override
    public void deleteAlbumById(IdPost idPost, final JiabaCallback callback) {
        super.initApiService();
        // The callback is raw here, so the diamond gives the wrapper no checked result type.
        apiService.deletePhotosInfoById(idPost, new ResultCallBack<>(callback));
    }
}
