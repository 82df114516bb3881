/*
 * Shows a paged, pull-to-refresh list of kids-time media entries for the first stored user.
 * initData registers three broadcast receivers and loads that user. If a user exists, it calls
 * loadDynamics, which requests the user's baby list and hands the response to
 * DynamicFollowListHandler along with this fragment. loadPage then sends followedKtids as a JSON
 * array, plus offset and pageSize, and DynamicTimeListHandler receives the media list. kidsTimes,
 * totalCount, offset and canLoadMore hold the paging state shared by loadPage, the scroll listener
 * and showEmpty.
 */
package cc.xwg.show.ui.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import cc.xwg.show.R;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.KidsTimeBean;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsApi;
import cc.xwg.show.receiver.FocusFollowBabySuccessReceiver;
import cc.xwg.show.receiver.FollowFocusHasChangedReceiver;
import cc.xwg.show.receiver.SquareFocusSuccessReceiver;
import cc.xwg.show.ui.BaseFragment;
import cc.xwg.show.ui.adapter.KidsTimeAdapter;
import cc.xwg.show.ui.selection.ChildCache;
import cc.xwg.show.ui.selection.ChildChangeListener;
import cc.xwg.show.ui.widget.refreshview.PullToRefreshListView;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.StringUtils;
import cc.xwg.show.util.WeakRefHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DynamicFragment extends BaseFragment implements
		ChildChangeListener {
	KidsTimeAdapter adapter;
	View noDataLayout;
	View footerView;
	List<KidsTimeBean> kidsTimes;
	/**
	 * The paging upper bound, compared against kidsTimes.size(); loadPage resets it to 0 on a
	 * refresh.
	 */
	int totalCount;
	/**
	 * The start index of the next page request. A value of 0 marks a first or refreshed page, and
	 * showEmpty clears the list only in that case.
	 */
	int offset = 0;
	int pageSize = 10;
	PullToRefreshListView listView;
	/**
	 * Gates scroll-triggered loading. It is cleared when a load-more starts so that repeated
	 * onScroll calls don't send duplicate requests, and showEmpty sets it back.
	 */
	boolean canLoadMore = true;
	WeakRefHandler handler;
	/**
	 * ktids sent with every media list request; initData creates the list empty.
	 */
	ArrayList<String> followedKtids;
	LayoutInflater inflater;

	public DynamicFragment() {
		handler = new DynamicRefreshHandler(
				this, getActivity());
	}

	@Override
	@SuppressLint("InflateParams")
	public void initViews() {
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.listview);
		noDataLayout = rootView.findViewById(R.id.nodata_layout);
		adapter = new KidsTimeAdapter(getActivity(), listView);
		// Uses the inflater saved by createContentView, so that method must have run first. The
		// footer is inflated without a parent and is added to the list only when a load-more
		// begins.
		footerView = inflater.inflate(R.layout.list_main_progress, null);
	}

	@Override
	public void initListeners() {
		// Subscribes to child selection changes; onDestroy unregisters.
		ChildCache.getInstance().register(this);
		listView.setOnScrollListener(new LoadMoreScrollListener());
		listView.setOnUpdateTask(new DynamicListListener(
				this));
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Receivers go in before the user lookup, so broadcasts are caught even when no user is
		// stored.
		this.registerReceivers();
		followedKtids = new ArrayList<String>();
		listView.setAdapter(adapter);
		loadUserInfo();
		if (userInfo != null) {
			loadDynamics();
		}
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		this.inflater = inflater;
		return inflater.inflate(R.layout.fragment_dynamic, container, false);
	}

	/**
	 * The first stored user. When it is null, loadDynamics and loadPage return without a request.
	 */
	private UserInfo userInfo;

	private FollowFocusHasChangedReceiver followReceiver;
	private FocusFollowBabySuccessReceiver babyFocusReceiver;
	private SquareFocusSuccessReceiver squareReceiver;

	public static final int MSG_REFRESH = 100011;

	private void registerReceivers() {
		// All three receivers share one filter holding all three actions, so each receiver is
		// delivered every one of the three broadcasts.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cc.xwg.show.action.focushaschanged");
		filter.addAction("cc.xwg.show.action_focus_followbaby_success");
		filter.addAction("cc.xwg.show.action.square.focussuccess");
		followReceiver = new DynamicFollowFocusReceiver(
				this);
		getActivity().registerReceiver(followReceiver, filter);
		babyFocusReceiver = new DynamicBabyFollowReceiver(
				this);
		getActivity().registerReceiver(babyFocusReceiver, filter);
		squareReceiver = new DynamicSquareFocusReceiver(
				this);
		getActivity().registerReceiver(squareReceiver, filter);
	}

	private void loadUserInfo() {
		userInfo = ChildRepository.findFirstUser();
		if (userInfo == null) {
			showEmpty();
		}
	}

	final void loadDynamics() {
		// No stored user: loadUserInfo has shown the empty layout and there is nothing to load.
		if (userInfo == null) {
			return;
		}
		// Requests the user's baby list by uuid. The response handler is given this fragment and
		// the activity.
		KidsApi.getInstance().getBabyList(
				getActivity(),
				userInfo.getUuid(),
				2,
				new DynamicFollowListHandler(
						this, getActivity()));
	}

	// 刷新分页
	void loadPage(boolean refresh) {
		// A missing user or a blank uuid ends in the empty layout instead of a request.
		if (userInfo == null
				|| StringUtils.isBlank(userInfo.getUuid())) {
			showEmpty();
			return;
		}
		try {
			boolean load = true;
			// With no rows held, load stays true. With rows held, a further page is requested only
			// when offset is non-zero (the scroll listener sets it) and fewer than totalCount rows
			// are held.
			if (kidsTimes != null && kidsTimes.size() > 0) {
				if (offset > 0 && kidsTimes.size() < totalCount) {
					// The next page starts after the rows held: with 10 rows held the request uses offset 10.
					offset = kidsTimes.size();
				} else {
					load = false;
				}
			}
			// A refresh overrides the check above: offset and totalCount go to 0, so the request
			// starts at the first row and is sent even when load is false.
			if (refresh) {
				totalCount = 0;
				offset = 0;
			}
			if (load || refresh) {
				// The followed ktid list is sent as a JSON array string; an empty list gives "[]".
				JSONArray array = new JSONArray(followedKtids);
				Log.i("DynamicFragment", array.toString());
				// DynamicTimeListHandler is told whether this request was a refresh.
				KidsApi.getInstance().getActivityMediaList(
						getActivity(),
						userInfo.getUuid(),
						array.toString(),
						offset,
						pageSize,
						new DynamicTimeListHandler(
								this, getActivity(), refresh));
			}
		} catch (Exception e) {
			// Any exception is only printed, and no request is sent.
			e.printStackTrace();
		}
	}

	protected void showEmpty() {
		// Clears the rows and shows the no-data layout only for a first page. For a later page,
		// the rows already shown stay, and canLoadMore is reset either way so scrolling can try
		// again.
		if (offset == 0) {
			kidsTimes = new ArrayList<KidsTimeBean>();
			adapter.setData(kidsTimes);
			adapter.notifyDataSetChanged();
			noDataLayout.setVisibility(View.VISIBLE);
		}
		canLoadMore = true;
	}

	@Override
	public void onDestroy() {
		// Each receiver is unregistered and then nulled, so the null checks skip it if onDestroy
		// runs again.
		ChildCache.getInstance().unregister(this);
		if (followReceiver != null) {
			getActivity().unregisterReceiver(followReceiver);
			followReceiver = null;
		}
		if (babyFocusReceiver != null) {
			getActivity().unregisterReceiver(babyFocusReceiver);
			babyFocusReceiver = null;
		}
		if (squareReceiver != null) {
			getActivity().unregisterReceiver(squareReceiver);
			squareReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Any child change reloads from the first page.
	 */
	@Override
	public void onChildChanged(Child child) {
		loadPage(true);
	}

	@Override
	public void onChildRemoved(Child child) {
	}

	@Override
	public void onRefresh() {
		loadPage(true);
	}

	class LoadMoreScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Fires when the last visible position is the final item, rows are held, fewer than
			// totalCount are held and no load is in progress. For example, 10 rows with totalCount
			// 25 and the last item visible triggers a load.
			if ((listView.getLastVisiblePosition() + 1 == totalItemCount)
					&& totalItemCount > 0 && kidsTimes != null
					&& kidsTimes.size() > 0
					&& kidsTimes.size() < totalCount && canLoadMore) {
				// canLoadMore goes false first and the footer shows progress. Setting offset to 10
				// makes loadPage's offset > 0 test pass, and loadPage then replaces it with
				// kidsTimes.size().
				canLoadMore = false;
				listView.addFooterView(footerView);
				offset = 10;
				loadPage(false);
			}
		}
	}

	public void refreshIfEmpty() {
		// A null or empty list restarts the chain from the baby list request.
		if (kidsTimes == null || kidsTimes != null && kidsTimes.size() == 0) {
			loadDynamics();
		}
	}
}
