/*
 * Loads the user's identity record through PersonIdentityPresenter, then fills the name, id card
 * number, a two-column photo grid and the status text. Status "1" locks the form. Photos are
 * picked from the gallery or taken with the camera via a small dialog, and the results come back
 * to onActivityResult by request code and go into the adapter. On submit, local photos are
 * uploaded first. The submit callback then merges the uploaded entries with the photos already on
 * the server and sends everything together. cameraImageUri links the start of a camera capture to
 * its result.
 */
package net.solvetra.jiaba.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.annotation.InjectViewOnClickListener;
import net.solvetra.cnlib.java.utils.DialogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.adapter.HomePersonIdentityAdapter;
import net.solvetra.jiaba.model.person.CropPhotosInfo;
import net.solvetra.jiaba.presenter.PersonIdentityPresenter;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IHomePersonIdentityActivityView;

/**
 * 我的-身份认证: my real name, id card number and the photos of the card (two at most, after a
 * sample). Photos added from the phone or the camera are uploaded on submit, then the whole
 * verification is sent and waits for review. The status shows under the form; a verified identity
 * can no longer be changed.
 */
public class HomePersonIdentityActivity extends HomeBaseActivity implements IHomePersonIdentityActivityView, HomePersonIdentityAdapter.OnIdentityClickListener, View.OnClickListener {

    private PersonIdentityPresenter presenter = null;
    private HomePersonIdentityAdapter adapter = null;
    private AlertDialog alertDialog = null;
    /**
     * Set when the camera is started and read when request 1202 returns, to build the new photo's
     * path.
     */
    private Uri cameraImageUri = null;
    //认证状态 0:未认证，1:已认证，2:审核中，-1:未通过
    private String identityStatus = "0";

    @InjectView(R.id.edt_name)
    private EditText mNameEdt = null;
    @InjectView(R.id.edt_id_card)
    private EditText mIdCardEdt = null;
    @InjectView(R.id.rv_list)
    private RecyclerView mListRv = null;
    @InjectView(R.id.tv_status)
    private TextView mStatusTv = null;
    @InjectView(R.id.btn_submit)
    private Button mSubmitBtn = null;

    @Override
    protected int getSubLayoutResID() {
        return R.layout.activity_home_person_identity;
    }

    @Override
    protected boolean isOverSrollShow() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.home_person_identity_title);
    }

    @Override
    protected void initialize() {
        // Must run before any injected view is used; otherwise mListRv is still null on the next
        // lines.
        EMAnnotationParser.inject(this);
        super.initToolbar(true);
        presenter = new PersonIdentityPresenter(this);
        mListRv.setLayoutManager(new GridLayoutManager(this, 2));
        // This progress indicator is dismissed by either loadSuccess or loadFailure.
        ProgressUtil.getIntance().show(this);
        presenter.loadUserIdentityInfo(this);
    }

    @Override
    public void loadSuccess(String name, String idCard, List<CropPhotosInfo> list) {
        ProgressUtil.getIntance().dismiss();
        // The status comes from preferences, not from the callback's arguments; a missing key
        // counts as "0", not verified.
        identityStatus = SettingsPreferenceHelper.getIntance().getString("my_info_identity_status", "0");
        mNameEdt.setText(name);
        mIdCardEdt.setText(idCard);
        // A null list becomes an empty one. The adapter exists only from here on, so onSubmitClick
        // does nothing until a load has succeeded.
        mListRv.setAdapter(adapter = new HomePersonIdentityAdapter(this, list == null ? new ArrayList<CropPhotosInfo>() : list, this, true));
        if ("1".equals(identityStatus)) {
            mStatusTv.setText(R.string.home_person_renzheng_has);
        } else if ("2".equals(identityStatus)) {
            mStatusTv.setText(R.string.home_person_renzheng_checking);
        } else if ("-1".equals(identityStatus)) {
            mStatusTv.setText(R.string.home_person_renzheng_rejected);
        } else {
            mStatusTv.setText(R.string.home_person_renzheng_no);
        }
        // Only "1" disables the fields and the button; under review ("2") and rejected ("-1") can
        // still be edited and resubmitted.
        boolean editable = !"1".equals(identityStatus);
        mNameEdt.setEnabled(editable);
        mIdCardEdt.setEnabled(editable);
        mSubmitBtn.setEnabled(editable);
    }

    @Override
    public void loadFailure(String message) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this, message);
    }

    @InjectViewOnClickListener({R.id.btn_submit})
    public void onSubmitClick(View v) {
        if (adapter == null) {
            return;
        }
        if (StringUtil.isEmpty(mNameEdt.getText()) || StringUtil.isEmpty(mIdCardEdt.getText())) {
            ToastUtil.showToast(this, R.string.home_person_toast_identity_empty);
            return;
        }
        // Photos added here are uploaded first; submit follows with their addresses.
        if (StringUtil.isEmpty(adapter.getFileList())) {
            // With no local files there is nothing to upload, so submit runs at once with an empty
            // list and only the server photos are sent.
            ProgressUtil.getIntance().show(this);
            submit(new ArrayList<CropPhotosInfo>());
        } else {
            presenter.uploadPictures(this, adapter.getFileList());
        }
    }

    @Override
    public void submit(List<CropPhotosInfo> uploaded) {
        // Server photos come first, then the newly uploaded ones. For example, one kept photo and
        // one upload give a list of two.
        List<CropPhotosInfo> all = new ArrayList<>();
        if (adapter.getHttpList() != null) {
            all.addAll(adapter.getHttpList());
        }
        all.addAll(uploaded);
        presenter.submitIdentities(this, mNameEdt.getText().toString(), mIdCardEdt.getText().toString(), all);
    }

    @Override
    public void submitSuccess(String message) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(this, message);
        // Closes the screen only after the server has accepted the submission.
        finish();
    }

    @Override
    public void submitFailure(final String message) {
        // Failures come on the UI thread, where runOnUiThread runs this at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressUtil.getIntance().dismiss();
                ToastUtil.showToast(HomePersonIdentityActivity.this, message);
            }
        });
    }

    @Override
    public void onAddClick(View v) {
        // A verified identity gets no add dialog, so its photos cannot change.
        if (!"1".equals(identityStatus)) {
            alertDialog = DialogUtil.showAlertDialog(this, R.layout.dialog_home_person_photo_add, true, true, false, R.style.Home_Settings_Popwindow_anim);
            alertDialog.getWindow().findViewById(R.id.btn_choose_phone).setOnClickListener(this);
            alertDialog.getWindow().findViewById(R.id.btn_take_photo).setOnClickListener(this);
            alertDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(this);
        }
    }

    @Override
    public void onPreviewClick(View v, int position) {
        // The preview gets a copy of the list plus the status; deletions made there come back as
        // request 1100.
        presenter.previewPhotos(this, new ArrayList<PhotoModel>(adapter.getList()), position, identityStatus);
    }

    @Override
    public void onClick(View v) {
        // All three dialog buttons route here, so the dialog is dismissed first; cancel matches no
        // case and only dismisses.
        alertDialog.dismiss();
        switch (v.getId()) {
            case R.id.btn_take_photo:
                cameraImageUri = presenter.takePhoto(this);
                break;
            case R.id.btn_choose_phone:
                // Caps the gallery pick at the two-photo limit. With one photo already shown, at
                // most 1 more can be picked; with two, 0.
                presenter.chooseFromPhone(this, 2 - adapter.getList().size());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored before any extras are read.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1101:// 手机相册选择
                // The gallery returns its selection as a serialized list under "photos".
                for (PhotoModel pm : (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos")) {
                    adapter.addList(pm);
                }
                break;
            case 1202:// 拍照
                PhotoModel item = new PhotoModel();
                // Uses the URI saved when the camera was started, or restored after recreation,
                // because the camera result itself carries no path here.
                item.setOriginalPath(cameraImageUri.getPath());
                adapter.addList(item);
                break;
            case 1100:// 预览中删除后
                List<PhotoModel> kept = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                // Walks backwards so that removing index i does not shift the entries still to be
                // checked. For example, with [a,b,c] and kept [a,c]: i=2 keeps c, i=1 removes b,
                // i=0 keeps a. The match depends on PhotoModel equality.
                for (int i = adapter.getList().size() - 1; i >= 0; i--) {
                    if (!kept.contains(adapter.getList().get(i))) {
                        adapter.remove(i);
                    }
                }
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
}
