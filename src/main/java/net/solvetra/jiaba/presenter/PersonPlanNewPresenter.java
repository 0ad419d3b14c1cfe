/*
 * Collects the fields of the plan form and sends them to the plans service, either as a new plan
 * or as an update to an existing one. It also passes photo capture, picking and preview on to
 * ActivityFactory. submit turns the ids of the checked radio buttons into the server's numeric
 * codes. The value of aid decides whether the plan is created or updated, and the result goes back
 * to the view as a success text or an error. Photo uploads run in BaseUploadPresenter, and their
 * outcome reaches the view through the two overrides.
 */
package net.solvetra.jiaba.presenter;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.jiaba.R;
import net.solvetra.jiaba.activity.ActivityFactory;
import net.solvetra.jiaba.model.PlanInfo;
import net.solvetra.jiaba.model.biz.IPlansBiz;
import net.solvetra.jiaba.model.biz.impl.PlansBiz;
import net.solvetra.jiaba.model.person.CropPhotosInfo;
import net.solvetra.jiaba.model.person.post.UserPlanNewPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.view.IHomePersonPlanNewFragmentView;

/**
 * 发布或修改活动的Presenter
 */
public class PersonPlanNewPresenter extends BaseUploadPresenter {

    /**
     * Set once in the constructor. Every server callback reports through this view.
     */
    private IHomePersonPlanNewFragmentView plannewView = null;
    private IPlansBiz plansBiz = null;

    public PersonPlanNewPresenter(IHomePersonPlanNewFragmentView plannewView) {
        this.plannewView = plannewView;
        plansBiz = new PlansBiz();
    }

    /**
     * Delegates to ActivityFactory.takePhoto with the fragment and returns the Uri it yields; the
     * context argument plays no part.
     */
    public Uri takePhoto(Context context,Fragment frg) {
        return ActivityFactory.takePhoto(frg);
    }

    public void chooseFromPhone(Context context,Fragment frg,int num) {
        ActivityFactory.chooseFromPhone(frg, num);
    }

    public void previewPhotos(Context context,Fragment frg, ArrayList<PhotoModel> list, int position) {
        ActivityFactory.previewAddPhotos(frg, list, position);
    }

    /**
     * type, cost and numbers hold radio-button resource ids, not values. An id that matches no
     * case leaves that field of the post unset.
     */
    public void submit(Context context, int aid, int type, String where, String times, int cost, int numbers, String description, List<CropPhotosInfo> photos) {
        UserPlanNewPost post = new UserPlanNewPost(context);

        // Maps the activity type to a server code, for example R.id.rb_type_sing becomes 1.
        switch (type) {
            case R.id.rb_type_eat:
                post.setType(0);
                break;
            case R.id.rb_type_sing:
                post.setType(1);
                break;
            case R.id.rb_type_film:
                post.setType(2);
                break;
        }

        // The codes do not follow the button order: rb_cost_A becomes 0, rb_cost_manAA becomes 1
        // and rb_cost_AA becomes 2.
        switch (cost) {
            case R.id.rb_cost_AA:
                post.setTreat_type(2);
                break;
            case R.id.rb_cost_A:
                post.setTreat_type(0);
                break;
            case R.id.rb_cost_manAA:
                post.setTreat_type(1);
                break;
        }

        // The button id becomes the literal head count, so rb_number_6 sets 6.
        switch (numbers) {
            case R.id.rb_number_2:
                post.setPeople_number(2);
                break;
            case R.id.rb_number_4:
                post.setPeople_number(4);
                break;
            case R.id.rb_number_6:
                post.setPeople_number(6);
                break;
            case R.id.rb_number_8:
                post.setPeople_number(8);
                break;
        }
        post.setAddress(where);
        post.setStart_time(times);
        post.setContent(description);
        post.setPic(photos);


        // Zero or a negative aid creates a new plan. A positive aid is written into the post only
        // in this else branch and updates that plan.
        if (aid <= 0) {
            plansBiz.submitNewPlan(post, new JiabaCallback<PlanInfo>() {
                @Override
                public void success(PlanInfo planInfo, String mes) {
                    plannewView.submitSuccess("活动发布成功");
                }

                @Override
                public void failure(int errorCode, String error) {
                    plannewView.submitFailure(error);
                }
            });
        } else {
            post.setAid(aid);
            plansBiz.submitUpdatePlan(post, new JiabaCallback<PlanInfo>() {
                @Override
                public void success(PlanInfo planInfo, String mes) {
                    plannewView.submitSuccess("活动修改成功");
                }

                @Override
                public void failure(int errorCode, String error) {
                    plannewView.submitFailure(error);
                }
            });
        }
    }

    /**
     * Only hands the uploaded list to the view. Sending the plan is a separate call to submit.
     */
    @Override
    protected void uploadSuccess(Context context, List<CropPhotosInfo> list) {
        plannewView.uploadPicsSuccess(list);
    }

    @Override
    protected void uploadFailure(String error) {
        // Upload errors reach the view through submitFailure, the same path as a failed submit.
        plannewView.submitFailure(error);
    }

}
