/*
 * Uploads one file as the multipart part fileContent with a fixed channel header. The reply's
 * items parse as a string array.
 */
package net.solvetra.jiaba.retrofit;

import retrofit.Callback;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface ApiUploadService {
    @Headers("channel:jiaba")
    @Multipart
    @POST("/upload")
    public void uploadPictures(@Part("fileContent") TypedFile fileContent, Callback<BaseResultInfo<String[]>> cb);
}
