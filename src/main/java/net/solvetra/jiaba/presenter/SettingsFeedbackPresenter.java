/*
 * Sends user feedback text and photos to the user-operation service. Server failures and photo
 * upload failures both go to the view's onFeedbackFailure. Photo uploading itself runs in
 * BaseUploadPresenter, whose success hands the uploaded list to the view.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import java.util.List;

import net.solvetra.jiaba.R;
import net.solvetra.jiaba.model.biz.IUserOperationBiz;
import net.solvetra.jiaba.model.biz.impl.UserOperationBiz;
import net.solvetra.jiaba.model.person.CropPhotosInfo;
import net.solvetra.jiaba.model.person.post.FeedBackPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.view.ISettingsFeedbackFragmentView;

public class SettingsFeedbackPresenter extends BaseUploadPresenter {

    private ISettingsFeedbackFragmentView feedbackFragmentView = null;

    private IUserOperationBiz operationBiz = null;

    public SettingsFeedbackPresenter(ISettingsFeedbackFragmentView feedbackFragmentView) {
        this.feedbackFragmentView = feedbackFragmentView;
        operationBiz = new UserOperationBiz();
    }

    /**
     * Unlike the other presenters, no progress dialog is shown here.
     */
    public void feedback(final Context context, String suggestion, List<CropPhotosInfo> photos) {
        FeedBackPost post = new FeedBackPost(context,suggestion,photos);

        operationBiz.submitFeedback(post, new JiabaCallback() {

            @Override
            public void success(Object o, String mes) {
                feedbackFragmentView.onFeedbackSuccess(context.getResources().getString(R.string.home_person_toast_success_feedback));
            }

            @Override
            public void failure(int errorCode, String error) {
                // Routes the server error through uploadFailure, so it reaches the same
                // onFeedbackFailure as an upload error.
                uploadFailure(error);
            }
        });
    }

    @Override
    protected void uploadSuccess(Context context, List<CropPhotosInfo> list) {
        // Only passes the uploaded list to the view. Sending the feedback requires a separate call
        // to feedback.
        feedbackFragmentView.onUploadPicsSuccess(list);
    }

    @Override
    protected void uploadFailure(String error) {
        feedbackFragmentView.onFeedbackFailure(error);
    }

}
