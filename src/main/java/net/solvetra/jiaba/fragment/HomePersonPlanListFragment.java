/*
 * Shows the current user's plans in a RecyclerView and routes taps on them back to the host
 * HomePersonPlanActivity. Each time the fragment resumes it checks the host's refresh flag: if the
 * flag is set, it clears it and asks PersonPlanListPresenter to load, and the result arrives in
 * loadSuccess or loadFailure; otherwise it rebuilds the adapter from the last list it received.
 * Album taps open a photo preview, and edit taps switch the host to the plan screen and pass it
 * the chosen plan. On every stop the current row count is written to shared settings.
 */
package net.solvetra.jiaba.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.activity.ActivityFactory;
import net.solvetra.jiaba.activity.HomePersonPlanActivity;
import net.solvetra.jiaba.adapter.HomePersonPlanListAdapter;
import net.solvetra.jiaba.model.PlanInfo;
import net.solvetra.jiaba.presenter.PersonPlanListPresenter;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IHomePersonPlanListFragmentView;

/**
 * 活动空间首页
 *
 */
public class HomePersonPlanListFragment extends HomeBaseFragment implements IHomePersonPlanListFragmentView,HomePersonPlanListAdapter.OnPlanListClickListener{

    private View mRootView=null;
    private PersonPlanListPresenter presenter=null;
    private HomePersonPlanListAdapter adapter=null;
    /**
     * The last list given to loadSuccess, reused by onResume when no refresh is requested; it
     * stays null until the first successful load.
     */
    private List<PlanInfo> list=null;

    /**
     * Set by EMAnnotationParser.inject in initialize from mRootView; it is null before that runs.
     */
    @InjectView(R.id.rv_list)
    private RecyclerView mListNrv=null;




    @Override
    protected View onCreateSubView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mRootView because initialize injects the annotated fields
        // from it.
        return mRootView=inflater.inflate(R.layout.frag_home_person_plan_list,null);
    }

    @Override
    protected void initialize() {
        EMAnnotationParser.inject(this,mRootView);
        // The presenter gets this fragment as its view, so load results come back through
        // loadSuccess and loadFailure.
        presenter=new PersonPlanListPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host must be a HomePersonPlanActivity, or the cast throws. The flag is cleared
        // before loading, so the next resume shows the cached list instead of loading again.
        if(((HomePersonPlanActivity)getContext()).isneedRefresh()){
            ((HomePersonPlanActivity)getContext()).setIsneedRefresh(false);
            presenter.loadPlans(getContext());
        }else{
            // A fresh adapter is built on every such resume. If nothing has loaded yet, it is
            // given a null list.
            mListNrv.setLayoutManager(new LinearLayoutManager(getContext()));
            mListNrv.setAdapter(adapter=new HomePersonPlanListAdapter(getContext(),list));
            adapter.setOnAlbumClickListener(this);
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
        return context.getResources().getString(R.string.home_person_plans);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home_person_plan_list,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Only the plan action is handled here. Every item, handled or not, is still passed to
            // super, and super's answer is returned.
            case R.id.id_action_plan:
                ((HomePersonPlanActivity)getContext()).fragmentTo(R.id.id_action_plan);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void loadSuccess(List<PlanInfo> list) {
        ProgressUtil.getIntance().dismiss();
        // Kept so that onResume can rebuild the list later without calling the presenter.
        this.list=list;
        mListNrv.setLayoutManager(new LinearLayoutManager(getContext()));
        mListNrv.setAdapter(adapter=new HomePersonPlanListAdapter(getContext(),list));
        // The listener must be attached to each new adapter; this routes album clicks and edit
        // clicks to the two callbacks below.
        adapter.setOnAlbumClickListener(this);
    }

    @Override
    public void loadFailure(String mes) {
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(getContext(),mes);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stays 0 when no adapter was ever built, so the stored value is always written, even
        // before any load.
        int num=0;
        if(adapter!=null){
            num=adapter.getItemCount();

        }
        SettingsPreferenceHelper.getIntance().setParam("my_info_activity_num", num,0);
    }

    @Override
    public void onAlbumItemClick(View view, ArrayList<PhotoModel> list, int index) {
        // Passes the tapped album's photos and the tapped index to the preview screen; the 0 and
        // null arguments are passed as they are.
        ActivityFactory.previewOtherPhotos(this,list,index,0,null);
    }

    /**
     * First asks the host to show the plan screen, then hands it the row position and plan to
     * edit.
     */
    @Override
    public void onPlanEdit(int position, PlanInfo infos) {
        ((HomePersonPlanActivity)getContext()).fragmentTo(R.id.id_action_plan);
        ((HomePersonPlanActivity)getContext()).editPlanInfos(position,infos);

            }
}
