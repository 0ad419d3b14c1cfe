/*
 * Collects feedback text of up to 600 characters and up to 6 photos, then submits them through
 * SettingsFeedbackPresenter. The submit menu item is enabled only while the filtered text is
 * non-empty. When photos are attached, they are uploaded first, and onUploadPicsSuccess sends the
 * feedback with the uploaded photo info. Without photos, the feedback is sent at once. Photos are
 * picked and previewed through ActivityFactory, and the results come back in onActivityResult,
 * where request code 1100 prunes photos the user dropped and 1101 adds new ones. On success the
 * host HomeSettingsActivity is sent back.
 */
package net.solvetra.jiaba.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.cnlib.android.view.LimitedNotAllowedEmojiEditText;
import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.annotation.InjectViewOnClickListener;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.activity.ActivityFactory;
import net.solvetra.jiaba.activity.HomeSettingsActivity;
import net.solvetra.jiaba.adapter.HomeAlbumAddAdapter;
import net.solvetra.jiaba.model.person.CropPhotosInfo;
import net.solvetra.jiaba.presenter.SettingsFeedbackPresenter;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.ISettingsFeedbackFragmentView;

/**
 * 意见反馈界面
 *
 */
public class HomeSettingsFeedbackFragment extends HomeBaseFragment implements ISettingsFeedbackFragmentView,HomeAlbumAddAdapter.OnAlbumClickListener{

    private SettingsFeedbackPresenter presenter=null;
    /**
     * Saved in onCreateOptionsMenu so that the text filter callback can toggle submit; it is null
     * until then, which the callback checks.
     */
    private Menu menu=null;
    private View mRootView=null;
    private HomeAlbumAddAdapter adapter=null;

    @InjectView(R.id.et_content)
    private LimitedNotAllowedEmojiEditText mOpinionEt=null;
    @InjectView(R.id.tv_has)
    private TextView mHasInputTv=null;
    @InjectView(R.id.nrv_photos)
    private RecyclerView mPhotosNrv=null;


    @Override
    protected View onCreateSubView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mRootView=inflater.inflate(R.layout.frag_home_settings_feedback,null);
    }

    @Override
    protected void initialize() {
        EMAnnotationParser.inject(this,mRootView);
        presenter=new SettingsFeedbackPresenter(this);
        mPhotosNrv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The null, 6, 2 and two pixel dimensions are passed to the adapter as they are.
        // setOnAlbumClickListener returns the adapter, which is why the chained result is
        // assigned.
        mPhotosNrv.setAdapter(adapter=new HomeAlbumAddAdapter(getContext(),
                null,6,2,
                getContext().getResources().getDimensionPixelOffset(R.dimen.x30),
                getContext().getResources().getDimensionPixelOffset(R.dimen.x42))
                .setOnAlbumClickListener(this));
        mOpinionEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from intercepting touches while a finger is on the text box, so
                // the text box can scroll its own content; this is released on ACTION_UP.
                // Returning false lets the text box still handle the event.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                 switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        // 600 is passed as the limit to the filter. Each change updates the counter text and
        // enables submit only when the filtered result is non-empty.
        mOpinionEt.setOnFilterChangedListener(600, new LimitedNotAllowedEmojiEditText.OnFilterChangedListener() {
            @Override
            public void onFitlerChanged(String hasInputHint, String result) {
                if(!StringUtil.isEmpty(hasInputHint)){
                    mHasInputTv.setText(hasInputHint);
                }
                if(menu!=null){
                    menu.findItem(R.id.id_action_submit).setEnabled(result.length()!=0);
                }
            }
        });
        mOpinionEt.setText("");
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
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.home_settings_name_4);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home_settings_feedback, menu);
        this.menu=menu;
        // Disabled until text is entered; the filter callback turns it on.
        menu.findItem(R.id.id_action_submit).setEnabled(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.id_action_submit:
                submit();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submit(){
        // Empty text shows a toast and sends nothing.
        if(StringUtil.isEmpty(mOpinionEt.getText())){
            ToastUtil.showToast(getContext(),getContext().getResources().getString(R.string.home_settings_feedback_hint_input));
        }else{
            if(!StringUtil.isEmpty(adapter.getList())){
                // With photos, only the upload starts here, and the feedback follows in
                // onUploadPicsSuccess. The progress indicator is shown here only on the path
                // without photos.
                presenter.uploadPictures(getContext(),adapter.getList());
             }else{
                ProgressUtil.getIntance().show(getContext());
                presenter.feedback(getContext(),mOpinionEt.getText().toString(),null);
            }
        }
    }

    @InjectViewOnClickListener({R.id.iv_feedback_photo})
    public void onAddPicClick(View v) {
        switch (v.getId()) {
            //图片
            case R.id.iv_feedback_photo:
                // Example: with 2 photos, the picker may return up to 4 more. At 6, a toast shows
                // the limit instead.
                if (adapter.getItemCount()< 6) {
                    int num = 6 - adapter.getItemCount();
                    ActivityFactory.chooseFromPhone(this, num);
                } else {
                    ToastUtil.showToast(
                            getContext(),
                            StringUtil.format(
                                    getContext(),
                                    R.string.home_person_toast_feed_back_count,
                                    6));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<PhotoModel> photos;
            switch (requestCode) {
                case 1100:
                    if (data != null && data.getExtras() != null) {
                        photos = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                        // Photos that are no longer in the returned list are removed. The walk
                        // goes from the end, so a removal does not shift indices that have not yet
                        // been visited. Example: adapter [a,b,c] with [a,c] returned removes index
                        // 1. The match depends on PhotoModel.contains/equals.
                        if (photos.size() != adapter.getList().size()) {
                            for (int i = adapter.getList().size()-1; i >=0; i--) {
                                PhotoModel pm = adapter.getList().get(i);
                                if (!photos.contains(pm)) {
                                    adapter.remove(i);
                                }
                            }
                        }
                    }
                    break;
                case 1101:
                    if (data != null && data.getExtras() != null) {
                        photos = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                        // The newly picked photos are appended to those already in the adapter.
                        adapter.addList(photos);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAddClick(View v, int num) {

    }

    @Override
    public void onPreviewClick(View v, int position) {
        // Previews the current photo list from the tapped position; changes made there come back
        // through onActivityResult.
        ActivityFactory.previewAddPhotos(this, adapter.getList(), position);
    }

    @Override
    public void onUploadPicsSuccess(List<CropPhotosInfo> list) {
        // The text is read again at this point, so it is the text as it stands when the upload
        // finishes.
        presenter.feedback(getContext(),mOpinionEt.getText().toString(),list);
    }
    @Override
    public void onFeedbackSuccess(String mes) {
        ProgressUtil.getIntance().dismiss();
        // The host must be a HomeSettingsActivity; the screen closes only after a successful
        // submit, and failures leave it open.
        ToastUtil.showToast(getContext(),mes);
        ((HomeSettingsActivity)getContext()).onBackPressed();
    }

    @Override
    public void onFeedbackFailure(String mes) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(getContext(),mes);
    }

}
