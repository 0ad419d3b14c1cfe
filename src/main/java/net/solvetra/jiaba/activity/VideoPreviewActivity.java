/*
 * Plays a recorded or stored video with its cover image, and uploads the user's own recording. The
 * preview type extra (1, 2 or 3) decides which files play and which title buttons show. For type 2
 * it also checks a stored video status. onCreate reads the extras and preferences and resolves the
 * paths through getVideoPath; initView then builds the presenter and a SurfaceVideoHolder for
 * those paths. Next and upload hand the temp video and cover to VideoUploadPresenter, whose
 * outcome comes back through videoUploadSuccess or videoUpLoadFailure. Change starts a new
 * recording, and onActivityResult rebuilds the player through resetVideoPreview; the holder is
 * released before leaving or recording.
 */
package net.solvetra.jiaba.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.solvetra.cnlib.android.progress.RoundProgressPlayerButton;
import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.video.SurfaceVideoHolder;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.agent.QupaiAgent;
import net.solvetra.jiaba.constants.ValueConstants;
import net.solvetra.jiaba.huanxin.HuanXinHelper;
import net.solvetra.jiaba.presenter.VideoUploadPresenter;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IVideoPreviewActivityView;

/**
 * 类描述：视频预览
 */
public class VideoPreviewActivity extends BaseActivity implements View.OnClickListener, IVideoPreviewActivityView {

    /**
     * Intent extra keys: the two actionStart overloads write them, and onCreate, getVideoPath and
     * onActivityResult read them back.
     */
    public static final String TAG_IS_CHANGE_VIDEO = "isChangeVideo";
    public static final String TAG_IS_FIRST_PREVIEW = "isFirstPreview";
    public static final String TAG_PREVIEW_VIDEO_TYPE = "previewVideoType";
    public static final String TAG_TA_VIDEO_PATH = "taVideoPath";
    public static final String TAG_TA_VIDEO_PIC_PATH = "taVideoPicPath";


    private SurfaceView surfaceView;
    private ProgressBar progressBar;
    private RoundProgressPlayerButton roundProgressPlayerButton;
    private SurfaceVideoHolder surfaceVideoHolder;

    private Button backButton;
    private TextView next, titleTv;

    private int vd_size;
    private String vd_pic_size;

    private VideoUploadPresenter videoUploadPresenter;

    private String vd_File_Path;
    private String pic_File_Path;
    private ImageView videoPicIv;

    private TextView changeVideoTV, upLoadVideoTV;
    private LinearLayout backLl;

    /**
     * Only overwritten for type 2 when no video change is in progress; otherwise it keeps its "0"
     * default.
     */
    private String userVideoStatus = "0";
    /**
     * 1, 2 or 3; any other value gets the temp paths from getVideoPath, and setTitleStatus leaves
     * the title views as the layout defines them.
     */
    private int previewType;

    private boolean isFirstPreview = true;
    private boolean isChangeVideo = false;

    /**
     * Set once a recording returns OK, so a later cancelled recording still keeps the
     * changed-video state instead of falling back to the launch extras.
     */
    private boolean hasSuccessChangedVideo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_video_preview);
        // Missing extra means type 1, so a plain launch behaves as the registration preview.
        previewType = getIntent().getIntExtra(TAG_PREVIEW_VIDEO_TYPE, 1);
        isFirstPreview = getIntent().getBooleanExtra(TAG_IS_FIRST_PREVIEW, true);
        isChangeVideo = getIntent().getBooleanExtra(TAG_IS_CHANGE_VIDEO, false);
        // Sizes of the current video and cover, also reloaded after each successful recording;
        // getVideoSize and getVideo_Pic_Size return them.
        vd_size = SettingsPreferenceHelper.getIntance().getInt("my_info_video_size", 0);
        vd_pic_size = SettingsPreferenceHelper.getIntance().getString("my_info_video_pic_size", "");
        // Must run before initView, because initView hands vd_File_Path and pic_File_Path to the
        // SurfaceVideoHolder.
        getVideoPath();
        super.initStatusBar();
        initView();
    }

    private void initView() {
        videoUploadPresenter = new VideoUploadPresenter(this, this);
        backLl = (LinearLayout)findViewById(R.id.ll_back);
        // Title controls are looked up inside the shipin_yulan_title container rather than the
        // whole layout.
        backButton = (Button) findViewById(R.id.shipin_yulan_title).findViewById(R.id.btn_back);
        next = (TextView) findViewById(R.id.shipin_yulan_title).findViewById(R.id.next);
        changeVideoTV = (TextView) findViewById(R.id.shipin_yulan_title).findViewById(R.id.tv_change);
        upLoadVideoTV = (TextView) findViewById(R.id.tv_upload_video);
        titleTv = (TextView) findViewById(R.id.shipin_yulan_title).findViewById(R.id.tv_title);
        titleTv.setVisibility(View.VISIBLE);
        next.setText("下一步");
        findViewById(R.id.shipin_yulan_title).findViewById(R.id.record_video).setVisibility(View.INVISIBLE);
        // Needs titleTv, next, changeVideoTV and upLoadVideoTV assigned first, as it sets their
        // text and visibility.
        setTitleStatus();

        progressBar = (ProgressBar) findViewById(R.id.video_progressbar);
        surfaceView = (SurfaceView) findViewById(R.id.shipin_surfaceview);
        videoPicIv = (ImageView) findViewById(R.id.iv_video_pic);

        roundProgressPlayerButton = (RoundProgressPlayerButton) findViewById(R.id.rppb_progress);
        backLl.setOnClickListener(this);
        backButton.setOnClickListener(this);
        next.setOnClickListener(this);
        changeVideoTV.setOnClickListener(this);
        upLoadVideoTV.setOnClickListener(this);

        LogUtil.d("VideoPreviewActivity", "isChangeVideo is :" + isChangeVideo);
        LogUtil.d("VideoPreviewActivity", "videofile is :" + vd_File_Path);
        LogUtil.d("VideoPreviewActivity", "pic_File_Path is :" + pic_File_Path);
        LogUtil.d("VideoPreviewActivity", "MY_INFO_VIDEO_STATUS is :" + SettingsPreferenceHelper.getIntance().getString("my_info_video_status", "0"));

        // Built last, from the paths getVideoPath resolved; resetVideoPreview replaces it whenever
        // the paths change.
        surfaceVideoHolder = new SurfaceVideoHolder(this, surfaceView, progressBar, roundProgressPlayerButton,
                vd_File_Path, pic_File_Path, videoPicIv);

    }

    /**
     * Type 1 shows Next; type 3 shows only the title; type 2 shows Change, plus Upload once
     * isFirstPreview is false, e.g. after a recording returns OK.
     */
    private void setTitleStatus() {
        if (previewType == 1) {
            titleTv.setText("视频预览");
            next.setVisibility(View.VISIBLE);
            changeVideoTV.setVisibility(View.GONE);
            upLoadVideoTV.setVisibility(View.GONE);
        } else if (previewType == 3) {
            titleTv.setText("Ta的视频");
            next.setVisibility(View.GONE);
            changeVideoTV.setVisibility(View.GONE);
            upLoadVideoTV.setVisibility(View.GONE);
        } else if (previewType == 2) {
            titleTv.setText("视频预览");
            next.setVisibility(View.GONE);
            changeVideoTV.setVisibility(View.VISIBLE);
            if (!isFirstPreview) {
                upLoadVideoTV.setVisibility(View.VISIBLE);
            } else {
                upLoadVideoTV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Type 3 takes both paths from the extras, which are null if the caller did not pass them.
     * Type 2 with a change in progress, type 1 and any other type use the temp files. Type 2
     * without a change uses the stored URLs for status "1" or "2" and the temp files for "0" or
     * "-1".
     */
    private void getVideoPath() {
        if (previewType == 3) {
            vd_File_Path = getIntent().getStringExtra(TAG_TA_VIDEO_PATH);
            pic_File_Path = getIntent().getStringExtra(TAG_TA_VIDEO_PIC_PATH);
        } else if (previewType == 2) {
            if (!isChangeVideo) {
                userVideoStatus = SettingsPreferenceHelper.getIntance().getString("my_info_video_status", "0");
                // A status matching no case leaves both paths unchanged: null on the first call,
                // the previous values on a reset.
                switch (userVideoStatus) {
                    case "0":
                        vd_File_Path = ValueConstants.AppNames.TEMP_VIDEO_PATH + "/vd_temp.mp4";
                        pic_File_Path = ValueConstants.AppNames.TEMP_IMAGE_PATH + "/vd_pic_temp.jpg";
                        break;
                    case "1":
                        vd_File_Path = SettingsPreferenceHelper.getIntance().getString("my_info_video_url", "");
                        pic_File_Path = SettingsPreferenceHelper.getIntance().getString("my_info_video_pic_url", "");
                        break;
                    case "2":
                        vd_File_Path = SettingsPreferenceHelper.getIntance().getString("my_info_video_url", "");
                        pic_File_Path = SettingsPreferenceHelper.getIntance().getString("my_info_video_pic_url", "");
                        break;
                    case "-1":
                        vd_File_Path = ValueConstants.AppNames.TEMP_VIDEO_PATH + "/vd_temp.mp4";
                        pic_File_Path = ValueConstants.AppNames.TEMP_IMAGE_PATH + "/vd_pic_temp.jpg";
                        break;
                }
            } else {
                vd_File_Path = ValueConstants.AppNames.TEMP_VIDEO_PATH + "/vd_temp.mp4";
                pic_File_Path = ValueConstants.AppNames.TEMP_IMAGE_PATH + "/vd_pic_temp.jpg";
            }
        } else {
            vd_File_Path = ValueConstants.AppNames.TEMP_VIDEO_PATH + "/vd_temp.mp4";
            pic_File_Path = ValueConstants.AppNames.TEMP_IMAGE_PATH + "/vd_pic_temp.jpg";
        }
    }

    /**
     * @param context        上下文
     * @param isFirstPreview 是否首次预览
     */
    public static void actionStart(Context context, int previewVideoType, boolean isFirstPreview, boolean isChangeVideo) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra(TAG_PREVIEW_VIDEO_TYPE, previewVideoType);
        intent.putExtra(TAG_IS_FIRST_PREVIEW, isFirstPreview);
        intent.putExtra(TAG_IS_CHANGE_VIDEO, isChangeVideo);
        context.startActivity(intent);
    }

    /**
     * Type 3 launch with another user's video; the flag extras are absent, so onCreate falls back
     * to first preview true and change false.
     */
    public static void actionStart(Context context, int previewVideoType, String taVideoPath, String taVideoPicPath) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra(TAG_PREVIEW_VIDEO_TYPE, previewVideoType);
        intent.putExtra(TAG_TA_VIDEO_PATH, taVideoPath);
        intent.putExtra(TAG_TA_VIDEO_PIC_PATH, taVideoPicPath);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
            case R.id.btn_back:
                onBackPressed();
                break;
            // Always uploads the temp recording, whatever path is playing.
            case R.id.tv_upload_video:
                vd_File_Path = ValueConstants.AppNames.TEMP_VIDEO_PATH + "/vd_temp.mp4";
                pic_File_Path = ValueConstants.AppNames.TEMP_IMAGE_PATH + "/vd_pic_temp.jpg";
                videoUploadPresenter.uploadFiles(this, vd_File_Path, pic_File_Path);
                break;
            case R.id.next:
                // Playback is released before uploading, unlike the upload button path.
                surfaceVideoHolder.release();
                vd_File_Path = ValueConstants.AppNames.TEMP_VIDEO_PATH + "/vd_temp.mp4";
                pic_File_Path = ValueConstants.AppNames.TEMP_IMAGE_PATH + "/vd_pic_temp.jpg";
                videoUploadPresenter.uploadFiles(this, vd_File_Path, pic_File_Path);
                break;

            // Player released before handing off to the recorder; the result comes back in
            // onActivityResult.
            case R.id.tv_change:
                surfaceVideoHolder.release();
                QupaiAgent.beginVideoRecord(this);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Releases the player before the activity is popped.
        surfaceVideoHolder.release();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Released again here to cover exits that do not go through onBackPressed.
        surfaceVideoHolder.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // OK: the recorder data is processed, the sizes are reloaded, and the flags switch to
        // changed, non-first. The reset then plays the temp files and shows Upload.
        if (resultCode == RESULT_OK) {
            QupaiAgent.finishVideoRecord(this, data);
            vd_size = SettingsPreferenceHelper.getIntance().getInt("my_info_video_size", 0);
            vd_pic_size = SettingsPreferenceHelper.getIntance().getString("my_info_video_pic_size", "");
            isFirstPreview = false;
            isChangeVideo = true;
            resetVideoPreview();
            hasSuccessChangedVideo = true;
        } else if (resultCode == RESULT_CANCELED) {
            // Cancel after an earlier successful recording keeps the changed state; otherwise the
            // flags return to the values the activity was launched with.
            if (hasSuccessChangedVideo) {
                isFirstPreview = false;
                isChangeVideo = true;
            } else {
                isFirstPreview = getIntent().getBooleanExtra(TAG_IS_FIRST_PREVIEW, true);
                isChangeVideo = getIntent().getBooleanExtra(TAG_IS_CHANGE_VIDEO, false);
            }
            resetVideoPreview();
        }
    }

    /**
     * The flags must be set before this runs, since both setTitleStatus and getVideoPath branch on
     * them.
     */
    private void resetVideoPreview() {
        setTitleStatus();
        getVideoPath();
        // Shows the play control again for the new source.
        roundProgressPlayerButton.setVisibility(View.VISIBLE);
        surfaceVideoHolder = null;
        surfaceVideoHolder = new SurfaceVideoHolder(this, surfaceView, progressBar, roundProgressPlayerButton,
                vd_File_Path, pic_File_Path, videoPicIv);
    }

    @Override
    public int getVideoSize() {
        return vd_size;
    }

    @Override
    public String getVideo_Pic_Size() {
        return vd_pic_size;
    }

    /**
     * Dismisses the progress shown for the upload. Type 1 logs into HuanXinHelper with the stored
     * uid and token, then opens HomeActivity. Type 2 shows a toast and closes. Type 3 does
     * nothing.
     */
    @Override
    public void videoUploadSuccess(String msg) {
        ProgressUtil.getIntance().dismiss();
        if (previewType == 1) {
            HuanXinHelper.getInstance().login(SettingsPreferenceHelper.getIntance().getString("my_info_md5_uid", ""),
                    SettingsPreferenceHelper.getIntance().getString("my_info_token", ""));
            HomeActivity.actionStart(VideoPreviewActivity.this);
        } else if (previewType == 2) {
            ToastUtil.showToast(this, "视频上传成功！");
            finish();
        }
    }

    /**
     * The screen stays open so the user can retry; the presenter's error text is shown as-is.
     */
    @Override
    public void videoUpLoadFailure(String error) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this, error);
    }
}
