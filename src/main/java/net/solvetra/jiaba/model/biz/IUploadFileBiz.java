/*
 * Uploads one Retrofit TypedFile; the callback receives a String array.
 */
package net.solvetra.jiaba.model.biz;

import net.solvetra.jiaba.retrofit.JiabaCallback;

import retrofit.mime.TypedFile;

public interface IUploadFileBiz {

    void uploadFiles(TypedFile image, JiabaCallback<String[]> callback);
}
