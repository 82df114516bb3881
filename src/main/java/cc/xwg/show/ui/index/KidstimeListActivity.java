/*
 * Shows one child's timeline as a paged list under a header with the child's name, age, photo and
 * video counts and avatar. loadList drives both requests. A refresh resets offset to 0 and also
 * asks for the child's info. A later page uses the current list size as its offset. The scroll
 * listener asks for the next page only when the last row shows, fewer items are loaded than
 * totalCount and canLoadMore is set. It then clears that flag and adds the footer spinner;
 * showEmpty removes the spinner and, on the first page only, swaps in an empty list and the
 * no-data view.
 */
package cc.xwg.show.ui.index;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.bean.ExtraChild;
import cc.xwg.show.bean.KidsTimeBean;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsApi;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.ui.adapter.ShareAdapter;
import cc.xwg.show.ui.widget.refreshview.PullToRefreshListView;
import cc.xwg.show.util.DateUtils;
import cc.xwg.show.util.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 某个孩子的时光轴（extra "kitid"），分页加载，下拉刷新。
 */
public class KidstimeListActivity extends BaseActivity {

    /**
     * The scroll check compares this with kidsTimes.size(); while it stays at its initial 0 that
     * check fails, so no next page is requested.
     */
    int totalCount;
    List<KidsTimeBean> kidsTimes;
    PullToRefreshListView listView;
    View footerProgress;
    /**
     * Blocks repeat page requests: onScroll clears it before loading and showEmpty sets it again.
     */
    boolean canLoadMore = true;
    ShareAdapter adapter;
    View noDataView;
    /**
     * KidstimeListRefreshHandler answers its one handled message by calling loadList(true).
     */
    Handler handler = new KidstimeListRefreshHandler(this, this);
    /**
     * Child id from the "kitid" extra, 0 when missing; both the info request and the timeline
     * request send it.
     */
    int ktid;
    /**
     * Start index of the next timeline request; with pageSize 10 and 10 items loaded, the next
     * request asks from offset 10.
     */
    int offset = 0;
    int pageSize = 10;
    private View headerView;
    private ImageView headImage;
    private TextView nameView, ageView, countView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kidstime_list;
    }

    @Override
    protected void initData() {
        listView = (PullToRefreshListView) findViewById(R.id.kidstime_listview);
        noDataView = findViewById(R.id.kidstime_nodata);
        // Inflated once without a parent; it is attached as a footer only while a next page loads.
        footerProgress = getLayoutInflater().inflate(R.layout.list_main_progress, null);
        headerView = getLayoutInflater().inflate(R.layout.fragment_kidstime_header, null);
        headImage = (ImageView) headerView.findViewById(R.id.headView);
        nameView = (TextView) headerView.findViewById(R.id.name);
        ageView = (TextView) headerView.findViewById(R.id.kidstime);
        countView = (TextView) headerView.findViewById(R.id.count);
    }

    @Override
    protected void bindData() {
        // Added before setAdapter, which older ListView versions require for header views.
        listView.addHeaderView(headerView);
        adapter = new ShareAdapter(this, 1, listView);
        listView.setAdapter(adapter);
        listView.setOnUpdateTask(new KidstimeRefreshListener(this));
        listView.setOnScrollListener(new LoadMoreScrollListener());
        noDataView.setOnClickListener(new AddChildClickListener(this));
    }

    @Override
    protected void initOther() {
        ktid = getIntent().getIntExtra("kitid", 0);
        // The first load runs as a refresh, so the child info is requested along with page one.
        loadList(true);
    }

    private String getUuid() {
        UserInfo userInfo = DataSupport.findFirst(UserInfo.class);
        // Gives an empty string when no UserInfo row is stored yet.
        return userInfo != null ? userInfo.getUuid() : "";
    }

    /**
     * 加载时光轴；refresh 为 true 时从第一页开始，并刷新孩子信息
     */
    void loadList(boolean refresh) {
        if (refresh) {
            offset = 0;
            KidsApi.getInstance().getBabyInfo(this, getUuid(), ktid, new ChildUserHandler(this, this, false));
        } else if (kidsTimes != null) {
            // A later page starts right after the loaded items; if nothing is loaded yet, the
            // previous offset is kept.
            offset = kidsTimes.size();
        }
        KidsApi.getInstance().getTimelineMediaList(this, getUuid(), ktid, offset, pageSize,
                new KidstimeListHandler(this, this, refresh));
    }

    /**
     * 孩子信息：名字、年龄、图片和视频数、头像
     */
    void bindUser(ExtraChild.KidUser user) {
        // A blank name leaves both the header label and the screen title as they were.
        if (!StringUtils.isBlank(user.getName())) {
            nameView.setText(user.getName());
            setCenterTitle(user.getName());
        }
        // A birthday of 0 or less leaves the age text unchanged.
        if (user.getBirthday() > 0) {
            ageView.setText(DateUtils.formatAge(user.getBirthday()));
        }
        // Always set; 12 photos and 3 videos read "12张图片，3个视频".
        countView.setText(user.getPhotocount() + "张图片，" + user.getVideocount() + "个视频");
        if (!StringUtils.isBlank(user.getFaceimg())) {
            ImageLoader.getInstance().displayImage(user.getFaceimg(), headImage);
        }
    }

    /**
     * 没有数据时显示空视图
     */
    void showEmpty() {
        // The footer is removed whether or not this was the first page, so the spinner always ends
        // here.
        listView.removeFooterView(footerProgress);
        // Only the first page empties the list; an empty later page keeps the items already shown.
        if (offset == 0) {
            kidsTimes = new ArrayList<KidsTimeBean>();
            adapter.setData(kidsTimes);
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
            // Fires when the final row is on screen, the list is non-empty, fewer items are loaded
            // than totalCount and no page is pending; with 10 of 25 loaded, it requests offset 10.
            if (listView.getLastVisiblePosition() + 1 == totalItemCount && totalItemCount > 0 && kidsTimes != null
                    && kidsTimes.size() > 0 && kidsTimes.size() < totalCount && canLoadMore) {
                // Cleared first, because onScroll keeps firing on every scroll step while the
                // request is out.
                canLoadMore = false;
                listView.addFooterView(footerProgress);
                loadList(false);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }
}
