/*
 * Registration video step. Shoot starts recording through QupaiAgent, and a successful recording
 * opens VideoPreviewActivity as a type 1 first preview. Skip deletes the temp video and cover,
 * then opens HomeActivity. Neither the title back controls nor the system back key leave this
 * screen.
 */
package net.solvetra.jiaba.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.agent.QupaiAgent;
import net.solvetra.jiaba.agent.UmengAgent;
import net.solvetra.jiaba.constants.ValueConstants;

/**
 * 类描述：视频认证
 */
public class VideoRecordActivity extends BaseActivity implements View.OnClickListener{

    private Button backButton, changeCameraButton;
    private TextView tiaoGuoButton;
    private Button shiPinPaiSheButton;
    private TextView xuanZeShiPin;

    private  String videoFile;

    private String vd_File_Path;
    private String pic_File_Path;

    private String[] thum;
    private LinearLayout backLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_video_record);
        super.initStatusBar();
        initView();
        // The same temp paths that VideoPreviewActivity plays and uploads; only the skip branch
        // uses them here.
        vd_File_Path = ValueConstants.AppNames.TEMP_VIDEO_PATH + "/vd_temp.mp4";
        pic_File_Path = ValueConstants.AppNames.TEMP_IMAGE_PATH + "/vd_pic_temp.jpg";
    }

    private void initView() {
        backLl = (LinearLayout)findViewById(R.id.ll_back);
        backButton = (Button) findViewById(R.id.record_video_title).findViewById(R.id.btn_back);
        changeCameraButton = (Button) findViewById(R.id.record_video_title).findViewById(R.id.record_video);
        tiaoGuoButton = (TextView) findViewById(R.id.record_video_title).findViewById(R.id.next);
        shiPinPaiSheButton = (Button) findViewById(R.id.shipin_pa_she);
        xuanZeShiPin = (TextView) findViewById(R.id.xuan_ze_shi_pin);
        // Camera-switch button from the shared title is hidden on this screen.
        changeCameraButton.setVisibility(View.INVISIBLE);
        TextView title = (TextView) findViewById(R.id.record_video_title).findViewById(R.id.tv_title);
        title.setVisibility(View.VISIBLE);
        title.setText("视频认证");
        backLl.setOnClickListener(this);
        backButton.setOnClickListener(this);
        changeCameraButton.setOnClickListener(this);
        tiaoGuoButton.setOnClickListener(this);
        shiPinPaiSheButton.setOnClickListener(this);
    }

    /**
     * @param context 上下文
     *
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, VideoRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only logs an analytics event; the screen is not closed.
            case R.id.ll_back:
            case R.id.btn_back:
                UmengAgent.onEvent(this, "register_zcfh3");
                break;
            case R.id.shipin_pa_she:
                UmengAgent.onEvent(this,"register_video_attestation");
                // The recorder's result arrives in onActivityResult.
                QupaiAgent.beginVideoRecord(this);
                break;
            // Skip: any earlier temp recording and cover are deleted if present before going home.
            case R.id.next:
                UmengAgent.onEvent(this,"register_pass");
                File video = new File(vd_File_Path);
                File photo = new File(pic_File_Path);

                if (video.exists()) {
                    video.delete();
                }
                if (photo.exists()) {
                    photo.delete();
                }


                HomeActivity.actionStart(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Type 1, first preview, no change: the preview plays the temp files and shows Next, which
        // uploads them.
        if (resultCode == RESULT_OK) {

            QupaiAgent.finishVideoRecord(this, data);
            VideoPreviewActivity.actionStart(this, 1,true,false);

        } else if (resultCode == RESULT_CANCELED) {
            LogUtil.d(this.getLocalClassName(), "RESULT_CANCELED");

        }
    }

    /**
     * Empty override, so the system back key does nothing here.
     */
    @Override
    public void onBackPressed() {
    }
}
