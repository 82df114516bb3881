/*
 * Shows a pull-to-refresh, paged list of items for the topic named in the fragment's arguments.
 * loadTopics asks KidsApi for pageSize items from offset, as the logged-in user or as a guest.
 * TopicDataHandler then replaces or extends the list and updates the adapter. Reaching the bottom
 * closes canLoadMore, adds a footer and requests the next page, while pulling to refresh resets
 * offset to 0 and reloads through TopicHandler. The fragment also listens to KidsTimeManager, so
 * items edited or deleted elsewhere are updated or removed here.
 */
package cc.xwg.show.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import cc.xwg.show.R;
import cc.xwg.show.bean.KidsTimeBean;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.ui.BaseFragment;
import cc.xwg.show.ui.adapter.ShareAdapter;
import cc.xwg.show.ui.selection.BeanChangeListener;
import cc.xwg.show.ui.selection.KidsTimeManager;
import cc.xwg.show.ui.widget.refreshview.PullToRefreshListView;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.StringUtils;
import cc.xwg.show.util.WeakRefHandler;
import cc.xwg.show.http.KidsApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题页
 *
 */
public class TopicFragment extends BaseFragment implements BeanChangeListener {

    /**
     * Message code that makes TopicHandler reload the first page; TopicRefreshListener sends it.
     */
    public static final int MSG_REFRESH_TOPIC = 100011;

    PullToRefreshListView listView;

    View footerView, noDataLayout;

    /**
     * Start row of the next request, where 0 means the first page. The scroll listener sets it to
     * 10, and loadTopics then moves it to the number of loaded rows.
     */
    int offset = 0;
    int pageSize = 10;

    /**
     * Guards against overlapping page requests. The scroll listener clears it before loading, and
     * TopicDataHandler or showEmpty sets it again.
     */
    boolean canLoadMore = true;

    /**
     * 动态列表数据
     */
    List<KidsTimeBean> topicList;

    ShareAdapter adapter;

    /**
     * Item total reported by the server, compared with topicList's size to tell whether more pages
     * remain.
     */
    int totalCount;

    String topic = "";

    /**
     * Kept from createContentView because initViews inflates the footer with it, so
     * createContentView must run first.
     */
    LayoutInflater inflater;

    WeakRefHandler handler = new TopicHandler(this, getActivity());

    @SuppressLint("InflateParams")
    @Override
    public void initViews() {
        this.listView = (PullToRefreshListView) rootView
                .findViewById(R.id.listview);
        noDataLayout = rootView.findViewById(R.id.nodata_layout);
        adapter = new ShareAdapter(getActivity(), 3, listView);
        // Inflated once; the scroll listener adds it when paging starts and TopicDataHandler
        // removes it after an appended page.
        footerView = inflater.inflate(R.layout.list_main_progress, null);
    }

    @Override
    public void initListeners() {
        // Matched by the unregister in onDestroy.
        KidsTimeManager.getInstance().register(this);
        listView.setOnScrollListener(new TopicScrollListener());

        listView.setOnUpdateTask(new TopicRefreshListener(this));

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // The topic string comes from the fragment arguments and is sent with every page request.
        topic = getArguments().getString("topic");

        listView.setAdapter(adapter);
        // Requests the first page with fresh set, which replaces any existing list.
        loadTopics(true);

    }

    @Override
    public View createContentView(LayoutInflater inflater) {

        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_dynamic, container, false);
    }

    void loadTopics(boolean fresh) {
        UserInfo info = null;
        if (AppUtils.isLoggedIn(getActivity())) {
            info = ChildRepository.findFirstUser();
        } else {
            // 未登录时以游客身份加载
            info = new UserInfo();
            info.setUuid("GUEST_UUID_PLACEHOLDER");
        }

        // A logged-in user with no stored record or a blank uuid stops the request here.
        if (info == null || StringUtils.isBlank(info.getUuid())) {
            return;
        }

        try {
            boolean doLoad = true;
            // With data already shown, a paging request resumes after the last loaded row; when
            // offset is 0 or all items are loaded, nothing is fetched unless fresh is set.
            if (topicList != null && topicList.size() > 0) {
                if (offset > 0 && topicList.size() < totalCount) {
                    // Example: 10 items loaded of 25 gives offset 10.
                    offset = topicList.size();
                } else {
                    doLoad = false;
                }
            }

            // fresh forces a request even when the checks above declined one, for example a
            // pull-to-refresh with offset 0 and rows already shown.
            if (doLoad || fresh) {
                // fresh is passed both as the dialog flag and as the replace-or-append flag.
                KidsApi.getInstance().getTopicMediaList(getActivity(),
                        info.getUuid(), topic, offset, pageSize,
                        new TopicDataHandler(this,getActivity(),fresh, fresh));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Only a first-page failure or empty result clears the list and shows the empty layout; a
     * later page keeps existing rows. canLoadMore is always reopened so paging can retry.
     */
    protected void showEmpty() {
        if (offset == 0) {
            topicList = new ArrayList<KidsTimeBean>();
            adapter.setData(topicList);
            adapter.notifyDataSetChanged();
            noDataLayout.setVisibility(View.VISIBLE);
        }
        canLoadMore = true;
    }

    @Override
    public void onKidsTimePraised(KidsTimeBean info) {
    }

    @Override
    public void onKidsTimeUpdated(KidsTimeBean info) {
        // Changes reported through KidsTimeManager are applied to the adapter; the callbacks left
        // empty do not touch this list.
        if (adapter != null) {
            adapter.updateItem(info);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KidsTimeManager.getInstance().unregister(this);
    }

    @Override
    public void onKidsTimeDeleted(KidsTimeBean info) {
        if (adapter != null) {
            adapter.removeItem(info);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onKidsTimeAdded(KidsTimeBean info) {
    }

    @Override
    public void onKidsTimeCommented(KidsTimeBean info) {
    }

    /**
     * Requests the next page when the last row comes into view.
     */
    class TopicScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // The last row is on screen when its position plus one equals the total count; for
            // example, with 10 rows, a last visible position of 9 gives 10 == 10.
            if (listView.getLastVisiblePosition() + 1 == totalItemCount
                    && totalItemCount > 0) {

                if (topicList != null && topicList.size() > 0) {
                    if (topicList.size() < totalCount) {
                        if (canLoadMore) {
                            // Cleared before loading so the repeated onScroll calls while a page
                            // is in flight start no second request.
                            canLoadMore = false;
                            listView.addFooterView(footerView);
                            // Any non-zero offset enables paging in loadTopics, which then
                            // replaces it with the loaded row count; for example, 20 rows loaded
                            // gives offset 20.
                            offset = 10;
                            loadTopics(false);

                        }
                    }
                }
            }
        }

    }

}
