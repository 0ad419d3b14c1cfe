/*
 * Shows the user's blacklist with paged loading and removal of single or multiple entries.
 * initialize asks SettingsBlackPresenter for the first page with a null cursor. The first
 * getListSuccess builds the adapter, and later pages are fetched from loading() using the
 * create_time of the last row and then appended. Three menu items act as a small state machine:
 * relieve enters checkbox mode, checking rows swaps cancel for delete, and delete sends the
 * checked tokens and positions. removeBlacksSuccess and removeBlacksFailure get those positions
 * back to remove or uncheck the rows. isloading blocks menu actions while a page is in flight.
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
import android.widget.TextView;

import java.util.List;

import net.solvetra.cnlib.android.recycler.adapter.BaseLoadingAdapter;
import net.solvetra.cnlib.java.annotation.EMAnnotationParser;
import net.solvetra.cnlib.java.annotation.InjectView;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.adapter.HomeSettingsBlackAdapter;
import net.solvetra.jiaba.model.person.BlacksInfo;
import net.solvetra.jiaba.presenter.SettingsBlackPresenter;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.ISettingsBlackFragmentView;

/**
 * 黑名单和解除的页面
 *
 */
public class HomeSettingsBlackFragment extends HomeBaseFragment implements ISettingsBlackFragmentView,HomeSettingsBlackAdapter.OnItemDeleteListener,BaseLoadingAdapter.OnLoadingListener{

    private View mRootView=null;
    /**
     * The three menu items are assigned in onCreateOptionsMenu and toggled by the selection and
     * list callbacks; they are null until the menu is created.
     */
    private MenuItem mJiechuMenuItem=null;
    private MenuItem mOkMenuItem=null;
    private MenuItem mCancelMenuItem=null;
    /**
     * True until the first getListSuccess; it decides whether a result builds the adapter or is
     * appended to it. getListFailure leaves it set, so a later success still builds the adapter.
     */
    private boolean isfirst=true;
    /**
     * Set in loading() and cleared in reset(); while it is true, onOptionsItemSelected ignores
     * every tap.
     */
    private boolean isloading=false;
    private SettingsBlackPresenter presenter=null;
    private HomeSettingsBlackAdapter adapter=null;


    @InjectView(R.id.rv_list)
    private RecyclerView mListNrv=null;
    @InjectView(R.id.hint_no_data)
    private TextView mHintNoDataTv=null;




    @Override
    protected View onCreateSubView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mRootView=inflater.inflate(R.layout.frag_home_settings_black,null);
    }

    @Override
    protected boolean hasOptionsMenu() {
        return true;
    }

    @Override
    protected void initialize() {
        EMAnnotationParser.inject(this,mRootView);
        presenter=new SettingsBlackPresenter(this);
        // A null cursor requests the first page; later pages pass the last row's create_time.
        presenter.getList(getContext(),null);
    }

    @Override
    protected boolean isOverSrollShow() {
        return false;
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.home_settings_name_3);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home_settings_black, menu);
        mJiechuMenuItem= menu.findItem(R.id.id_action_relieve);
        mOkMenuItem= menu.findItem(R.id.id_action_delete);
        mCancelMenuItem= menu.findItem(R.id.id_action_cancel);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, so the item counts as handled even when a page load makes this
        // block skip it.
        if(!isloading) {
            switch (item.getItemId()) {
                case R.id.id_action_relieve:
                    // Checkbox mode is entered only when there are rows. Otherwise the tap changes
                    // nothing.
                    if (adapter != null && adapter.getItemCount() != 0) {
                        mJiechuMenuItem.setVisible(false);
                        mOkMenuItem.setVisible(false);
                        mCancelMenuItem.setVisible(true);
                        adapter.isCheckedBoxShow(true);
                    }
                    break;
                case R.id.id_action_delete:
                    mJiechuMenuItem.setVisible(true);
                    mOkMenuItem.setVisible(false);
                    mCancelMenuItem.setVisible(false);
                    adapter.isCheckedBoxShow(false);
                    String res = "";
                    String poses = "";
                    // Walks from the last row to the first, so the indices come out descending.
                    // Example: with 4 rows and rows 1 and 3 checked, res is "tok3,tok1," and poses
                    // is "3,1,". removeBlacksSuccess then removes index 3 before index 1, so the
                    // earlier removal does not shift the later index.
                    for (int i = adapter.getList().size(); i > 0; i--) {
                        BlacksInfo vo = adapter.getList().get(i - 1);
                        if (vo.isChecked()) {
                            res += vo.getToken() + ",";
                            poses += (i - 1) + ",";
                        }
                    }
                    // Nothing is sent when no row is checked, but the menu has already left
                    // checkbox mode above.
                    if (!StringUtil.isEmpty(res))
                        presenter.removeBlacks(getContext(), res,poses);
                    break;
                case R.id.id_action_cancel:
                    mJiechuMenuItem.setVisible(true);
                    mOkMenuItem.setVisible(false);
                    mCancelMenuItem.setVisible(false);
                    adapter.isCheckedBoxShow(false);
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    public void onItemDelete(int position, BlacksInfo data) {
        // A single delete sends one token and one index, in the same comma-split format used for
        // multiple rows.
        presenter.removeBlacks(getContext(),data.getToken(),""+position);
    }

    @Override
    public void onCheckedChanged(int selectedCount) {
        // With none checked, only cancel is shown; with one or more, only delete is shown. Relieve
        // stays hidden while in checkbox mode.
        if(selectedCount==0){
            mJiechuMenuItem.setVisible(false);
            mOkMenuItem.setVisible(false);
            mCancelMenuItem.setVisible(true);
        }else if(selectedCount>=1){
            mJiechuMenuItem.setVisible(false);
            mOkMenuItem.setVisible(true);
            mCancelMenuItem.setVisible(false);
        }
     }

    @Override
    public void onListChanged(int count) {
        // All three items are enabled only while the list has rows.
        mJiechuMenuItem.setEnabled(count!=0);
        mOkMenuItem.setEnabled(count!=0);
        mCancelMenuItem.setEnabled(count!=0);
    }


    @Override
    public void getListSuccess(List<BlacksInfo> l) {
        // On the first response, the adapter is built, the empty hint is shown or hidden, and the
        // progress is dismissed. On later responses, an empty page marks the end of paging and a
        // non-empty page is appended.
        if(isfirst){
            isfirst=false;
            if(!StringUtil.isEmpty(l)){
                mHintNoDataTv.setVisibility(View.GONE);
            }else{
                mHintNoDataTv.setVisibility(View.VISIBLE);
            }
            mListNrv.setLayoutManager(new LinearLayoutManager(getContext()));
            mListNrv.setAdapter(adapter=new HomeSettingsBlackAdapter(mListNrv,l));
            ProgressUtil.getIntance().dismiss();
        }else{
            if(StringUtil.isEmpty(l)){
                adapter.setLoadingNoMore();
            }else{
                 adapter.addList(l);
                 adapter.setLoadingComplete();
            }
            // The hint follows the whole list, not just the page that arrived.
            if(!StringUtil.isEmpty(adapter.getList())){
                mHintNoDataTv.setVisibility(View.GONE);
            }else{
                mHintNoDataTv.setVisibility(View.VISIBLE);
            }
        }
        reset();
    }

    @Override
    public void getListFailure() {
        // The first failure builds no adapter, so the list stays blank. Later failures put the
        // adapter's footer into its error state.
        if(isfirst){
            ProgressUtil.getIntance().dismiss();
        }else{
            adapter.setLoadingError();
        }
        reset();
    }

    /**
     * Runs after every list response. It clears isloading, reattaches the two listeners that
     * loading() removed, and enables the menu items only when the list has rows.
     */
    private void reset(){
        isloading=false;
        if(adapter!=null){
            adapter.setOnLoadingListener(this);
            adapter.setOnItemDeleteListener(this);
            mJiechuMenuItem.setEnabled(!StringUtil.isEmpty(adapter.getList()));
            mOkMenuItem.setEnabled(!StringUtil.isEmpty(adapter.getList()));
            mCancelMenuItem.setEnabled(!StringUtil.isEmpty(adapter.getList()));
        }
    }

    @Override
    public void removeBlacksSuccess(String positions,String res) {
        if(!StringUtil.isEmpty(positions)){
            // Each non-empty piece is parsed as an index and removed in the order given. The
            // descending order built in onOptionsItemSelected keeps these indices valid.
            String[] list=positions.split(",");
            for(String position:list){
                if(!StringUtil.isEmpty(position)){
                    adapter.removeOneItem(Integer.valueOf(position));
                }
            }
        }
        if(!StringUtil.isEmpty(adapter.getList())){
            mHintNoDataTv.setVisibility(View.GONE);
        }else{
            mHintNoDataTv.setVisibility(View.VISIBLE);
            // Once the last row is removed, the footer is set to complete and the empty hint is
            // shown.
            adapter.setLoadingComplete();
        }
        ProgressUtil.getIntance().dismiss();

        ToastUtil.showToast(getContext(),res);
    }

    @Override
    public void removeBlacksFailure(String positions,String res) {
        if(!StringUtil.isEmpty(positions)){
            String[] list=positions.split(",");
            for(String position:list){
                if(!StringUtil.isEmpty(position)){
                    // On failure, the rows stay but each one that was sent is unchecked, which
                    // clears the selection.
                    adapter.getList().get(Integer.valueOf(position)).setChecked(false);
                }
            }
        }
        ProgressUtil.getIntance().dismiss();
        ToastUtil.showToast(getContext(),res);
    }

    @Override
    public void loading() {
        // Called by the adapter when it needs the next page. The listeners are detached so that
        // deletes and repeat paging cannot fire until reset() runs. The last row's create_time is
        // the cursor.
        isloading=true;
        adapter.setOnItemDeleteListener(null);
        adapter.setOnLoadingListener(null);
        if(adapter!=null&& !StringUtil.isEmpty(adapter.getList())){
            String lasttime=adapter.getList().get(adapter.getList().size()-1).getCreate_time();
            presenter.getList(getContext(),lasttime);
        }
    }
}
