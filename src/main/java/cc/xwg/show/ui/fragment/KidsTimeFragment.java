/*
 * Shows the current child's media timeline as a paged pull-to-refresh list, under a header with
 * the child's name, age and photo and video counts. loadList requests a page from KidsApi with a
 * KidsTimeHandler as callback, and on refresh refreshStats also requests the child's info through
 * UserInfoHandler. offset, totalCount, items and canLoadMore are the paging state shared by
 * loadList, showEmpty and the scroll listener. ChildCache and KidsTimeManager call back here when
 * the child or a timeline entry changes, and the publish callbacks slide a status banner in and
 * out.
 */
package cc.xwg.show.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.KidsTimeBean;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsApi;
import cc.xwg.show.ui.BaseFragment;
import cc.xwg.show.ui.MainActivity;
import cc.xwg.show.ui.adapter.ShareAdapter;
import cc.xwg.show.ui.mine.EditChildInfoActivity;
import cc.xwg.show.ui.selection.BeanChangeListener;
import cc.xwg.show.ui.selection.ChildCache;
import cc.xwg.show.ui.selection.ChildChangeListener;
import cc.xwg.show.ui.selection.KidsTimeManager;
import cc.xwg.show.ui.widget.refreshview.PullToRefreshListView;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.DateUtils;
import cc.xwg.show.util.StringUtils;
import cc.xwg.show.util.WeakRefHandler;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 宝宝时光（首页）
 */
public class KidsTimeFragment extends BaseFragment implements View.OnClickListener, ChildChangeListener, BeanChangeListener {

    PullToRefreshListView listView;
    ShareAdapter adapter;
    View noDataLayout;

    // header
    View headerView;
    // footer
    View footerProgress;
    ImageView headImage;
    TextView nameView, kidsTimeView, countView, noDataText;

    /**
     * offset is the start index of the next page request and pageSize the page length. The paging
     * checks compare items.size() against totalCount; a refresh resets offset and totalCount to 0,
     * and each deleted entry lowers totalCount by one.
     */
    int offset = 0, pageSize = 10, totalCount;
    public static final int MSG_REFRESH = 100000;

    List<KidsTimeBean> items;
    LayoutInflater inflater;

    /**
     * The scroll listener clears this when it starts a load-more, so later scroll events start no
     * other until it is true again, as showEmpty sets it.
     */
    boolean canLoadMore = true;
    TextView publishTag;
    WeakRefHandler handler = new KidsTimeRefHandler(this, getActivity());

    @Override
    @SuppressLint("InflateParams")
    public void initViews() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listview_kidstime);
        noDataLayout = rootView.findViewById(R.id.nodata_layout);
        adapter = new ShareAdapter(getActivity(), 1, listView);
        listView.setAdapter(adapter);
        publishTag = (TextView) rootView.findViewById(R.id.tvPublishTag);
        // Uses the inflater stored by createContentView, so that method must run first; the footer
        // is only attached to the list when a load-more starts.
        footerProgress = inflater.inflate(R.layout.list_main_progress, null);
        noDataText = (TextView) rootView.findViewById(R.id.nodata_tv);
    }

    @Override
    public void initListeners() {
        ChildCache.getInstance().register(this);
        KidsTimeManager.getInstance().register(this);
        listView.setOnUpdateTask(new KidsTimeRefreshListener(this));

        // load more
        listView.setOnScrollListener(new LoadMoreScrollListener());
        noDataLayout.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Fills the header first, then requests the first page with refresh set, which also
        // fetches the child's stats.
        refreshChildHeader();
        loadList(true);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_kidstime, container, false);
    }

    /**
     * The header is inflated and added to the list once, the first time a current child exists
     * while the fragment is attached; later calls only update its texts and image. With no current
     * child nothing changes, so the header view fields may stay null, which is why each update
     * checks them.
     */
    private void refreshChildHeader() {
        Child currentChild = ChildRepository.findCurrentChild();
        if (currentChild != null) {
            if (headerView == null && getActivity() != null) {
                headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_kidstime_header, null);
                headImage = (ImageView) headerView.findViewById(R.id.headView);
                nameView = (TextView) headerView.findViewById(R.id.name);
                kidsTimeView = (TextView) headerView.findViewById(R.id.kidstime);
                countView = (TextView) headerView.findViewById(R.id.count);
                listView.addHeaderView(headerView);
            }
            if (!StringUtils.isBlank(currentChild.getName()) && nameView != null) {
                nameView.setText(currentChild.getName());
            }
            // A birthday of 0 or less counts as unset and leaves the age text as it was.
            if (currentChild.getBirthday() > 0 && kidsTimeView != null) {
                kidsTimeView.setText(DateUtils.formatAge(currentChild.getBirthday()));
            }
            if (countView != null) {
                // Example: 12 photos and 3 videos show as "12张图片，3个视频".
                countView.setText(currentChild.getPhotocount() + "张图片，" + currentChild.getVideocount() + "个视频");
            }
            if (!StringUtils.isBlank(currentChild.getFaceimg()) && headImage != null) {
                ImageLoader.getInstance().displayImage(currentChild.getFaceimg(), headImage);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            noDataText.setText(getString(R.string.str_nodata_kidstime));
        }
    }

    /**
     * Requests one page of timeline media for the current child. Without a stored user with a
     * non-blank uuid, or without a current child, it shows the empty state and sends nothing.
     */
    private void loadList(final boolean refresh) {
        // fetch local UserInfo
        UserInfo userInfo = DataSupport.findFirst(UserInfo.class);
        // fetch local Child
        Child currentChild = ChildRepository.findCurrentChild();
        if (userInfo == null || StringUtils.isBlank(userInfo.getUuid()) || currentChild == null) {
            showEmpty();
            return;
        }

        boolean hasMore = true;
        if (items != null && items.size() > 0) {
            // A positive offset means load-more, so paging continues after the items already
            // loaded. Example: 20 of 45 loaded gives offset 20. Once all items are loaded, or the
            // offset is 0, hasMore becomes false and no request is made unless this is a refresh.
            if (offset > 0 && items.size() < totalCount) {
                offset = items.size();
                hasMore = true;
            } else {
                hasMore = false;
            }
        }

        // refresh
        if (refresh) {
            refreshStats();
            offset = 0;
            totalCount = 0;
        }

        if (hasMore || refresh) {
            if (getActivity() != null) {
                KidsApi.getInstance().getTimelineMediaList(getActivity(), userInfo.getUuid(), currentChild.getKtid(),
                        offset, pageSize, new KidsTimeHandler(this, getActivity(), refresh));
            }
        }
    }

    /**
     * Fetches the child's info via getBabyInfo; it does nothing when the user, its uuid or the
     * current child is missing, or when the fragment is detached.
     */
    private void refreshStats() {
        // fetch local UserInfo
        UserInfo userInfo = DataSupport.findFirst(UserInfo.class);
        // fetch local Child
        Child currentChild = ChildRepository.findCurrentChild();
        if (userInfo == null || StringUtils.isBlank(userInfo.getUuid()) || currentChild == null) {
            return;
        }
        if (getActivity() != null) {
            KidsApi.getInstance().getBabyInfo(getActivity(), userInfo.getUuid(), currentChild.getKtid(), new UserInfoHandler(this, getActivity()));
        }
    }

    class LoadMoreScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True when the last visible position is the adapter's last, header and footer rows
            // included, i.e. the list is scrolled to the bottom.
            if (listView.getLastVisiblePosition() + 1 == totalItemCount) {
                // Needs at least one loaded item and fewer loaded items than totalCount; while
                // totalCount is 0 nothing loads. Example: 10 loaded of 25 starts a load-more, 25
                // of 25 does not.
                if (totalItemCount > 0 && items != null && items.size() > 0 && items.size() < totalCount
                        && canLoadMore) {
                    canLoadMore = false;
                    listView.addFooterView(footerProgress);
                    // any positive offset makes loadList continue from the loaded items
                    offset = 10;
                    loadList(false);
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

    /**
     * The empty-state text depends on whether a child exists. Rows are cleared and the empty
     * layout shown only when offset is 0, so a call during load-more, with a positive offset,
     * keeps the rows already shown. canLoadMore is reset either way.
     */
    final void showEmpty() {
        Child currentChild = ChildRepository.findCurrentChild();
        if (currentChild == null) {
            noDataText.setText(getString(R.string.str_nodata_kidstime_add_child));
        } else {
            noDataText.setText(getString(R.string.str_nodata_kidstime));
        }
        if (offset == 0) {
            items = new ArrayList<>();
            adapter.setData(items);
            adapter.notifyDataSetChanged();
            noDataLayout.setVisibility(View.VISIBLE);
        }
        canLoadMore = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the add-child screen only when no child exists; with a child the tap does
            // nothing.
            case R.id.nodata_layout:
                Child currentChild = ChildRepository.findCurrentChild();
                if (currentChild == null) {
                    startActivity(new Intent(getActivity(), EditChildInfoActivity.class).putExtra(
                            "edit_or_add_child", "add"));
                }
                break;

            default:
                break;
        }
    }

    /**
     * A changed child only updates the header; switching or adding a child, below, also reloads
     * the list from the start.
     */
    @Override
    public void onChildChanged(Child child) {
        refreshChildHeader();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChildSwitched() {
        refreshChildHeader();
        loadList(true);
    }

    @Override
    public void onChildAdded(Child child) {
        refreshChildHeader();
        loadList(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChildCache.getInstance().unregister(this);
        KidsTimeManager.getInstance().unregister(this);
    }

    // ------------------------------------------ Bean change listener callback
    // ----------------------------------

    @Override
    public void onBeanAdded(KidsTimeBean bean) {
        if (adapter != null) {
            adapter.addBean(bean);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBeanDeleted(KidsTimeBean bean) {
        if (adapter != null) {
            refreshChildHeader();
            // Lowering totalCount with the removed entry keeps the load-more check items.size() <
            // totalCount in step with what remains.
            totalCount--;
            adapter.removeItem(bean);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPublishStart(KidsTimeBean bean) {
        ((MainActivity) getActivity()).switchTab(0);
        publishTag.setText("正在发布...");
        publishTag.startAnimation(createShowAnimation());
        publishTag.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPublishSuccess(KidsTimeBean bean) {
        // Reloads from index 0 so the new entry is listed, then updates the header counts.
        loadList(true);
        refreshChildHeader();
        publishTag.setText("正在成功!");
        publishTag.startAnimation(createHideAnimation());
        publishTag.setVisibility(View.GONE);
    }

    @Override
    public void onPublishFailed(KidsTimeBean bean) {
        publishTag.setText("发布失败!");
        publishTag.startAnimation(createHideAnimation());
        publishTag.setVisibility(View.GONE);
    }

    /**
     * Slides the banner from one own height above its place down to its place over 500 ms.
     */
    public TranslateAnimation createShowAnimation() {
        TranslateAnimation showAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setDuration(500);
        return showAnimation;
    }

    /**
     * The reverse of the show animation: from its place up by one own height over 1000 ms.
     */
    private TranslateAnimation createHideAnimation() {
        TranslateAnimation hideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        hideAnimation.setDuration(1000);
        return hideAnimation;
    }


    public void loadIfEmpty() {
        if (items == null || (items != null && items.size() == 0)) {
            loadList(true);
        }
    }

    /**
     * Hands the result to the Umeng SSO handler registered for this requestCode; when one exists,
     * the authorization result is delivered and the adapter's selected bean is shared to Weibo
     * again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (adapter != null && adapter.umSocialService != null) {
                UMSsoHandler ssoHandler = adapter.umSocialService.getConfig().getSsoHandler(requestCode);
                if (ssoHandler != null) {
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                    adapter.shareToWeibo(adapter.selectedBean, adapter.selectedHolder);
                }
            }
        } catch (Exception e) {
        }
    }
}
