/*
 * Lists the current child's notices page by page, with pull-to-refresh and load-more on scroll.
 * loadNotices first reads the stored user and the current child and shows the empty view if either
 * is missing. Otherwise it requests a page from offset 0 or from the current list size. The scroll
 * listener clears canLoadMore and adds the footer spinner before asking for the next page;
 * showEmpty removes the spinner and sets the flag again.
 */
package cc.xwg.show.ui.index;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;

import cc.xwg.show.R;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.NoticeBean;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsApi;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.ui.adapter.NoticeListAdapter;
import cc.xwg.show.ui.widget.refreshview.PullToRefreshListView;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 通知列表（当前孩子收到的赞、评论、关注等），分页加载，下拉刷新。
 */
public class NoticeListActivity extends BaseActivity {

    /**
     * The scroll check compares this with notices.size(); while it is 0 no next page is requested.
     */
    int totalCount;
    List<NoticeBean> notices;
    PullToRefreshListView listView;
    View footerProgress;
    boolean canLoadMore = true;
    NoticeListAdapter adapter;
    int offset = 0;
    int pageSize = 10;
    Handler handler = new NoticeRefreshHandler(this, this);
    private View noDataView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_list;
    }

    @Override
    protected void initData() {
        listView = (PullToRefreshListView) findViewById(R.id.notice_listview);
        noDataView = findViewById(R.id.notice_nodata);
        // Inflated once without a parent; it is only attached while a next page loads.
        footerProgress = getLayoutInflater().inflate(R.layout.list_main_progress, null);
    }

    @Override
    protected void bindData() {
        adapter = new NoticeListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnUpdateTask(new NoticeRefreshListener(this));
        listView.setOnScrollListener(new LoadMoreScrollListener());
    }

    @Override
    protected void initOther() {
        setCenterTitle("通知");
        // The first load replaces, so it starts at offset 0.
        loadNotices(true);
    }

    /**
     * 加载通知；replace 为 true 时从第一页开始
     */
    void loadNotices(boolean replace) {
        UserInfo userInfo = DataSupport.findFirst(UserInfo.class);
        Child currentChild = ChildRepository.findCurrentChild();
        // A missing user, a blank uuid or no current child ends in the empty view instead of a
        // request.
        if (userInfo == null || StringUtils.isBlank(userInfo.getUuid()) || currentChild == null) {
            showEmpty();
            return;
        }
        if (replace) {
            offset = 0;
        } else if (notices != null) {
            // Further pages start after the loaded items; with 20 loaded, the request uses offset
            // 20.
            offset = notices.size();
        }
        // The handler gets two flags: whether any list has been set yet (notices == null) and
        // whether this load replaces the list.
        KidsApi.getInstance().getActivityPushList(this, userInfo.getUuid(), currentChild.getKtid(), offset, pageSize,
                new NoticeListHandler(this, this, notices == null, replace));
    }

    /**
     * 没有数据时显示空视图
     */
    void showEmpty() {
        listView.removeFooterView(footerProgress);
        // Only at offset 0 is the list emptied and the no-data view shown; an empty later page
        // keeps what is loaded.
        if (offset == 0) {
            notices = new ArrayList<NoticeBean>();
            adapter.setData(notices);
            adapter.notifyDataSetChanged();
            noDataView.setVisibility(View.VISIBLE);
        }
        canLoadMore = true;
    }

    /**
     * 滑到底部时加载下一页
     */
    class LoadMoreScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires when the last row is on screen, some notices are loaded, fewer than
            // totalCount, and no page is pending; with 10 of 30 loaded, it requests offset 10.
            if (listView.getLastVisiblePosition() + 1 == totalItemCount && totalItemCount > 0 && notices != null
                    && notices.size() > 0 && notices.size() < totalCount && canLoadMore) {
                canLoadMore = false;
                listView.addFooterView(footerProgress);
                loadNotices(false);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }
}
