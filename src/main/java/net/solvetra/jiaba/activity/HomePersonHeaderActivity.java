package net.solvetra.jiaba.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.annotation.InjectViewOnClickListener;
import net.solvetra.cnlib.java.utils.DialogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.model.person.CropPhotosInfo;
import net.solvetra.jiaba.presenter.PersonHeaderPresenter;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IHomePersonHeaderActivityView;

/**
 * 我的-头像: shows my avatar ("header_url" of the starting intent). The change dialog takes a
 * photo, or chooses one from the phone or from my album; the photo is clipped, uploaded and made
 * my avatar, and then goes back to the caller (RESULT_OK) as JPEG bytes under "header_bytes". The
 * shown avatar can also be saved to the phone.
 */
public class HomePersonHeaderActivity extends HomeBaseActivity implements IHomePersonHeaderActivityView, View.OnClickListener {

    private PersonHeaderPresenter presenter = null;
    private AlertDialog alertDialog = null;
    //显示中的头像地址
    private String headerUrl = null;
    //拍照、选择的照片，剪裁后上传
    private Uri cameraImageUri = null;
    private Bitmap clipBitmap = null;

    @InjectView(R.id.iv_header)
    private ImageView mHeaderIv = null;

    @Override
    protected int getSubLayoutResID() {
        return R.layout.activity_home_person_header;
    }

    @Override
    protected boolean isOverSrollShow() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.home_person_header_title);
    }

    @Override
    protected void initialize() {
        EMAnnotationParser.inject(this);
        super.initToolbar(true);
        presenter = new PersonHeaderPresenter(this);
        headerUrl = getIntent().getExtras().getString("header_url");
        presenter.showUserHeader(this, mHeaderIv, headerUrl);
    }

    @InjectViewOnClickListener({R.id.iv_header, R.id.btn_change})
    public void onHeaderClick(View v) {
        alertDialog = DialogUtil.showAlertDialog(this, R.layout.dialog_home_person_header, true, true, false, R.style.Home_Settings_Popwindow_anim);
        for (int id : new int[]{R.id.btn_take_photo, R.id.btn_choose_phone, R.id.btn_choose_service, R.id.btn_save, R.id.btn_cancel}) {
            alertDialog.getWindow().findViewById(id).setOnClickListener(this);
        }
        // Only an uploaded avatar can be saved.
        if (StringUtil.isEmpty(headerUrl)) {
            alertDialog.getWindow().findViewById(R.id.btn_save).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        alertDialog.dismiss();
        switch (v.getId()) {
            case R.id.btn_take_photo:
                cameraImageUri = presenter.takePhoto(this);
                break;
            case R.id.btn_choose_phone:
                presenter.chooseFromPhone(this);
                break;
            case R.id.btn_choose_service:
                presenter.chooseFromService(this);
                break;
            case R.id.btn_save:
                presenter.saveToPhone(this, headerUrl);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1104:// 手机相册选择
            case 1204:// 我的相册选择
                cameraImageUri = Uri.fromFile(new File(data.getExtras().getString("photo_url")));
                // falls through: the chosen photo is clipped like a camera photo
            case 1202:
                ActivityFactory.cropFromTakePhoto(this, cameraImageUri);
                break;
            case 1203:// 剪裁完成，上传
                presenter.showClipHeader(this, mHeaderIv, cameraImageUri);
                presenter.uploadPicture(this, cameraImageUri.getPath());
                break;
        }
    }

    // The camera's file is kept in the saved state, since the screen may be recreated while the
    // camera is open.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_image_uri", cameraImageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraImageUri = savedInstanceState.getParcelable("camera_image_uri");
    }

    @Override
    public void uploadHeaderPicSuccess(CropPhotosInfo cropPhotosInfo) {
        clipBitmap = BitmapFactory.decodeFile(cameraImageUri.getPath());
        presenter.uploadInfos(this, clipBitmap, cropPhotosInfo);
    }

    @Override
    public void uploadHeaderSuccess(String message) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this, message);
        headerUrl = SettingsPreferenceHelper.getIntance().getString("my_info_avatar_url", "");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        clipBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        setResult(RESULT_OK, new Intent().putExtra("header_bytes", bytes.toByteArray()));
    }

    @Override
    public void uploadHeaderFailure(final String info) {
        // Failures come on the UI thread, where runOnUiThread runs this at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressUtil.getIntance().dismiss();
                ToastUtil.showToast(HomePersonHeaderActivity.this, info);
                presenter.showUserHeader(HomePersonHeaderActivity.this, mHeaderIv, headerUrl);
            }
        });
    }

    @Override
    public void saveHeaderSuccess() {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this, R.string.home_person_toast_header_save_success);
    }

    @Override
    public void saveHeaderFailure() {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this, R.string.home_person_toast_header_save_failure);
    }
}
