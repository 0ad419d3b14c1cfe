/*
 * Lets the user fill in or edit an activity plan: type, cost split and group size as single-choice
 * buttons, a place typed in a pop-up dialog, a start time picked on a wheel, a description of up
 * to 300 characters, and up to three photos. The presenter does the work behind the view methods:
 * taking or choosing photos, uploading local pictures, and sending the plan. Submitting checks
 * place and time first, uploads any new local photos, then merges them with photos already on the
 * server in uploadPicsSuccess before calling presenter.submit. An existing plan can be loaded
 * through showPlanInfos, even before the view exists. The shared fields tempRes, tempTv and
 * alertDialog carry state between a dialog and its button clicks in onClick.
 */
package net.solvetra.jiaba.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.solvetra.cnlib.android.view.LimitedNotAllowedEmojiEditText;
import net.solvetra.cnlib.android.wheelpicker.utils.WheelPickerFactory;
import net.solvetra.cnlib.android.wheelpicker.widget.IWheelVo;
import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.annotation.InjectViewOnClickListener;
import net.solvetra.cnlib.java.utils.DateUtil;
import net.solvetra.cnlib.java.utils.DialogUtil;
import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.activity.HomePersonPlanActivity;
import net.solvetra.jiaba.adapter.HomeAlbumDelAdapter;
import net.solvetra.jiaba.model.PlanInfo;
import net.solvetra.jiaba.model.person.CropPhotosInfo;
import net.solvetra.jiaba.model.person.PhotosInfo;
import net.solvetra.jiaba.presenter.PersonPlanNewPresenter;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IHomePersonPlanNewFragmentView;

/**
 * @file JiaBa net.solvetra.jiaba.fragment HomePersonPlanNewFragment.java
 * 填写计划
 */

public class HomePersonPlanNewFragment extends HomeBaseFragment implements IHomePersonPlanNewFragmentView, View.OnClickListener, HomeAlbumDelAdapter.OnAlbumClickListener {
    /**
     * presenter
     */
    private PersonPlanNewPresenter presenter = null;
    /**
     * root view
     */
    private View mRootView = null;
    /**
     * dialog
     */
    private AlertDialog alertDialog = null;
    /**
     * 修改的原始信息
     */
    private String tempRes = null;
    /**
     * handler
     */
    Handler handler = null;
    /**
     * 剩余的相册数
     */
    private int photosLeft = 3;
    /**
     * camera 图片从uri拿到本地
     */
    private Uri cameraImageUri = null;
    /**
     * where or time
     */
    private TextView tempTv = null;
    /**
     * 确定了之后就不弹dialog了
     */
    private boolean isSuccessOut = false;
    /**
     * 上次选定的时间
     */
    private String oldSelectedTime = null;

    /**
     * yyyy-MM-dd
     */
    private String oldSelecteddate = null;
    /**
     * 小时
     */
    private int hourposition = -1;
    /**
     * 分钟
     */
    private int minuteposition = -1;
    /**
     * Photo strip adapter, created in showPlanPhotos with a limit of three items; its list is the
     * only record of which photos the plan holds.
     */
    private HomeAlbumDelAdapter adapter = null;
    /**
     * 选中类型RB
     */
    @InjectView(R.id.rb_type_sing)
    private RadioButton typeCheckedRb = null;
    /**
     * 选择费用RB
     */
    @InjectView(R.id.rb_cost_A)
    private RadioButton costCheckedRb = null;
    /**
     * 选择人数RB
     */
    @InjectView(R.id.rb_number_6)
    private RadioButton numberCheckedRb = null;
    /**
     * 活动地点
     */
    @InjectView(R.id.tv_where)
    private TextView mWhereTv = null;
    /**
     * 活动时间
     */
    @InjectView(R.id.tv_time)
    private TextView mTimeTv = null;
    /**
     * 描述
     */
    @InjectView(R.id.et_description)
    private LimitedNotAllowedEmojiEditText mDescriptionEt = null;
    /**
     * 描述字数
     */
    @InjectView(R.id.tv_count)
    TextView mDescriptionCountTv = null;
    /**
     * Horizontal list of the plan photos, driven by adapter.
     */
    @InjectView(R.id.nrv_photos)
    RecyclerView mPhotosNrv = null;
    /**
     * 使描述文本可见的时候进行
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Scrolls the outer container down by the counter's height plus a fixed dimension, so
            // the description box and its character count move into view; it is posted with a 200
            // ms delay from the description's click and focus listeners.
            mBaseView.findViewById(R.id.isv_container).scrollBy(0, mDescriptionCountTv.getHeight() + getContext().getResources().getDimensionPixelOffset(R.dimen.x47));
        }
    };

    @Override
    protected View onCreateSubView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated root so that initialize can inject views into it and showPlanInfos
        // can tell whether the view exists yet.
        mRootView = inflater.inflate(R.layout.frag_home_person_plan_new, null);
        // The camera's file is kept in the saved state, since the page may be recreated while the
        // camera is open.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("camera_image_uri");
        }
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_image_uri", cameraImageUri);
    }

    @Override
    protected void initialize() {
        // Injection must run first: it fills the annotated view fields and binds the click
        // handlers that the following calls and every other method rely on.
        EMAnnotationParser.inject(this, mRootView);
        presenter = new PersonPlanNewPresenter(this);
        showDescriptionEt();
        // Creates adapter, which onBackPressed, submit and showplan all read, so it must exist
        // before any of them run.
        showPlanPhotos();
    }

    /**
     * Set when showPlanInfos is called before the root view exists; onResume then fills the form
     * from editPlaninfo.
     */
    private boolean needToShow = false;
    /**
     * Position passed in with the edited plan; it is stored and handed on to showplan.
     */
    private int editposition = -1;
    /**
     * The plan being edited, or null for a new plan. Its aid goes with the submit request, and its
     * photo list supplies the server records for photos that were kept.
     */
    private PlanInfo editPlaninfo = null;

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume, so the unsaved-changes prompt in onBackPressed is active again
        // until the next successful submit.
        isSuccessOut = false;
        if (needToShow) {
            // Fills the form that showPlanInfos could not fill earlier because the view did not
            // exist yet.
            showplan(editposition, editPlaninfo);
        }
    }

    @Override
    protected boolean isOverSrollShow() {
        return true;
    }

    @Override
    protected boolean hasOptionsMenu() {
        return true;
    }

    @Override
    protected String getTitle(Context context) {
        return context.getResources().getString(R.string.home_person_plan_action_1);
    }

    /**
     * Called by the host activity. It prompts only if the plan was not just submitted and at least
     * one of place, time, description or photos is filled in. The checks stop at the first
     * non-empty field. Changed radio choices alone never trigger the prompt.
     */
    public void onBackPressed() {
        boolean changed = false;
        if (!isSuccessOut) {
            if (!StringUtil.isEmpty(mWhereTv.getText())) {
                changed = true;
            } else if (!StringUtil.isEmpty(mTimeTv.getText())) {
                changed = true;
            } else if (!StringUtil.isEmpty(mDescriptionEt.getText())) {
                changed = true;
            } else if (!StringUtil.isEmpty(adapter.getList())) {
                changed = true;
            }
        }
        if (changed) {
            // The confirm button submits instead of leaving, so the user can save from the prompt.
            // The other button leaves without changing the activity's refresh flag.
            final AlertDialog dialog = DialogUtil.showAlertDialog(getContext(), R.layout.dialog_home_alert, true, false, false, 0);
            TextView hintTv = (TextView) dialog.findViewById(R.id.tv_toast);
            //设置提示内容
            hintTv.setText(StringUtil.formatAlertHint(getContext(), R.string.home_person_alert_hint_plan_edit));
            TextView okbtn = (TextView) dialog.findViewById(R.id.btn_ok);
            okbtn.setText(R.string.home_person_plan_action_2);
            okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //确定之后。提交
                    dialog.dismiss();
                    submit();
                }
            });
            TextView outbtn = (TextView) dialog.findViewById(R.id.btn_cancel);
            outbtn.setText(R.string.home_person_baseinfo_out);
            outbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //取消之后。退出
                    dialog.dismiss();
                    ((HomePersonPlanActivity) getContext()).popBackStack();
                }
            });
        } else {
            ((HomePersonPlanActivity) getContext()).setIsneedRefresh(isSuccessOut);
            ((HomePersonPlanActivity) getContext()).popBackStack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera, gallery or preview screens leave the photo list unchanged.
        if (resultCode == Activity.RESULT_OK) {// 如果返回码是可以用的
            switch (requestCode) {
                case 1202:// 拍照返回
                    // The photo file location comes from cameraImageUri, which onClick stored
                    // before the camera opened, not from the returned intent.
                    if (cameraImageUri != null) {
                        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
                        PhotoModel item = new PhotoModel();
                        item.setOriginalPath(cameraImageUri.getPath());
                        photos.add(item);
                        adapter.addList(photos);
                    }
                    break;
                // 从相册中返回
                case 1101:
                    if (data != null && null != data.getExtras()) {
                        // The gallery returns the chosen PhotoModel list under the "photos" key,
                        // and it is appended to the existing photos.
                        ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                        adapter.addList(photos);
                    }
                    break;
                // 图片预览返回
                case 1100:
                    if (data != null && null != data.getExtras()) {
                        ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                        //需要对比，如果少了，移除
                        if (photos.size() != adapter.getList().size()) {
                            for (int i = adapter.getList().size() - 1; i >= 0; i--) {
                                PhotoModel pm = adapter.getList().get(i);
                                if (!photos.contains(pm)) {
                                    adapter.remove(i);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home_person_plan_new, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.id_action_submit:
                // The toolbar submit action takes the same path as the confirm button in the back
                // prompt.
                submit();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hand-made single choice for plan type: checks the tapped button, unchecks the one before it
     * and remembers the new one. The starting value is the sing button injected into
     * typeCheckedRb. Clearing focus on the description also fires its focus listener.
     */
    @InjectViewOnClickListener({R.id.rb_type_eat, R.id.rb_type_sing, R.id.rb_type_film})
    public void onTypeItemClick(View view) {
        mDescriptionEt.clearFocus();
        RadioButton rb = (RadioButton) view;
        rb.setChecked(true);
        if (typeCheckedRb != null && typeCheckedRb != view) {
            typeCheckedRb.setChecked(false);
        }
        typeCheckedRb = rb;

    }

    /**
     * Same single-choice handling for the cost option; the injected default is rb_cost_A.
     */
    @InjectViewOnClickListener({R.id.rb_cost_AA, R.id.rb_cost_A, R.id.rb_cost_manAA})
    public void onCostItemClick(View view) {
        mDescriptionEt.clearFocus();
        RadioButton rb = (RadioButton) view;
        rb.setChecked(true);
        if (costCheckedRb != null && costCheckedRb != view) {
            costCheckedRb.setChecked(false);
        }
        costCheckedRb = rb;
    }

    /**
     * Same single-choice handling for group size; the injected default is rb_number_6.
     */
    @InjectViewOnClickListener({R.id.rb_number_2, R.id.rb_number_4, R.id.rb_number_6, R.id.rb_number_8})
    public void onNumberItemClick(View view) {
        mDescriptionEt.clearFocus();
        RadioButton rb = (RadioButton) view;
        rb.setChecked(true);
        if (numberCheckedRb != null && numberCheckedRb != view) {
            numberCheckedRb.setChecked(false);
        }
        numberCheckedRb = rb;
    }

    @InjectViewOnClickListener({R.id.rl_item_where, R.id.rl_item_time})
    public void onItemClick(View view) {
        hideSoftWare();
        switch (view.getId()) {
            case R.id.rl_item_where:
                // tempTv tells onClick's confirm branch which text view gets the edited value; the
                // place is capped at 30 characters.
                tempTv = mWhereTv;
                showTextEditDialog(mWhereTv, 30);
                break;
            case R.id.rl_item_time:
                showTimeChooseDialog(view);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                alertDialog.dismiss();
                // Copies tempRes, which the dialog's filter listener keeps up to date as the user
                // types, into the target view.
                tempTv.setText(tempRes);
                break;
            case R.id.btn_cancel:
                alertDialog.dismiss();
                tempRes = null;
                break;
            case R.id.btn_take_photo:
                alertDialog.dismiss();
                // The presenter returns the target URI for the camera picture. It is kept until
                // onActivityResult gets the camera result.
                cameraImageUri = presenter.takePhoto(getContext(), this);
                break;
            case R.id.btn_choose_phone:
                alertDialog.dismiss();
                // photosLeft caps how many pictures the gallery may return. It was set from the
                // adapter's free slot count in onAddClick.
                presenter.chooseFromPhone(getContext(), this, photosLeft);
                break;
        }
    }

    @Override
    public void onAddClick(View v, int num) {
        hideSoftWare();
        // num is the count of free photo slots; zero means the strip is full, so no chooser is
        // shown.
        if (num != 0) {
            photosLeft = num;
            showChooseDialog();
        }
    }

    @Override
    public void onPreviewClick(View v, int position) {
        hideSoftWare();
        // Previews the full current list starting at the tapped photo; the result comes back in
        // onActivityResult under the preview case.
        presenter.previewPhotos(getContext(), this, adapter.getList(), position);
    }

    @Override
    public void showDescriptionEt() {
        // Starts the counter at 0 of 300 before the filter listener takes over updating it.
        mDescriptionCountTv.setText(StringUtil.formatLeftHint(getContext(), 0, 300));
        mDescriptionEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //父布局不拦截
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        mDescriptionEt.setOnFilterChangedListener(300, new LimitedNotAllowedEmojiEditText.OnFilterChangedListener() {
            @Override
            public void onFitlerChanged(String hasInputHint, String result) {
                // The listener passes an empty hint when there is nothing to show, so the counter
                // keeps its last text in that case.
                tempRes = result;
                if (!StringUtil.isEmpty(hasInputHint)) {
                    mDescriptionCountTv.setText(hasInputHint);
                }

            }
        });
        mDescriptionEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler == null) {
                    // Created lazily on first use and reused afterwards; posting runnable again
                    // while one is pending queues a second scroll.
                    handler = new Handler();
                }
                handler.postDelayed(runnable, 200);
            }
        });
        mDescriptionEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (handler == null) {
                    handler = new Handler();
                }
                // Runs on both gaining and losing focus, so the selection handlers' clearFocus
                // calls also schedule the scroll.
                handler.postDelayed(runnable, 200);
            }
        });
    }

    private void showTextEditDialog(TextView valueView, int maxlength) {
        // The dialog reference goes into alertDialog so onClick can dismiss it. Confirm and cancel
        // are routed to this fragment's onClick.
        alertDialog = DialogUtil.showAlertDialog(getContext(), R.layout.dialog_home_person_text, false, true, true, R.style.Home_Settings_Popwindow_anim);
        alertDialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(this);
        alertDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(this);
        final TextView countTv = (TextView) alertDialog.getWindow().findViewById(R.id.tv_count_left);
        LimitedNotAllowedEmojiEditText resultEdt = (LimitedNotAllowedEmojiEditText) alertDialog.getWindow().findViewById(R.id.edt_result);
        // The length filter hard-caps the typed text at maxlength, while the listener below
        // reports the remaining count and the filtered text.
        resultEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlength)});
        resultEdt.setOnFilterChangedListener(maxlength, new LimitedNotAllowedEmojiEditText.OnFilterChangedListener() {
            @Override
            public void onFitlerChanged(String hasInputHint, String result) {
                if (!StringUtil.isEmpty(hasInputHint)) {
                    countTv.setText(hasInputHint);
                }
                tempRes = result;
            }
        });
        // Text is set after the listener is attached, so the current value of the edited view goes
        // into tempRes and the counter shows the right count when the dialog opens.
        resultEdt.setText(valueView.getText());
    }

    private void showTimeChooseDialog(View view) {
        // Default picker position for a first pick: three hours from now, moved to the next day
        // when it passes midnight. For example, opening at 22:15 gives 22 + 3 = 25, so hour 1 of
        // tomorrow.
        if (hourposition == -1) {
            hourposition = new Date().getHours() + 3;
            if (hourposition > 23) {
                hourposition = hourposition - 24;
                oldSelecteddate = DateUtil.formatYYYYMMDD(DateUtil.getTomorrowDate());
            } else {
                oldSelecteddate = DateUtil.formatYYYYMMDD(new Date());
            }
        }
        if (minuteposition == -1) {
            //获取当前的分钟
            minuteposition = new Date().getMinutes();
        }
        WheelPickerFactory.showWheelPlanTimePicker(view, new WheelPickerFactory.OnWheelClickListener() {
            @Override
            public void onResult(View view, IWheelVo[] results, int[] indexs, String[] units) {
                try {
                    // Builds a date-time string from the date, hour and minute wheels and turns it
                    // into a timestamp string in seconds, so it can be compared as a number with
                    // the threshold.
                    String selected = DateUtil.getYYYYMMDDHHMMSS10Stamp(results[0].getValue().toString() + " " + results[1].getValue().toString() + ":" + results[2].getValue().toString() + ":00");
                    String now = getNow1HourTimeStamp();
                    // Rejects any time earlier than one hour from now. For example, at 14:30 the
                    // threshold is 15:30, so 15:00 gives a toast with 1 filled into the message,
                    // and the last valid choice stays in place.
                    if (Long.valueOf(selected) < Long.valueOf(now)) {
                        String msg = getContext().getResources().getString(R.string.home_person_toast_plan_time_1);
                        ToastUtil.showToast(getContext(), StringUtil.format(msg, 1));
                    } else {
                        // Only an accepted pick updates the stored timestamp and the wheel
                        // positions, so the picker reopens at the last accepted time.
                        oldSelectedTime = selected;
                        oldSelecteddate = results[0].getValue().toString();
                        hourposition = Integer.valueOf(results[1].getValue().toString());
                        minuteposition = Integer.valueOf(results[2].getValue().toString());
                        //设置text为 日期 x:小时 x分钟
                        mTimeTv.setText(results[0].getLabel() + " " + results[1].getLabel() + units[1] + results[2].getLabel() + units[2]);
                        LogUtil.d("活动日期", oldSelecteddate + " " + hourposition + ":" + minuteposition);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, oldSelecteddate, hourposition, minuteposition);
    }

    @Override
    public void showPlanPhotos() {
        mPhotosNrv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // No starting list and a limit of 3, matching the default of photosLeft; the fragment gets
        // the add and preview taps through its listener.
        mPhotosNrv.setAdapter(adapter = new HomeAlbumDelAdapter(getContext(), null, 3));
        adapter.setOnAlbumClickListener(this);
    }

    @Override
    public void showChooseDialog() {
        // Photo source chooser; its buttons go to onClick, which dismisses it and starts either
        // the camera or the gallery.
        alertDialog = DialogUtil.showAlertDialog(getContext(), R.layout.dialog_home_person_photo_add, true, true, false, R.style.Home_Settings_Popwindow_anim);
        alertDialog.getWindow().findViewById(R.id.btn_choose_phone).setOnClickListener(this);
        alertDialog.getWindow().findViewById(R.id.btn_take_photo).setOnClickListener(this);
        alertDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void submit() {
        // Place and time are required and are checked in that order, with one toast for the first
        // one missing. Description and photos are optional.
        if (StringUtil.isEmpty(mWhereTv.getText())) {
            ToastUtil.showToast(getContext(), getContext().getResources().getString(R.string.home_person_toast_plan_where));
        } else if (StringUtil.isEmpty(mTimeTv.getText())) {
            ToastUtil.showToast(getContext(), getContext().getResources().getString(R.string.home_person_toast_plan_time));
        } else {
            try {
                String now = getNow1HourTimeStamp();
                // Checks the stored time again, because an accepted pick or a loaded plan can fall
                // inside the one-hour window by the time of submission. A ParseException from the
                // threshold is only printed, and the submission goes on.
                if (Long.valueOf(oldSelectedTime) < Long.valueOf(now)) {
                    //不能比现在早1个小时
                    String msg = getContext().getResources().getString(R.string.home_person_toast_plan_time_1);
                    ToastUtil.showToast(getContext(), StringUtil.format(msg, 1));
                    return;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
            //是否需要上传图片
            if (!StringUtil.isEmpty(adapter.getList())) {
                //上传图片
                List<PhotoModel> filelist = null;
                // 重新提交时不重复收集已上传的图片
                httplist = null;
                for (PhotoModel pm : adapter.getList()) {
                    // A path starting with http marks a photo that is already on the server. Its
                    // record is found again in the edited plan's photo list by URL. Any other path
                    // is a local file still to be uploaded.
                    if (pm.getOriginalPath().startsWith("http")) {
                        if (httplist == null) {
                            httplist = new ArrayList<>();
                        }
                        for (CropPhotosInfo cpi : editPlaninfo.getPhotos()) {
                            if (cpi.getUrl().equals(pm.getOriginalPath())) {
                                httplist.add(cpi);
                                break;
                            }
                        }
                    } else {
                        if (filelist == null) {
                            filelist = new ArrayList<>();
                        }
                        filelist.add(pm);
                    }
                }
                if (!StringUtil.isEmpty(filelist)) {
                    //本地图片不为空，再上传
                    presenter.uploadPictures(getContext(), filelist);
                } else {
                    //直接上传成功。后续流程
                    uploadPicsSuccess(null);
                }

            } else {
                // The progress indicator is shown here, in the branch with no photos;
                // submitSuccess and submitFailure both dismiss it.
                ProgressUtil.getIntance().show(getContext());
                uploadPicsSuccess(null);
            }
        }
    }

    @Override
    public void submitSuccess(String mes) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(getContext(), mes);
        // Set before triggering back, so this fragment's onBackPressed skips the discard prompt
        // and asks the activity to refresh.
        isSuccessOut = true;
        ((Activity) getContext()).onBackPressed();
    }

    @Override
    public void submitFailure(String mes) {
        ProgressUtil.getIntance().dismiss();
        // The form is left as it was, so the user can correct it and submit again.
        ToastUtil.showToast(getContext(), mes);
    }

    /**
     * Server records of photos kept from the edited plan, collected in submit and merged in
     * uploadPicsSuccess.
     */
    private List<CropPhotosInfo> httplist = null;

    @Override
    public void uploadPicsSuccess(List<CropPhotosInfo> list) {
        // Collects kept server photos first, then newly uploaded ones, so existing photos come
        // first in the request. temp stays null when both lists are empty.
        List<CropPhotosInfo> temp = null;
        if (!StringUtil.isEmpty(httplist)) {
            for (CropPhotosInfo cpi : httplist) {
                if (temp == null) {
                    temp = new ArrayList<>();
                }
                temp.add(cpi);
            }
        }
        if (!StringUtil.isEmpty(list)) {
            for (CropPhotosInfo cpi : list) {
                if (temp == null) {
                    temp = new ArrayList<>();
                }
                temp.add(cpi);
            }
        }
        // 0 is sent when no plan is being edited; otherwise the edited plan's aid goes with the
        // request.
        int aid = 0;
        if (editPlaninfo != null) {
            aid = editPlaninfo.getAid();
        }
        //上传aid
        presenter.submit(getContext(), aid, typeCheckedRb.getId(), mWhereTv.getText().toString(), oldSelectedTime, costCheckedRb.getId(), numberCheckedRb.getId(), mDescriptionEt.getText().toString(), temp);

    }

    // --------------------------------- tools ---------------------------------

    private String getNow1HourTimeStamp() throws ParseException {
        // Returns a timestamp string in seconds for one hour after now, the earliest start time
        // that is accepted. Both the picker and submit compare against it.
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.HOUR, 1);//把日期往后增加一小时.整数往后推,负数往前移动
        return DateUtil.getYYYYMMDDHHMMSS10Stamp(calendar);
    }

    private void hideSoftWare() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the activity window's token, so the keyboard closes no matter which view has
            // focus.
            imm.hideSoftInputFromWindow(((Activity) getContext()).getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    int selectionStart;
    int selectionCount;

    /**
     * May be called before the view is created. In that case the plan is kept and needToShow makes
     * onResume fill the form later. Otherwise the form is filled at once.
     */
    public void showPlanInfos(int position, PlanInfo planInfo) {
        editposition = position;
        editPlaninfo = planInfo;
        if (mRootView != null) {
            needToShow = false;
            showplan(position, planInfo);
        } else {
            needToShow = true;
        }
    }

    private void showplan(int position, PlanInfo planInfo) {
        // Cleared here as well, so a plan is shown only once on a later resume.
        needToShow = false;
        RadioButton rb_type_eat = (RadioButton) mRootView.findViewById(R.id.rb_type_eat);
        // Type codes map 0, 1 and 2 to the eat, sing and film buttons. Every button is set
        // explicitly, so a checked default from the layout is cleared when the code does not match
        // it.
        rb_type_eat.setChecked(planInfo.getType() == 0 ? true : false);
        if (rb_type_eat.isChecked())
            typeCheckedRb = rb_type_eat;
        RadioButton rb_type_sing = (RadioButton) mRootView.findViewById(R.id.rb_type_sing);
        rb_type_sing.setChecked(1 == planInfo.getType() ? true : false);
        if (rb_type_sing.isChecked())
            typeCheckedRb = rb_type_sing;
        RadioButton rb_type_film = (RadioButton) mRootView.findViewById(R.id.rb_type_film);
        rb_type_film.setChecked(2 == planInfo.getType() ? true : false);
        if (rb_type_film.isChecked())
            this.typeCheckedRb = rb_type_film;
        mWhereTv.setText(planInfo.getAddress());
        // The start time is kept as the same timestamp string that submit compares and sends, and
        // the picker positions and date are derived from it.
        oldSelectedTime = planInfo.getStart_time() + "";
        Date nowDate = DateUtil.parse10Stamp(planInfo.getStart_time());
        hourposition = nowDate.getHours();
        minuteposition = nowDate.getMinutes();
        // The days are compared as yyyyMMdd numbers. Today, the next calendar day or the one
        // after picks the today, tomorrow or day-after label; any other day uses the
        // month-day-weekday format.
        long today = Long.valueOf(DateUtil.formatToStr(new Date(), "yyyyMMdd"));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        long tomorrow = Long.valueOf(DateUtil.formatToStr(day.getTime(), "yyyyMMdd"));
        day.add(Calendar.DAY_OF_MONTH, 1);
        long dayAfter = Long.valueOf(DateUtil.formatToStr(day.getTime(), "yyyyMMdd"));
        long nowday = Long.valueOf(DateUtil.formatToStr(nowDate, "yyyyMMdd"));
        oldSelecteddate = DateUtil.formatYYYYMMDD(nowDate);
        String text = "";
        if (nowday == today) {
            // Hours and minutes under 10 get a leading zero. For example, 9:05 today becomes "今天
            // 09时05分".
            text = "今天 " + (hourposition < 10 ? "0" : "") + hourposition + "时" + (minuteposition < 10 ? "0" : "") + minuteposition + "分";
        } else if (nowday == tomorrow) {
            text = "明天 " + (hourposition < 10 ? "0" : "") + hourposition + "时" + (minuteposition < 10 ? "0" : "") + minuteposition + "分";
        } else if (nowday == dayAfter) {
            text = "后天 " + (hourposition < 10 ? "0" : "") + hourposition + "时" + (minuteposition < 10 ? "0" : "") + minuteposition + "分";
        } else {
            text = DateUtil.formatToStr(nowDate, "MM月dd日 E HH时mm分");
        }
        mTimeTv.setText(text);
        RadioButton costRb = (RadioButton) mRootView.findViewById(R.id.rb_cost_AA);
        // Cost codes map 2 to rb_cost_AA, 0 to rb_cost_A and 1 to rb_cost_manAA. If none matches,
        // the injected default stays in costCheckedRb even though its button was unchecked.
        costRb.setChecked(2 == planInfo.getTreat_type() ? true : false);
        if (costRb.isChecked())
            this.costCheckedRb = costRb;
        costRb = (RadioButton) mRootView.findViewById(R.id.rb_cost_A);
        costRb.setChecked(planInfo.getTreat_type() == 0 ? true : false);
        if (costRb.isChecked())
            this.costCheckedRb = costRb;
        costRb = (RadioButton) mRootView.findViewById(R.id.rb_cost_manAA);
        costRb.setChecked(1 == planInfo.getTreat_type() ? true : false);
        if (costRb.isChecked())
            this.costCheckedRb = costRb;
        RadioButton numberRb = (RadioButton) mRootView.findViewById(R.id.rb_number_2);

        // Group size is matched against the literal counts 2, 4, 6 and 8.
        numberRb.setChecked(2 == planInfo.getPeople_number() ? true : false);
        if (numberRb.isChecked())
            this.numberCheckedRb = numberRb;
        numberRb = (RadioButton) mRootView.findViewById(R.id.rb_number_4);
        numberRb.setChecked(4 == planInfo.getPeople_number() ? true : false);
        if (numberRb.isChecked())
            this.numberCheckedRb = numberRb;
        numberRb = (RadioButton) mRootView.findViewById(R.id.rb_number_6);
        numberRb.setChecked(6 == planInfo.getPeople_number() ? true : false);
        if (numberRb.isChecked())
            this.numberCheckedRb = numberRb;
        numberRb = (RadioButton) mRootView.findViewById(R.id.rb_number_8);
        numberRb.setChecked(8 == planInfo.getPeople_number() ? true : false);
        if (numberRb.isChecked())
            this.numberCheckedRb = numberRb;

        mDescriptionEt.setText(planInfo.getContent());
        // Server photos are turned into PhotoModel items for the strip. submit later tells them
        // apart from new local picks by an http prefix on the original path.
        if (!StringUtil.isEmpty(planInfo.getPhotos())) {
            ArrayList<PhotoModel> list = new ArrayList<>();
            for (PhotosInfo photo : planInfo.getPhotos()) {
                list.add(photo.changeToPhotoModel());
            }
            adapter.setList(list);
        }
    }
}
