package net.solvetra.jiaba.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.solvetra.cnlib.android.recycler.adapter.BaseLoadingAdapter;
import net.solvetra.cnlib.java.utils.DateUtil;
import net.solvetra.cnlib.java.utils.DialogUtil;
import net.solvetra.cnlib.java.utils.LogUtil;
import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.activity.HomeDiscoveryUserHomePageAcitvity;
import net.solvetra.jiaba.activity.HomePersonAccountActivity;
import net.solvetra.jiaba.adapter.HomeMessageLikeAdapter;
import net.solvetra.jiaba.app.MyApplication;
import net.solvetra.jiaba.model.discovery.CheckImportantResultItems;
import net.solvetra.jiaba.model.discovery.UserHomePageResult;
import net.solvetra.jiaba.model.message.MyLikeUsers;
import net.solvetra.jiaba.presenter.MyLikeUsersPresenter;
import net.solvetra.jiaba.utils.ToastUtil;
import net.solvetra.jiaba.view.IHomeMessageLikeFragmentView;

/**
 * 喜欢的人、喜欢我的人 页面
 */
public class HomeMessageLikeFragment extends HomeBaseFragment implements HomeMessageLikeAdapter.OnItemClickListener, IHomeMessageLikeFragmentView, SwipeRefreshLayout.OnRefreshListener, BaseLoadingAdapter.OnLoadingListener  {

	private View mRootView;

	private RecyclerView myRecyclerView;

	private HomeMessageLikeAdapter mAdapter;
	private GridLayoutManager myGridLayoutManager;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private TextView noLikeTv;
	/**
	 * Replaced by the presenter's list on every non-empty page-1 result; removals from unlike or
	 * activity results are applied here by index.
	 */
	private List<MyLikeUsers> usersList = new ArrayList<MyLikeUsers>();

	private MyLikeUsersPresenter myLikeUsersPresenter;
	/**
	 * Next page number to request; reset to 2 after each non-empty first page and raised only when
	 * a later page returns rows.
	 */
	private int loadMorePage = 2;
	/**
	 * Taken fresh on each page-1 request; the "liked" list reuses it for every following page, so
	 * paging stays tied to that moment.
	 */
	private String postTime;

	private Bundle fragmentArgs;
	private int tag;
	/**
	 * Blocks a second load-more request until showUsersInfo, loadFailure or onRefresh clears it.
	 */
	private boolean isLoading = false;

	/**
	 * Row index of the last click, used later by the asynchronous callbacks to find the user to
	 * remove, record or update.
	 */
	private int itemPosition;
	private String check_token; // 点击的是哪一个view，也就是具体到哪一个用户的token

	private AlertDialog myDialog = null;

	/**
	 * Extra sent to the account page so that a successful payment there returns here with request
	 * code 100.
	 */
	public static final String IS_NEED_GOBACK_REFRESH_AFTER_PAY = "isNeedGoBackRefreshAfterPay";

	private ArrayList<String> inBlackAndCancelListUsers;// 把在userHomePageActivity加载用户信息的时候发现的被拉黑和注销的用户存起来

    private ArrayList<String> unLikeUsers; // 把取消喜欢或者别人取消喜欢我的用户存起来
    private String myflag;

	@Override
	protected View onCreateSubView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.frag_home_message_like_liked, null);
		return mRootView;
	}

	@Override
	protected boolean isOverSrollShow() {
		return false;
	}

	@Override
	protected String getTitle(Context context) {
		return null;
	}

	@Override
	protected boolean hasOptionsMenu() {
		return false;
	}

	@Override
	protected void initialize() {

		noLikeTv = (TextView) mRootView.findViewById(R.id.tv_no_like_Liked);

		mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.srl_like_liked);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeColors(0xFFFF584B);

		myRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_list);
		myGridLayoutManager = new GridLayoutManager(getContext(), 1);

		// getArguments() must not be null here, so the fragment has to be created with an
		// arguments bundle; a missing "tag" key gives 1.
		fragmentArgs = getArguments();
		tag = fragmentArgs.getInt("tag", 1);

		myLikeUsersPresenter = new MyLikeUsersPresenter(getContext(), this);

		mSwipeRefreshLayout.setProgressViewOffset(false, 100, 200);
		// The spinner is shown at once and hidden again when the delayed request is sent, not when
		// its reply arrives.
		mSwipeRefreshLayout.setRefreshing(true);

		// While the spinner is showing, loading() returns early, so no load-more can start during
		// this 1500 ms wait.
		mSwipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				postTime = DateUtil.getYYYYMMDDHHMMSS10Stamp(new Date());
				if (tag == 1) {
					myLikeUsersPresenter.getMyLikedUsers(1,postTime);
				} else {
					myLikeUsersPresenter.getMyLikeUsers(1,postTime);
				}
				mSwipeRefreshLayout.setRefreshing(false);

			}
		},1500);

	}

	@Override
	public void showUsersInfo(List<MyLikeUsers> usersData,final int page) {
		LogUtil.d("HomeMessageLikeFragment", "page is :" + page);
		LogUtil.d("HomeMessageLikeFragment", "userDatas size  is :" + usersData.size());
		// Page 1 either shows the empty text (and hides the swipe layout) or builds a new adapter;
		// any other page only adds to the existing one.
		if(page==1) {
			if (usersData.size() == 0) {
				noLikeTv.setVisibility(View.VISIBLE);
				mSwipeRefreshLayout.setVisibility(View.GONE);
				if (tag == 1) {
					noLikeTv.setText(R.string.home_message_like_me_person_none);
				} else {
					noLikeTv.setText(R.string.home_message_i_like_person_none);
				}
				if(mAdapter!=null) {
					mAdapter.reset();
				}
			} else {
				// The presenter's list becomes the backing list and is passed to the new adapter.
				usersList = usersData;
				noLikeTv.setVisibility(View.GONE);
				mSwipeRefreshLayout.setVisibility(View.VISIBLE);
				myRecyclerView.setLayoutManager(myGridLayoutManager);
				if (tag == 1) {
					mAdapter = new HomeMessageLikeAdapter(getContext(), myRecyclerView, usersList, "liked");
				} else {
					mAdapter = new HomeMessageLikeAdapter(getContext(), myRecyclerView, usersList, "like");
				}
				mAdapter.setOnItemClickListener(this);
				mAdapter.setOnLoadingListener(this);

				myRecyclerView.setAdapter(mAdapter);
				mAdapter.reset();
				// A fresh first page restarts paging, so the next load-more asks for page 2.
				loadMorePage = 2;
			}
		}else{
			// For later pages the flag is cleared before the result is checked, so an empty page
			// still allows a new request once the adapter permits it.
			isLoading = false;
			if(usersData.size()==0){
				mAdapter.setLoadingNoMore();
			}else{
				mAdapter.addList(usersData);
				mAdapter.setLoadingComplete();
				loadMorePage ++;
			}

		}
	}

	@Override
	public void onRefresh() {

		mSwipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				postTime = DateUtil.getYYYYMMDDHHMMSS10Stamp(new Date());
				if (tag == 1) {
					myLikeUsersPresenter.getMyLikedUsers(1,postTime);
				} else {
					myLikeUsersPresenter.getMyLikeUsers(1,postTime);
				}
				if(mAdapter!=null){
					mAdapter.notifyItemRemoved(mAdapter.getItemCount());
				}
				mSwipeRefreshLayout.setRefreshing(false);
				isLoading = false;
			}
		},1500);
	}

	@Override
	public void loading() {

		// A load-more that fires during a pull-to-refresh is dropped, and the adapter is told that
		// the position at its item count was removed.
		final boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
		if (isRefreshing) {
			if(mAdapter!=null) {
				mAdapter.notifyItemRemoved(mAdapter.getItemCount());
			}
			return;
		}
		if(!isLoading) {
			isLoading = true;
			mSwipeRefreshLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (tag == 1) {
						myLikeUsersPresenter.getMyLikedUsers(loadMorePage, postTime);
					} else {
						// The "like" list pages by the time of its last row rather than by
						// postTime; usersList must be non-empty here.
						String postTime_like = usersList.get(usersList.size()-1).getTime();
						myLikeUsersPresenter.getMyLikeUsers(loadMorePage, postTime_like);
					}
				}
			}, 2000);
		}
	}

	@Override
	public void loadFailure(String error) {
		ToastUtil.showToast(getContext(),error,true);
		isLoading = false;
		// loadMorePage starts at 2 and only grows, so this test passes on every call and an
		// existing adapter shows its error state.
		if(loadMorePage>=2) {
			if (mAdapter != null) {
				mAdapter.setLoadingError();
			}
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		switch (view.getId()){
			case R.id.tv_like:
				itemPosition = position;
				LogUtil.d("HomeMessageLikeFragment","itemPosition is : "+itemPosition);
				myLikeUsersPresenter.unLikeUser(mAdapter.getCheckToken(position));
				break;
			case R.id.rl_item:
				itemPosition = position;

				check_token = mAdapter.getCheckToken(position);
				String is_check = mAdapter.getIsCheck(itemPosition);
				if (tag == 1) { // 喜欢我的人
					// In the "like me" list the first row (position 0) always opens; other rows
					// with an is_check value other than "0" show the pay dialog instead.
					if (position > 0) {
						if (!is_check.equals("0")) { // 不免费给看
							showTipDialog(is_check);
							return;
						}
					}
				}
				// The second argument is true here and false after a paid check in
				// payLikeTypeSuccess.
				myLikeUsersPresenter.getUserHomePageInfo(check_token, true);
				break;
		}
	}

	@Override
	public void unLikeUserSuccess(String s) {

		// The app-wide unliked-ID list is read, extended without duplicates, and written back, so
		// other screens can see this removal.
		unLikeUsers = MyApplication.getInstance().getUnLikeUsers();
		if (unLikeUsers == null) {
			unLikeUsers = new ArrayList<String>();
		}
		// The UID is read from itemPosition before the row is removed below.
		if (!unLikeUsers.contains(usersList.get(itemPosition).getUid())) {
			unLikeUsers.add(usersList.get(itemPosition).getUid());
		}
		MyApplication.getInstance().setUnLikeUsers(unLikeUsers);
		usersList.remove(itemPosition);
		LogUtil.d("HomeMessageLikeFragment","usersList.size() after is : "+usersList.size());
		LogUtil.d("HomeMessageLikeFragment","lastItemPosition is : "+myGridLayoutManager.findLastCompletelyVisibleItemPosition());

		updateRecyclerViewAdapter();
		ProgressUtil.getIntance().dismiss();
		ToastUtil.showToast(getContext(),s);

	}

	// 根据remove的item位置和列表的size 来决定是否刷新adapter的所有数据
	private void updateRecyclerViewAdapter(){
		// Rebuilds the adapter when the shortened list ends at or before the last fully visible
		// row. Example: 4 rows left with row 5 fully visible gives 3 <= 5, a rebuild. An empty
		// list gives -1 <= any position (no visible row yields -1), which leads to the reload
		// branch.
		if( (usersList.size()-1) <=myGridLayoutManager.findLastCompletelyVisibleItemPosition() ){
			if(usersList.size()!=0){
                    if(tag==1){
                        mAdapter = new HomeMessageLikeAdapter(getContext(), myRecyclerView, usersList, "liked");
                    }else {
                        mAdapter = new HomeMessageLikeAdapter(getContext(), myRecyclerView, usersList, "like");
                    }
                    mAdapter.setOnItemClickListener(HomeMessageLikeFragment.this);
                    mAdapter.setOnLoadingListener(HomeMessageLikeFragment.this);

                    myRecyclerView.setAdapter(mAdapter);
                    mAdapter.reset();
			}else{
				// With no rows left, a page-1 reload follows, and it shows the empty text.
				mAdapter.notifyItemRemoved(itemPosition);
				onRefresh();

			}

		}else {
			// Otherwise only the removed row is animated, and the rows after it are rebound so
			// their positions match the shortened list.
			mAdapter.notifyItemRemoved(itemPosition);
			// Example: 10 rows left after removing index 3 rebinds from 3 with a count of 8;
			// removing the last row skips this.
			if(usersList.size()!=itemPosition)
				mAdapter.notifyItemRangeChanged(itemPosition,usersList.size()-itemPosition+1);
		}
	}

	@Override
	public void unLikeUserFailure(int errorCode,String error) {
		ProgressUtil.getIntance().dismiss();

		// For this code the row is removed locally as on success, but its UID is not added to the
		// app-wide unliked list.
		if (errorCode == 1078) {
			usersList.remove(itemPosition);
			updateRecyclerViewAdapter();
		} else {
			ToastUtil.showToast(getContext(), error);
		}

	}

	@Override
	public void loadUserHomeInfoSuccess(UserHomePageResult.Items userDatas) {
		ProgressUtil.getIntance().dismiss();
		Intent intent = new Intent(getContext(), HomeDiscoveryUserHomePageAcitvity.class);
		intent.putExtra("userInfos",userDatas);
		// Request code 200 is handled in onActivityResult, where an unlike made on the profile
		// page removes the row.
		startActivityForResult(intent,200);
	}

	@Override
	public void loadUserHomeInfoFailure(int errorCode,String error) {
		ProgressUtil.getIntance().dismiss();
		ToastUtil.showToast(getContext(), error);
		if (errorCode == 1093 || errorCode == 1094) { //拉黑和注销用户
			saveInBlackAndCancelUsersId();
		}
	}
	@Override
	public void payLikeTypeSuccess(CheckImportantResultItems checkImportantResultItems) {
		// After payment the row is marked as free to view, so later clicks on it skip the dialog.
		usersList.get(itemPosition).setIs_check("0");
		mAdapter.notifyItemChanged(itemPosition);
		// The profile is then loaded for the user whose token was stored on the click.
		myLikeUsersPresenter.getUserHomePageInfo(check_token, false);
	}
	@Override
	public void payLikeTypeFailure(int errorCode,String error) {
		ProgressUtil.getIntance().dismiss();
		ToastUtil.showToast(getContext(), error);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is ignored unless it is RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 100: //充值成功 返回
					mSwipeRefreshLayout.setRefreshing(true);
					onRefresh();
					break;
				case 200:  //用户主页返回 取消喜欢 和屏蔽
					if (tag == 2 && data.getIntExtra("isLike", 0) == 0) { // 我喜欢的人页面取消喜欢
						unLikeUsers = MyApplication.getInstance().getUnLikeUsers();
						if (unLikeUsers == null) {
							unLikeUsers = new ArrayList<String>();
						}
						if (!unLikeUsers.contains(usersList.get(itemPosition).getUid())) {
							unLikeUsers.add(usersList.get(itemPosition).getUid());
						}
						MyApplication.getInstance().setUnLikeUsers(unLikeUsers);
						usersList.remove(itemPosition);
						updateRecyclerViewAdapter();

					}
					break;
			}
		}
	}

	/**
	 * @Description 加载用户信息 发现被拉黑或者被注销用户后，将其用户ID存起来
	 *
	 */
	private void saveInBlackAndCancelUsersId() {
		inBlackAndCancelListUsers = MyApplication.getInstance().getInBlackAndCancelListUsers();
		if (inBlackAndCancelListUsers == null) {
			inBlackAndCancelListUsers = new ArrayList<String>();
		}
		if(usersList!=null) {
			// Adds the clicked user's UID to the app-wide blocked or cancelled list, skipping
			// duplicates.
			if (!inBlackAndCancelListUsers.contains(usersList.get(itemPosition).getUid())) {
				inBlackAndCancelListUsers.add(usersList.get(itemPosition).getUid());
			}
		}
		LogUtil.d("HomeDiscoveryUserHomePageAcitvity", "userInfos.getUid() is :" + usersList.get(itemPosition).getUid());
		MyApplication.getInstance().setInBlackAndCancelListUsers(inBlackAndCancelListUsers);
	}

	/**
	 * 充值/查看 dialog
	 */
	private void showTipDialog(String flag) {
		// Kept so the cancel button handler knows which dialog variant it is closing.
		myflag = flag;
		myDialog = DialogUtil.showAlertDialog(getContext(), R.layout.dialog_home_alert,true);
		TextView okBtn = (TextView) myDialog.getWindow().findViewById(R.id.btn_ok);
		TextView cancelBtn = (TextView) myDialog.getWindow().findViewById(R.id.btn_cancel);
		okBtn.setOnClickListener(myDialogClickListener);
		cancelBtn.setOnClickListener(myDialogClickListener);
		okBtn.setText("去充值");
		TextView toast = (TextView) myDialog.getWindow().findViewById(R.id.tv_toast);
		// "1" adds a continue-viewing option; "-1" only changes the tip text. Any other value
		// keeps the layout's default texts apart from the OK label.
		if (flag.equals("1")) { //  喜欢我的人  未续费的vip
			cancelBtn.setText("继续查看");
			toast.setText(R.string.home_message_like_need_pay_tip);
		}else if(flag.equals("-1")){ // 喜欢类型 不够
			toast.setText(R.string.home_message_like_not_enough_key_tip);
		}
	}

	private View.OnClickListener myDialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_ok:
					Intent intent = new Intent(getContext(), HomePersonAccountActivity.class);
					// 如果账户页面充值成功或者购买vip成功 需要跳转回喜欢页面，在喜欢页面重新从网络加载数据
					intent.putExtra(IS_NEED_GOBACK_REFRESH_AFTER_PAY, true);
					// Request code 100 makes onActivityResult refresh the list after a successful
					// payment.
					startActivityForResult(intent, 100);
					myDialog.dismiss();
					break;
				case R.id.btn_cancel:
					// Only the "1" variant asks the presenter for a paid view; its success leads
					// to payLikeTypeSuccess, which then opens the profile.
					if (myflag.equals("1")) { //  喜欢我的人  未续费的vip
						myLikeUsersPresenter.getPayVisitTypeResult(check_token,"check_like");
					}
					myDialog.dismiss();
					break;
			}
		}
	};
}
