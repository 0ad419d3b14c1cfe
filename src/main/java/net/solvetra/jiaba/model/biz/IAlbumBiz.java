/*
 * Asynchronous album operations: each method takes a request body and reports through a
 * JiabaCallback typed by its result, such as a page of photos or a list of photo infos.
 */
package net.solvetra.jiaba.model.biz;

import java.util.List;

import net.solvetra.jiaba.model.person.PagePhotosInfo;
import net.solvetra.jiaba.model.person.PhotosInfo;
import net.solvetra.jiaba.model.person.post.IdPost;
import net.solvetra.jiaba.model.person.post.PersonAlbumListPost;
import net.solvetra.jiaba.model.person.post.PicturesPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface IAlbumBiz {

    void loadMore(PersonAlbumListPost post, JiabaCallback<PagePhotosInfo> callback);
    /**
     * Raw callback type, so the result here is untyped.
     */
    void deleteAlbumById(IdPost post, JiabaCallback callback);
    void submitPhotosSuccessInfo(PicturesPost post, JiabaCallback<List<PhotosInfo>> callback);
}
