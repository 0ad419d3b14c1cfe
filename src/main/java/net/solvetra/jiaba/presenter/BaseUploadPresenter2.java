/*
 * Crops and uploads a single picture, then hands the result to a subclass. uploadPicture first
 * checks the source path on the caller's thread. It crops the picture on a JobExecutor worker,
 * checks that the crop produced a non-empty file, and then uploads it from the UI thread. The temp
 * file is deleted whether the upload succeeds or fails. Exactly one of uploadSuccess or
 * uploadFailure is then called. No per-call state is kept in fields, so calls do not share
 * counters.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import java.io.File;

import net.solvetra.cnlib.java.executor.Interactor;
import net.solvetra.cnlib.java.executor.JobExecutor;
import net.solvetra.cnlib.java.executor.UIThread;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.model.biz.IUploadFileBiz;
import net.solvetra.jiaba.model.biz.impl.UploadFileBiz;
import net.solvetra.jiaba.model.person.CropPhotosInfo;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.PicturesUtil;

import retrofit.mime.TypedFile;

public abstract class BaseUploadPresenter2 {
    private IUploadFileBiz uploadFileBiz = null;

    public BaseUploadPresenter2() {
        this.uploadFileBiz = new UploadFileBiz();
    }

    public void uploadPicture(final Context context, final String path) {
        // A null or empty path returns with no callback at all.
        if (StringUtil.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            // A missing source file is reported at once on the caller's thread, before any
            // progress indicator is shown.
            uploadFailure(context.getResources().getString(R.string.home_person_alert_hint_failure_1));
            return;
        }
        // A zero-length source file is deleted before the failure is reported.
        if (file.length() == 0) {
            file.delete();
            uploadFailure(context.getResources().getString(R.string.home_person_alert_hint_failure_1));
            return;
        }

        // The progress indicator is shown only after the source checks pass; this class does not
        // hide it.
        ProgressUtil.getIntance().show(context);
        JobExecutor.getInstance().execute(new Interactor() {
            @Override
            public void run() {
                final CropPhotosInfo crop = new CropPhotosInfo();
                PicturesUtil.cropToPath(crop, path);
                // Cropping may produce no file or an empty one; both report the same failure, on
                // the UI thread.
                if (crop.getTempPath() == null) {
                    postCropFailure(context);
                    return;
                }
                // The temp file is checked again because a crop can set a path yet leave a missing
                // or empty file.
                File f = new File(crop.getTempPath());
                if (!f.exists() || f.length() == 0) {
                    postCropFailure(context);
                    return;
                }
                UIThread.getInstance().post(new Interactor() {
                    @Override
                    public void run() {
                        // The upload is started from the UI thread, using the cropped temp file
                        // rather than the source.
                        TypedFile fileToSend = new TypedFile("image/jpg", new File(crop.getTempPath()));
                        uploadFileBiz.uploadFiles(fileToSend, new JiabaCallback<String[]>() {
                            @Override
                            public void success(String[] strings, String mes) {
                                // Only the first URL in the response is kept, on the crop passed
                                // to uploadSuccess.
                                crop.setUrl(strings[0]);
                                PicturesUtil.deleteImgTmp(context, crop.getTempPath());
                                uploadSuccess(context, crop);
                            }

                            @Override
                            public void failure(int errorCode, String error) {
                                // On failure the temp file is deleted too, so no cropped copy is
                                // left behind on either branch.
                                PicturesUtil.deleteImgTmp(context, crop.getTempPath());
                                uploadFailure(error);
                            }
                        });
                    }
                });
            }
        });
    }

    /** Reports a failed crop from the worker thread on the UI thread, as the views expect. */
    private void postCropFailure(final Context context) {
        UIThread.getInstance().post(new Interactor() {
            @Override
            public void run() {
                uploadFailure(context.getResources().getString(R.string.home_person_alert_hint_failure_1));
            }
        });
    }

    /**
     * Receives the crop with its URL set; its temp file has already been deleted.
     */
    protected abstract void uploadSuccess(final Context context, final CropPhotosInfo info);

    protected abstract void uploadFailure(String error);
}
