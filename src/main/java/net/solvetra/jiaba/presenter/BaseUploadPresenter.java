/*
 * Crops and uploads a batch of picked photos, then hands the finished batch to a subclass.
 * uploadPictures crops every PhotoModel on a JobExecutor worker. The first crop that fails is
 * reported on the UI thread and stops the batch. Otherwise it starts one upload per crop from the
 * UI thread. Two instance fields, isFailure and has, are shared by all the upload callbacks and
 * reset at the start of each call, so overlapping calls on one instance share them. When all
 * uploads succeed, uploadSuccess receives the crops with URLs set. Otherwise uploadFailure is
 * called once for the batch.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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

public abstract class BaseUploadPresenter {

    private IUploadFileBiz uploadFileBiz = null;

    public BaseUploadPresenter() {
        this.uploadFileBiz = new UploadFileBiz();
    }

    public void uploadPictures(final Context context, final List<PhotoModel> list) {
        // A null or empty list returns with no progress indicator and no callback.
        if (StringUtil.isEmpty(list)) {
            return;
        }
        // Both counters are reset before any work starts, so a new batch does not inherit an
        // earlier batch's failure or count.
        isFailure = false;
        has = 0;
        ProgressUtil.getIntance().show(context);
        JobExecutor.getInstance().execute(new Interactor() {
            @Override
            public void run() {
                final List<CropPhotosInfo> crops = new ArrayList<CropPhotosInfo>();
                for (PhotoModel model : list) {
                    CropPhotosInfo crop = new CropPhotosInfo();
                    PicturesUtil.cropToPath(crop, model.getOriginalPath());
                    // A null temp path after cropToPath means the crop produced no file.
                    if (crop.getTempPath() == null) {
                        // The failure is reported on the UI thread, as the views expect.
                        UIThread.getInstance().post(new Interactor() {
                            @Override
                            public void run() {
                                uploadFailure(context.getResources().getString(R.string.home_person_alert_hint_failure_1));
                            }
                        });
                        // The flag is set on the worker thread right after posting the report. The
                        // posted report runs later on the UI thread.
                        isFailure = true;
                        break;
                    }
                    crops.add(crop);
                }

                // If any crop failed, no upload starts. The crops already made are not uploaded or
                // deleted here.
                if (isFailure) {
                    return;
                }
                UIThread.getInstance().post(new Interactor() {
                    @Override
                    public void run() {
                        for (int i = 0; i < crops.size(); i++) {
                            // Further uploads are not started once a failure has been recorded,
                            // for example by a callback that has already run.
                            if (isFailure) {
                                break;
                            }

                            final CropPhotosInfo crop = crops.get(i);

                            TypedFile fileToSend = new TypedFile("image/jpg", new File(crop.getTempPath()));

                            uploadFileBiz.uploadFiles(fileToSend, new JiabaCallback<String[]>() {
                                @Override
                                public void success(String[] strings, String mes) {
                                    // Successes are counted across callbacks. With 3 crops, the
                                    // third success makes has equal 3 and triggers uploadSuccess
                                    // once. Only the first URL in the response is used.
                                    has++;
                                    crop.setUrl(strings[0]);
                                    // Each temp file is deleted as soon as its own upload
                                    // succeeds.
                                    PicturesUtil.deleteImgTmp(context, crop.getTempPath());
                                    if (has == crops.size()) {
                                        uploadSuccess(context, crops);
                                    }
                                }

                                @Override
                                public void failure(int errorCode, String error) {
                                    // Only the first failure is reported. The failed file never
                                    // increments has, so uploadSuccess cannot follow it in the
                                    // same batch.
                                    if (!isFailure) {
                                        isFailure = true;
                                        uploadFailure(error);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * These two fields hold the state of the current batch and are shared by every callback of
     * that batch.
     */
    private boolean isFailure = false;
    private int has = 0;

    /**
     * Receives the crops, each with the URL returned for its upload.
     */
    protected abstract void uploadSuccess(final Context context, final List<CropPhotosInfo> list);

    protected abstract void uploadFailure(String error);
}
