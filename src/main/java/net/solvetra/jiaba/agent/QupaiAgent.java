/*
 * Drives Qupai video capture: auth registers with the service, init configures a recording
 * session, and beginVideoRecord re-runs init and opens the record page from an activity or
 * fragment. finishVideoRecord handles the returned Intent: it moves the clip and thumbnail to
 * fixed temp files, reads duration, size and image dimensions, saves them to preferences and
 * deletes the Qupai draft. The remaining helpers measure a file, describe a video and find a Video
 * folder on external or internal storage.
 */
package net.solvetra.jiaba.agent;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.duanqu.qupai.auth.AuthService;
import com.duanqu.qupai.auth.QupaiAuthListener;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.ThumbnailExportOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiManager;
import com.duanqu.qupai.sdk.android.QupaiService;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.jiaba.constants.ValueConstants;
import net.solvetra.jiaba.model.VideoInfo;
import net.solvetra.jiaba.qupai_config.common.RequestCode;
import net.solvetra.jiaba.qupai_config.model.RecordResult;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.utils.ToastUtil;

public class QupaiAgent {

    private static final String TAG = "QupaiAgent";

    public static void auth(Application application) {
        // Both callbacks only log; the auth result is not stored, and no method here checks it.
        AuthService service = AuthService.getInstance();
        service.setQupaiAuthListener(new QupaiAuthListener() {
            @Override
            public void onAuthError(int errorCode, String message) {
                String msg = "qupai auth failure, ErrorCode:" + errorCode + "message:" + message;
                LogUtil.e(TAG, msg);
            }

            @Override
            public void onAuthComplte(int responseCode, String responseMessage) {
                String msg = "qupai auth success, onAuthComplte:" + responseCode + "message:" + responseMessage;
                LogUtil.e(TAG, msg);


            }
        });
        service.startAuth(application,
                "YOUR_QUPAI_APP_KEY",
                "YOUR_QUPAI_APP_SECRET",
                "YOUR_QUPAI_SPACE");
    }

    public static void init(Context context) {

        QupaiService qupaiService = QupaiManager.getQupaiService(context);
        // A null service means the plugin is unavailable, so the user gets a toast and no session
        // is configured.
        if (qupaiService == null) {
            ToastUtil.showToast(context, "视频拍摄插件初始化失败");
            LogUtil.e(TAG, "qupai init failure" + ":" + "qupaiService is null");
        } else {
            LogUtil.d(TAG, "qupai init success");
            // The recorder hides the editor and guide but keeps the importer.
            UISettings _UISettings = new UISettings() {

                @Override
                public boolean hasEditor() {
                    return false;
                }

                @Override
                public boolean hasImporter() {
                    return true;
                }

                @Override
                public boolean hasGuide() {
                    return false;
                }
            };

            // Video is encoded at 2,000,000 bps. The muxer flag +faststart puts the index at the
            // start of the file so playback can begin before the whole file is read.
            MovieExportOptions movie_options = new MovieExportOptions.Builder()
                    .setVideoBitrate(2000000)
                    .configureMuxer("movflags", "+faststart")
                    .build();
            // Square 480x480 frames at 30 fps, with clip length bounded by setDurationRange(3f,
            // 10f).
            ProjectOptions projectOptions = new ProjectOptions.Builder()
                    .setVideoSize(480, 480)
                    .setVideoFrameRate(30)
                    .setDurationRange(3f, 10f)
                    .get();
            // One thumbnail is requested, and finishVideoRecord reads only index 0.
            ThumbnailExportOptions thumbnailExportOptions = new ThumbnailExportOptions.Builder()
                    .setCount(1)
                    .get();
            // Recording starts on the front camera with beauty level 80 and beauty skin on.
            VideoSessionCreateInfo info = new VideoSessionCreateInfo.Builder()
                    .setCameraFacing(android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT)
                    .setBeautyProgress(80)
                    .setBeautySkinOn(true)
                    .setMovieExportOptions(movie_options)
                    .setThumbnailExportOptions(thumbnailExportOptions)
                    .build();

            qupaiService.initRecord(info, projectOptions, _UISettings);
        }
    }

    public static void beginVideoRecord(Activity context) {
        // init runs on every call so the session is configured before the page opens. The service
        // is then fetched again for the null check.
        QupaiAgent.init(context);

        QupaiService qs = QupaiManager.getQupaiService(context);
        if (qs == null) {
            ToastUtil.showToast(context, "插件没有初始化");
        } else {
            qs.showRecordPage(context, RequestCode.RECORDE_SHOW, true);
        }
    }

    public static void beginVideoRecord(Fragment context) {
        QupaiAgent.init(context.getActivity());

        QupaiService qs = QupaiManager.getQupaiService(context.getActivity());
        if (qs == null) {
            ToastUtil.showToast(context.getActivity(), "插件没有初始化");
        } else {
            // The fragment itself goes to showRecordPage, while init, the null check and the toast
            // use its host activity.
            qs.showRecordPage(context, RequestCode.RECORDE_SHOW, true);
        }
    }

    public static void finishVideoRecord(Context context, Intent data) {
        // Only the first thumbnail path is used, matching setCount(1) in init.
        RecordResult result = new RecordResult(data);
        String videoFile = result.getPath();
        final String[] thum = result.getThumbnail();
        LogUtil.d("finishVideoRecord", "视频路径:" + videoFile);
        LogUtil.d("finishVideoRecord", "图片路径:" + thum[0]);
        LogUtil.d("finishVideoRecord", "视频时长:" + result.getDuration());
        File ori_VD_File = new File(videoFile);
        File ori_Pic_File = new File(thum[0]);

        File dirs_v = new File(ValueConstants.AppNames.TEMP_VIDEO_PATH);
        File dirs_p = new File(ValueConstants.AppNames.TEMP_IMAGE_PATH);
        if (!dirs_v.exists()) {
            dirs_v.mkdirs();
        }
        if (!dirs_p.exists()) {
            dirs_p.mkdirs();
        }


        // Fixed names mean each recording replaces the previous temp video and picture.
        String vd_File_Path = dirs_v + "/vd_temp" + ".mp4";
        String pic_File_Path = dirs_p + "/vd_pic_temp" + ".jpg";
        LogUtil.d("finishVideoRecord", "vd_File_Path视频路径:" + vd_File_Path);
        LogUtil.d("finishVideoRecord", "pic_File_Path图片路径:" + pic_File_Path);
        File vd_File = new File(vd_File_Path);
        File pic_File = new File(pic_File_Path);

        // Existing targets are deleted first so the renames have a free destination.
        if (vd_File.exists()) {
            vd_File.delete();
        }
        if (pic_File.exists()) {
            pic_File.delete();
        }
        ori_VD_File.renameTo(vd_File);
        ori_Pic_File.renameTo(pic_File);

        // Metadata is read from the moved file; the duration string is in milliseconds.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(vd_File_Path);
        String vd_Duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长
        try {
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long videoSize = 0;
         /*计算文件大小*/
        try {
            // Unit 1 gives kilobytes, e.g. 3,145,728 bytes becomes 3072. A missing file yields -1,
            // and an exception leaves 0.
            videoSize = computeFileSize(vd_File_Path, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no bitmap is allocated; outWidth and outHeight give a
        // string such as "480x480".
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pic_File_Path, options);
        String vd_pic_size = options.outWidth + "x" + options.outHeight; // 图片的尺寸


        Map<String, Object> params = new HashMap<>();
        // The duration string is parsed to an int, e.g. "9500" stores 9500 ms.
        params.put("my_info_video_duration", Integer.parseInt(vd_Duration));
        params.put("my_info_video_size", (int) videoSize);
        params.put("my_info_video_pic_size", vd_pic_size);
        LogUtil.d("finishVideoRecord", "videoSize is : " + videoSize);
        LogUtil.d("finishVideoRecord", "vd_pic_size is : " + vd_pic_size);
        SettingsPreferenceHelper.getIntance().putParams(params);
        // 下面一行代码用来清除草稿箱内的数据
        QupaiService qupaiService = QupaiManager.getQupaiService(context);
        // The draft is deleted only after the files are moved and the metadata saved.
        qupaiService.deleteDraft(context, data);
    }

    /**
     * An instance method, unlike the rest. It builds a VideoInfo for an existing file with size in
     * megabytes (unit 2), and duration, width and height as the raw metadata strings.
     */
    public VideoInfo setVideoInfo(String filePath, String fileName) {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setFilePath(filePath);
        videoInfo.setMimeType("video/mp4");
        videoInfo.setTitle(fileName);
        long videoSize = 0;
        /*计算文件大小*/
        try {
            // Example: 5,242,880 bytes gives 5. Integer division drops the remainder, so a file
            // under 1 MB reports 0.
            videoSize = computeFileSize(videoInfo.getFilePath(), 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoInfo.setVideoSize(videoSize);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoInfo.getFilePath());
        videoInfo.setVideoDuration(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));//时长
        videoInfo.setVideoWidth(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));//宽
        videoInfo.setVideoHight(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));//高
        try {
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return videoInfo;
    }

    /**
     * 获得SD卡目录
     *
     * @param context
     * @return
     */
    public static String getSDPath(Context context) {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        } else if (sdCardExist == false) {
            LogUtil.e("Video", "SD卡不存在");
            // Without mounted storage the app's own files folder takes its place.
            sdDir = context.getFilesDir();
        }
        // mkdir creates only the last level. Any failure or exception is ignored and the path is
        // returned regardless.
        File eis = new File(sdDir.toString() + "/Video/");
        try {
            if (!eis.exists()) {
                eis.mkdir();
            }
        } catch (Exception e) {
        }
        return sdDir.toString() + "/Video/";

    }

    /**
     * Returns kilobytes for unit 1, megabytes for unit 2 and bytes for any other unit, all by
     * integer division.
     */
    public static long computeFileSize(String path, int videoUnit) throws Exception {
        File f = new File(path);
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            long s;
            try {
                // available() on a freshly opened stream is taken as the file length, and the
                // stream is closed in finally even if that call throws.
                s = fis.available();
            } finally {
                fis.close();
            }

            if (videoUnit == 1) {
                s = s / 1024;
            }
            if (videoUnit == 2) {
                s = s / 1024 / 1024;
            }
            return s;
        } else {
            // A missing file is created empty at that path and -1 is returned, so a later call on
            // the same path finds an empty file and returns 0.
            f.createNewFile();
            LogUtil.e("ShiPinXuanZeActivity", "文件不存在");
            return -1;
        }
    }
}
