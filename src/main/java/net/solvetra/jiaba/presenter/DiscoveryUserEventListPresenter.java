/*
 * Presenter for a screen that lists another user's plans. loadTaPlans fetches the list for a given
 * target token, and getEventJionResult signs the logged-in user up for one event by its id. Each
 * method builds its request from the stored context and sends it through a business object created
 * in the constructor. It then forwards success or failure to the view.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import java.util.List;

import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.model.PlanInfo;
import net.solvetra.jiaba.model.biz.IEventJionBiz;
import net.solvetra.jiaba.model.biz.IPlansBiz;
import net.solvetra.jiaba.model.biz.impl.EventJionBiz;
import net.solvetra.jiaba.model.biz.impl.PlansBiz;
import net.solvetra.jiaba.model.discovery.EventJionPost;
import net.solvetra.jiaba.model.discovery.EventJoinResult;
import net.solvetra.jiaba.model.discovery.PostUserEventList;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.view.IHomeDiscoveryUserEventListActivityView;

public class DiscoveryUserEventListPresenter
{
    private IPlansBiz plansBiz = null;
    private Context context;
    private IHomeDiscoveryUserEventListActivityView planlistView;

    private IEventJionBiz eventJionBiz;

    public DiscoveryUserEventListPresenter(Context context, IHomeDiscoveryUserEventListActivityView planlistView)
    {
        this.context = context;
        this.planlistView = planlistView;

        // Both business objects are created once here and reused for every request this presenter
        // makes.
        plansBiz = new PlansBiz();
        eventJionBiz = new EventJionBiz();
    }

    public void loadTaPlans(String toToken)
    {
        // Progress is shown only for the list load; the sign-up call below sends without it.
        ProgressUtil.getIntance().show(context);

        PostUserEventList post = new PostUserEventList(context);
        post.setTo_token(toToken);

        plansBiz.loadPlansList(post, new JiabaCallback<List<PlanInfo>>(){
            @Override
            public void success(List<PlanInfo> planInfos, String mes) {
                // The plan list goes to the view as received; on failure only the error text is
                // forwarded and the code is dropped.
                planlistView.loadSuccess(planInfos);
            }

            @Override
            public void failure(int errorCode, String error) {
                planlistView.loadFailure(error);
            }
        });
    }

    /**
     * 活动报名信息
     */
    public void getEventJionResult(int aid)
    {
        EventJionPost eventJionPost = new EventJionPost(context);
        // The joining user is the logged-in one, read from settings; the event comes from the aid
        // argument rather than from the view, as it does in DiscoveryPresenter.
        eventJionPost.setToken(SettingsPreferenceHelper.getIntance().getString("my_info_token", ""));
        eventJionPost.setAid(aid);

        eventJionBiz.getJoinEventResult(eventJionPost, new JiabaCallback<EventJoinResult.Items>(){
            @Override
            public void success(EventJoinResult.Items eventFoinResultItems, String mes) {
                planlistView.joinEventSuccess(eventFoinResultItems);
            }

            @Override
            public void failure(int errorCode, String error) {
                // Both the code and the message reach the view here, unlike the list failure
                // above.
                planlistView.joinEventFailure(errorCode, error);
            }
        });
    }


}
