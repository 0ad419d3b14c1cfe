/*
 * Loads the user's event plans: loadPlans shows a progress indicator, builds a PostUserEventList
 * from the Context and asks PlansBiz for the list, then passes the result or the error message to
 * the fragment view. Nothing here hides the indicator or caches the list, so each call makes a new
 * request.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import java.util.List;

import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.model.PlanInfo;
import net.solvetra.jiaba.model.biz.IPlansBiz;
import net.solvetra.jiaba.model.biz.impl.PlansBiz;
import net.solvetra.jiaba.model.discovery.PostUserEventList;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.view.IHomePersonPlanListFragmentView;

public class PersonPlanListPresenter {

    private IHomePersonPlanListFragmentView planlistView;

    private IPlansBiz plansBiz = null;

    public PersonPlanListPresenter(IHomePersonPlanListFragmentView view){
        this.planlistView = view;
        plansBiz = new PlansBiz();
    }

    public void loadPlans(Context context){
        ProgressUtil.getIntance().show(context);
        PostUserEventList post = new PostUserEventList(context);

        plansBiz.loadPlansList(post, new JiabaCallback<List<PlanInfo>>() {
            @Override
            public void success(List<PlanInfo> list, String mes) {
                // The list is passed on as received, with no check for null or empty.
                planlistView.loadSuccess(list);
            }

            @Override
            public void failure(int errorCode, String error) {
                planlistView.loadFailure(error);
            }
        });
    }


}
