/*
 * Stand-in for the video SDK's QupaiService: the recorder, available only to a licensed app (see
 * QupaiManager).
 */
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

public interface QupaiService {

    void initRecord(VideoSessionCreateInfo info, ProjectOptions projectOptions, UISettings uiSettings);

    void showRecordPage(Activity activity, int requestCode, boolean isVideoOnly);

    void showRecordPage(Fragment fragment, int requestCode, boolean isVideoOnly);

    void deleteDraft(Context context, Intent data);
}
