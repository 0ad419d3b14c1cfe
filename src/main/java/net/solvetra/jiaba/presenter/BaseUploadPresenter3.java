/*
 * Uploads files as they are, with no cropping, and collects their URLs in the order the paths were
 * given. All uploads start at once on the calling thread. The counter has and the flag isFailure
 * are shared by the callbacks and reset per call. The subclass gets either the full URL array once
 * or a single failure.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import java.io.File;

import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.model.biz.IUploadFileBiz;
import net.solvetra.jiaba.model.biz.impl.UploadFileBiz;
import net.solvetra.jiaba.retrofit.JiabaCallback;

import retrofit.mime.TypedFile;

public abstract class BaseUploadPresenter3 {
    private IUploadFileBiz uploadFileBiz = null;

    public BaseUploadPresenter3() {
        this.uploadFileBiz = new UploadFileBiz();
    }

    public void uploadFiles(final Context context, final String ...paths) {
        // A null or empty array returns silently, and so does an array with any empty entry.
        // Either way no upload starts and no callback is made.
        if (StringUtil.isEmpty(paths)) {
            return;
        }

        for (String path : paths) {
            if (StringUtil.isEmpty(path)) {
                return;
            }
        }

        // The counters are reset before any upload starts.
        isFailure = false;
        has = 0;

        ProgressUtil.getIntance().show(context);

        // URLs are stored by position, so the order follows the paths even if responses arrive out
        // of order. For example, with paths [a, b], b finishing first sets urls[1] and has becomes
        // 1. Then a sets urls[0], has becomes 2, and the success callback fires.
        final String[] urls = new String[paths.length];

        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            // Starting further uploads stops once a failure has already been recorded.
            if (isFailure) {
                return;
            }
            final int j = i;

            TypedFile fileToSend = new TypedFile("image/jpg", new File(path));
            uploadFileBiz.uploadFiles(fileToSend, new JiabaCallback<String[]>() {
                @Override
                public void success(String[] strings, String mes) {
                    has++;
                    urls[j] = strings[0];
                    if (has == paths.length) {
                        uploadFilesSuccess(context, urls);
                    }
                }

                @Override
                public void failure(int errorCode, String error) {
                    // Only the first failure is reported. Since the failed file never increments
                    // has, the success callback cannot follow it.
                    if (!isFailure) {
                        isFailure = true;
                        uploadFilesFailure(error);
                    }
                }
            });
        }
    }

    protected abstract void uploadFilesSuccess(final Context context, final String[] urls);

    protected abstract void uploadFilesFailure(String error);

    private boolean isFailure = false;
    private int has = 0;
}
