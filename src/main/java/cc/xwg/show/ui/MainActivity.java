/*
 * Runs the app's main screen: a bottom bar of four tabs (0 kids timeline, 1 hot and around, 2
 * dynamic and attention, 3 person) plus a publish button, each tab shown through view pagers or
 * through fragments in content_layout depending on AppUtils.isTopMenuMode. initData wires views
 * and listeners, opens tab 0 or 1 by login state, registers a refresh receiver and asks the server
 * which H5 web apps to update or remove. handleCheckResult starts download threads, and
 * downloadH5App streams a zip and reports progress, success or error to handler. The activity is
 * also an AMap location source that takes one fix when due, stores it in preferences and refreshes
 * the around page. Fragment fields and currentTab are shared state that every tab switch reads and
 * updates.
 */
package cc.xwg.show.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.bean.CheckH5AppBean;
import cc.xwg.show.bean.H5AppBean;
import cc.xwg.show.config.AppConstants;
import cc.xwg.show.http.KidsApi;
import cc.xwg.show.service.H5UpdateService;
import cc.xwg.show.ui.adapter.MenuPagerAdapter;
import cc.xwg.show.ui.callback.PositionCallback;
import cc.xwg.show.ui.fragment.AroundFragment;
import cc.xwg.show.ui.fragment.AttentionFragment;
import cc.xwg.show.ui.fragment.DynamicFragment;
import cc.xwg.show.ui.fragment.HotFragment;
import cc.xwg.show.ui.fragment.KidsListFragment;
import cc.xwg.show.ui.fragment.KidsTimeFragment;
import cc.xwg.show.ui.fragment.PersonFragment;
import cc.xwg.show.ui.index.NoticeListActivity;
import cc.xwg.show.ui.login.LoginActivity;
import cc.xwg.show.ui.mine.EditChildInfoActivity;
import cc.xwg.show.ui.publish.AlertPublishActivity;
import cc.xwg.show.ui.publish.album.AlbumManager;
import cc.xwg.show.ui.selection.TabManager;
import cc.xwg.show.ui.selection.TabSelectionListener;
import cc.xwg.show.ui.widget.pagerindicator.TabPageIndicator;
import cc.xwg.show.util.FileCache;
import cc.xwg.show.util.Logger;
import cc.xwg.show.util.PopupManager;
import cc.xwg.show.util.PrefsHelper;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.FileUtils;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.UpdateChecker;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.LocationSource;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 * */
public class MainActivity extends BaseActivity implements View.OnClickListener,  View.OnTouchListener ,PositionCallback, TabSelectionListener, AMapLocationListener,LocationSource {

    private static final String TAG = "MainActivity";

    /**
     * Message codes that downloadH5App posts to handler: error, success (carrying the H5AppBean)
     * and per-chunk progress.
     */
    private static int errorWhat = -1;
    static int successWhat = 1;
    private static int progressWhat = 0;
    /**
     * Listener handed in by activate and given every AMap fix; deactivate sets it back to null.
     */
    LocationSource.OnLocationChangedListener locationChangedListener;
    /**
     * Created lazily in activate; deactivate destroys it and nulls it, so the next activate builds
     * a fresh proxy.
     */
    LocationManagerProxy locationManager;
    ViewPager kidsPager; // 孩子成长相关页面
    ViewPager squarePager; // 广场相关页面
    ViewPager contactPager; // 好友相关页面
    /**
     * One adapter per pager; each is filled once, the first time its tab is shown in pager mode.
     */
    MenuPagerAdapter kidsPagerAdapter;
    MenuPagerAdapter squarePagerAdapter;
    MenuPagerAdapter contactPagerAdapter;
    TabPageIndicator kidsIndicator;
    TabPageIndicator squareIndicator;
    TabPageIndicator contactIndicator;
    /**
     * Set by toggleKidsList when the kids list opens and cleared by hideKidsList, so toggling and
     * outside touches stay in step.
     */
    boolean kidsListShown;
    /**
     * Container for KidsListFragment; shown with an animation by showKidsList and set to GONE by
     * hideKidsList.
     */
    View kidsLayout;
    /**
     * Fragment fields are created at most once, on first show, then hidden and shown by later
     * transactions; clearFragments nulls five of them so they are built again on the next visit.
     */
    private Fragment kidsTimeFragment;
    private Fragment dynamicFragment;
    Fragment hotFragment;
    private Fragment personFragment;
    Fragment aroundFragment;
    private Fragment attentionFragment;
    private Fragment kidsListFragment;
    private View indexLayout;
    private View contactsLayout;
    private View squareLayout;
    private View personLayout;
    private View publishLayout;
    /**
     * Two-segment top switch: tapping segment 1 re-runs switchTab(currentTab), tapping segment 2
     * calls onMenuTopRightClick.
     */
    private View menuTopLayout1;
    private View menuTopLayout2;
    private View menuTopLayout;
    private View titleLayout;
    private View contentLayout;
    private ImageView indexImage; // 首页图标
    private ImageView contactsImage; // 通讯录图标
    private ImageView squareImage; // 广场图标
    private ImageView personImage; // 我图标
    private ImageView rightButton; // 右上角按钮
    private ImageView leftButton; // 左上角按钮
    private TextView indexText;
    private TextView contactsText;
    private TextView squareText;
    private TextView personText;
    private TextView menuTopText1; // 顶部菜单左侧文字
    private TextView menuTopText2; // 顶部菜单右侧文字
    private FragmentManager fragmentManager;
    /**
     * Stays -1 until the first switchTab; it only changes when the user is logged in or the index
     * is 1, so a logged-out tap on a protected tab keeps the previous value.
     */
    int currentTab = -1;
    
    /**
     * Connection used by bindH5UpdateService to bind H5UpdateService.
     */
    ServiceConnection h5ServiceConnection = new H5ServiceConnection(this);
    /**
     * Percentage last computed by downloadH5App on the download thread.
     */
    private int downloadProgress = 0;
    /** 取消下载 */
    private boolean cancelDownload = false;
    
     /**
      * Receives the progress, success and error messages sent by downloadH5App; sendMessage from
      * the worker thread queues them on the thread this handler was created on.
      */
     private Handler handler = new H5UnzipHandler(this);
    /**
     * 刷新广播接受者，
     * 收到刷新通知时刷新附近或商城页面
     */
    private RefreshReceiver refreshReceiver = new RefreshReceiver();

    /**
     * Layout resource for this screen; every id looked up in initViews lives in it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Must run before any other setup, since listeners and tab switches use the fields it fills;
     * initData calls it first.
     */
    protected void initViews() {
        indexLayout = findViewById(R.id.index_layout);
        contactsLayout = findViewById(R.id.contacts_layout);
        squareLayout = findViewById(R.id.square_layout);
        personLayout = findViewById(R.id.person_layout);
        publishLayout = findViewById(R.id.publish_layout);
        titleLayout = findViewById(R.id.layout_title_main);
        contentLayout = findViewById(R.id.content_layout);
        indexImage = (ImageView) findViewById(R.id.index_image);
        contactsImage = (ImageView) findViewById(R.id.contacts_image);
        squareImage = (ImageView) findViewById(R.id.square_image);
        personImage = (ImageView) findViewById(R.id.person_image);
        indexText = (TextView) findViewById(R.id.index_text);
        contactsText = (TextView) findViewById(R.id.contacts_text);
        squareText = (TextView) findViewById(R.id.square_text);
        personText = (TextView) findViewById(R.id.person_text);
        fragmentManager = getSupportFragmentManager();
        // All three adapters and every tab transaction share the same support fragment manager.
        kidsPagerAdapter = new MenuPagerAdapter(getSupportFragmentManager());
        squarePagerAdapter = new MenuPagerAdapter(getSupportFragmentManager());
        contactPagerAdapter = new MenuPagerAdapter(getSupportFragmentManager());
        kidsPager = (ViewPager) findViewById(R.id.index_pager);
        squarePager = (ViewPager) findViewById(R.id.square_pager);
        contactPager = (ViewPager) findViewById(R.id.contact_pager);
        // Keeps up to two pages on each side of the current page alive in every pager, so swiping
        // back does not rebuild them.
        kidsPager.setOffscreenPageLimit(2);
        squarePager.setOffscreenPageLimit(2);
        contactPager.setOffscreenPageLimit(2);
        kidsIndicator = (TabPageIndicator) findViewById(R.id.index_indicator);
        squareIndicator = (TabPageIndicator) findViewById(R.id.square_indicator);
        contactIndicator = (TabPageIndicator) findViewById(R.id.contact_indicator);
        rightButton = (ImageView) findViewById(R.id.right_main);
        leftButton = (ImageView) findViewById(R.id.left_main);
        kidsLayout = findViewById(R.id.kids_layout);
        // Called here because initListeners, which runs right after, needs menuTopLayout1 and
        // menuTopLayout2 to be set.
        initTopMenu();
    }

    /**
     * Starts with the content area visible and the title layout hidden; each tab's show method
     * changes these again for its own layout.
     */
    private void initTopMenu() {
        contentLayout.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.GONE);
        menuTopLayout = findViewById(R.id.menu_top_layout);
        menuTopLayout1 = findViewById(R.id.menu_top_layout_1);
        menuTopLayout2 = findViewById(R.id.menu_top_layout_2);
        menuTopText1 = (TextView) findViewById(R.id.menu_top_text_1);
        menuTopText2 = (TextView) findViewById(R.id.menu_top_text_2);
    }

    /**
     * The TabManager registration is undone in onDestroy. Touches on the pagers and on
     * layout_other go to onTouch, which closes the kids list.
     */
    protected void initListeners() {
        TabManager.getInstance().addListener(this);
        indexLayout.setOnClickListener(this);
        contactsLayout.setOnClickListener(this);
        squareLayout.setOnClickListener(this);
        personLayout.setOnClickListener(this);
        publishLayout.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        kidsPager.setOnTouchListener(this);
        squarePager.setOnTouchListener(this);
        contactPager.setOnTouchListener(this);
        findViewById(R.id.layout_other).setOnTouchListener(this);
        menuTopLayout1.setOnClickListener(this);
        menuTopLayout2.setOnClickListener(this);
    }

    /**
     * Order matters: views, listeners and the title bar must exist before switchTab, which uses
     * all of them.
     */
    @Override
    protected void initData() {
        initViews();
        initListeners();
        initTitleBar();
        // A logged-out user starts on tab 1 because tabs 0, 2 and 3 only open the login screen.
        if (AppUtils.isLoggedIn(this)) {
            // 选择选项卡 -- 已登录
            switchTab(0);
        } else {
            switchTab(1); // 否则默认打开热门选项卡
        }
        // 检查友盟更新
        UmengUpdateAgent.update(this);
        // Paired with unregisterReceiver in onDestroy.
        registerRefreshReceiver();
        checkH5Apps();
        // 启动H5更新
        UpdateChecker.getInstance(getApplicationContext()).startCheck();
    }

    @Override
    protected void bindData() {
    }

    @Override
    protected void initOther() {
    }

    /**
     * 各选项卡用自己的标题栏（layout_title_main），隐藏框架的标题栏
     */
    private void initTitleBar() {
        hideTitleLayout();
    }

    /**
     * Listens for the "key_refresh_webview" action; the intent's "tag" extra then picks which page
     * RefreshReceiver reloads.
     */
    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("key_refresh_webview");
        registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; connection callbacks go to
     * h5ServiceConnection.
     */
    private void bindH5UpdateService() {
        Intent bindIntent = new Intent(MainActivity.this,
                H5UpdateService.class);
        bindService(bindIntent, h5ServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Undoes the receiver registration from initData and the TabManager listener from
     * initListeners.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
        TabManager.getInstance().removeListener(this);
    }

    /**
     * Sends the contents of the local H5 apps file to the server through KidsApi; the reply goes
     * to a CheckH5AppHandler built with the application context.
     */
    private void checkH5Apps() {
        String h5Apps = AppUtils.readH5AppsFile(getApplicationContext());
        KidsApi.getInstance().checkH5App(getApplicationContext(), h5Apps,
                new CheckH5AppHandler(this, getApplicationContext(), false));
    }

    /**
     * Acts only when status is 1. Each name in the update list is matched against "Mall" and
     * "Nearby"; other names are only logged. Each name in the remove list is deleted under the web
     * app root, but only when it resolves inside that root.
     */
    void handleCheckResult(CheckH5AppBean result) {
        if (result.getStatus() == 1) {
            if (result.getUpdate() != null) {
                for (String appName : result.getUpdate()) {
                    Logger.infoTagged(TAG, "update " + appName);
                    if (appName.equals("Mall")) {
                        String downloadUrl = result.getApps().getMall().getUrl();
                        // The file name is the last path segment, e.g. "a/b/mall.zip" gives
                        // "mall.zip"; split drops trailing empty strings, so a URL ending in "/"
                        // yields the segment before that slash.
                        String[] urls = downloadUrl.split("/");
                        String fileName = urls[urls.length - 1];
                        String version = result.getApps().getMall().getV();
                        // The unpack folder is versioned: version "1.2" gives wvAppPath +
                        // "/Mall/1.2", and the page loaded afterwards is "/Mall/1.2/index.html".
                        String appObjFolder = new FileCache(
                                getApplicationContext()).getWvAppPath()
                                + "/Mall/" + version;
                        H5AppBean updateMall = new H5AppBean();
                        updateMall.setFileName(fileName);
                        updateMall.setObjFolder(appObjFolder);
                        updateMall.setVerion(version);
                        updateMall.setLoadPath("/Mall/" + version
                                + "/index.html");
                        updateMall.setTag("Mall");
                        Logger.infoTagged(TAG, downloadUrl);
                        Logger.infoTagged(TAG, fileName);
                        // Each app gets its own thread, so the Mall and Nearby downloads can run
                        // at the same time and off the main thread.
                        MallDownloadThread downloadThread = new MallDownloadThread(
                                MainActivity.this, downloadUrl, fileName,
                                updateMall);
                        downloadThread.start();
                    }
                    // A separate if, not else-if, but one name can match at most one of the two
                    // literals.
                    if (appName.equals("Nearby")) {
                        String downloadUrl = result.getApps().getNearby()
                                .getUrl();
                        String[] urls = downloadUrl.split("/");
                        String fileName = urls[urls.length - 1];
                        String version = result.getApps().getNearby().getV();
                        String appObjFolder = new FileCache(
                                getApplicationContext()).getWvAppPath()
                                + "/Nearby/" + version;
                        H5AppBean updateNearby = new H5AppBean();
                        updateNearby.setFileName(fileName);
                        updateNearby.setObjFolder(appObjFolder);
                        updateNearby.setVerion(version);
                        updateNearby.setLoadPath("/Nearby/" + version
                                + "/index.html");
                        updateNearby.setTag("Nearby");
                        Logger.infoTagged(TAG, downloadUrl);
                        Logger.infoTagged(TAG, fileName);
                        // Same steps as the Mall branch, with "Nearby" in the folder, load path
                        // and tag.
                        NearbyDownloadThread downloadThread = new NearbyDownloadThread(
                                MainActivity.this, downloadUrl, fileName,
                                updateNearby);
                        downloadThread.start();
                    }
                }
            } else {
                Logger.debugTagged(TAG,
                        "***********no web apps need update*************");
            }
            // The removal list is processed even when the update list is null; the two lists are
            // independent.
            if (result.getRemove() != null) {
                for (String appName : result.getRemove()) {
                    String appRoot = new FileCache(getApplicationContext())
                            .getWvAppPath();
                    File remove = new File(appRoot + "/" + appName);
                    // Guards against names that climb out of the root: "../x" resolves above
                    // appRoot and is skipped, and "." resolves to appRoot itself, which also fails
                    // the check, so the root is never deleted.
                    if (isInsideFolder(new File(appRoot), remove)) {
                        FileUtils.deleteFile(remove);
                    } else {
                        Logger.debugTagged(TAG, "skip remove " + appName);
                    }
                }
            } else {
                Logger.debugTagged(TAG,
                        "***********no web apps need remove*************");
            }
        }
    }

    /**
     * Canonical paths resolve ".", ".." and symlinks before comparing. Appending the separator
     * stops sibling prefixes from matching, e.g. base "/d/apps" does not contain "/d/apps2/x". If
     * either path cannot be resolved, the result is false and the caller skips the delete.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Blocking network and file I/O, so it must run off the main thread (the download threads
     * started in handleCheckResult). It reads 1024-byte chunks into the download zip cache dir
     * under fileName and posts a progress message after every read. It posts successWhat with
     * appBean at end of stream, or errorWhat on failure. Setting cancelDownload ends the loop
     * after the current chunk without any success message.
     */
    void downloadH5App(String downloadUrl, String fileName,
            H5AppBean appBean) {
        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            // getContentLength returns -1 when the server sends no length; this value is the
            // divisor for the progress percentage.
            int length = conn.getContentLength();
            int downLoadFileSize = 0;
            InputStream is = conn.getInputStream();
            File file = FileCache.getDownloadZipCacheDir(getApplicationContext());
            File zipFile = new File(file, fileName);
            if (zipFile.exists()) {
                System.out.println(zipFile.exists() + "exsit");
            }
            System.out.println(zipFile.getAbsolutePath());
            // createNewFile does nothing if the file already exists, and the FileOutputStream
            // below truncates it, so an earlier download is overwritten.
            zipFile.createNewFile();
            // The path is recorded before any bytes are written, so the success message already
            // carries where the zip lives.
            appBean.setSrcPath(zipFile.getAbsolutePath());
            FileOutputStream fos = new FileOutputStream(zipFile);
            byte[] buf = new byte[1024];
            // 写入到文件中
            do {
                int numread = is.read(buf);
                downLoadFileSize += numread;
                // 更新进度条
                downloadProgress = (int) (((float) downLoadFileSize / length) * 100);
                handler.sendEmptyMessage(progressWhat);
                // read returns -1 at end of stream; success is posted and the loop exits before
                // any write, so that read is never written.
                if (numread <= 0) {
                    // 下载完成
                    Message message = new Message();
                    // The bean travels in msg.obj so the handler knows which app (its tag, folder
                    // and version) finished.
                    message.what = successWhat;
                    message.obj = appBean;
                    // 通知handler资源已下载完成
                    handler.sendMessage(message);
                    break;
                }
                // 写入文件
                fos.write(buf, 0, numread);
            } while (!cancelDownload);// 取消时停止下载

            // Reached after success and after cancel.
            fos.close();
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // URL and I/O failures both post the same error code with no payload.
            handler.sendEmptyMessage(errorWhat);
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(errorWhat);
        }

    }

    /**
     * Index 0 kids timeline, 1 hot, 2 contacts, 3 person. Bottom highlights and indicators are
     * reset only when the switch will really happen; for 0, 2 and 3 while logged out, it just
     * starts LoginActivity and leaves the current screen as it is. The kids list is always closed.
     * Any exception is caught and ignored.
     */
    public void switchTab(int index) {
        try {
            if (AppUtils.isLoggedIn(this) || (index == 1)) {
                currentTab = index;
                resetBottomTabs();
                hideIndicators();
            }
            // One transaction per switch is passed to the show methods, and each of them commits
            // it itself.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            hideKidsList();
            switch (index) {
            case 0:
                if (AppUtils.isLoggedIn(this)) {
                    showKidsTimeTab(transaction);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

            case 1:
                showHotTab(transaction); // 热门页面
                break;

            case 2:
                if (AppUtils.isLoggedIn(this)) {
                    showContactsTab(transaction);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

            case 3:
                if (AppUtils.isLoggedIn(this)) {
                    showPersonTab(transaction);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Hides every indicator and pager; each show method turns back on only the one it uses.
     */
    private void hideIndicators() {
        kidsIndicator.setVisibility(View.GONE);
        squareIndicator.setVisibility(View.GONE);
        contactIndicator.setVisibility(View.GONE);
        kidsPager.setVisibility(View.GONE);
        squarePager.setVisibility(View.GONE);
        contactPager.setVisibility(View.GONE);
    }

    /**
     * Right top segment: on tab 1 it swaps hot for around, on tab 2 it swaps dynamic for
     * attention; any other tab does nothing. In pager mode, showContactsTab hides the top menu, so
     * the tab 2 case is only reachable in top-menu mode.
     */
    private void onMenuTopRightClick() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (currentTab) {
        case 1:
            // showAroundTab then calls setTitleHighlight(false), so the right segment ends up
            // highlighted.
            setTitleHighlight(true);
            hideMainFragments(transaction); // 隐藏热门
            showAroundTab(transaction); // 加载附近
            break;

        case 2:
            setTitleHighlight(false);
            // Hides all six content fragments so only attention stays visible.
            hideFragments(transaction); // 隐藏动态
            showAttentionTab(transaction); // 加载关注
            break;
        }
    }

    /**
     * 加载时光轴页面
     * */
    private void showKidsTimeTab(FragmentTransaction transaction) {
        initTitleBar();
        menuTopLayout.setVisibility(View.GONE);
        List<Fragment> list = new ArrayList<Fragment>();
        indexImage.setImageResource(R.drawable.main_tar_home_highligh);
        indexText.setTextColor(getResources().getColor(R.color.title_color));
        rightButton.setImageResource(R.drawable.main_icon_notice);
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.main_icon_baby);
        leftButton.setVisibility(View.VISIBLE);
        if (!AppUtils.isTopMenuMode()) {
            kidsPager.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            kidsIndicator.setVisibility(View.VISIBLE);
            if (kidsTimeFragment == null) {
                kidsTimeFragment = new KidsTimeFragment();
                list.add(kidsTimeFragment);
                kidsPagerAdapter.setData(list, AppConstants.KIDS_PAGER_TABS, AppConstants.PAGER_TAB_NORMAL, AppConstants.PAGER_TAB_SELECTED);
                kidsPager.setAdapter(kidsPagerAdapter);
                kidsIndicator.setViewPager(kidsPager, this, false);
            } else {
                kidsIndicator.setHighlight(false); // 初始化指示器
                if (kidsTimeFragment != null) {
                    ((KidsTimeFragment) kidsTimeFragment).loadIfEmpty(); // 判断无缓存，才刷新
                }
            }
        } else {
            // Order matters: setTitleHighlight makes text 2 visible and sets text 1's color, so
            // the GONE and GREEN lines below must come after it.
            hideIndicators();
            setTitleHighlight(true);
            hideFragments(transaction);
            menuTopLayout.setVisibility(View.VISIBLE);
            menuTopText1.setText("时光轴");
            menuTopText2.setVisibility(View.GONE);
            menuTopText1.setTextColor(Color.GREEN);
            if (kidsTimeFragment == null) {
                kidsTimeFragment = new KidsTimeFragment();
                transaction.add(R.id.content_layout, kidsTimeFragment);
            } else {
                transaction.show(kidsTimeFragment);
            }
            transaction.commit();
        }
    }

    /**
     * 隐藏所有的Fragment
     * */
    private void hideFragments(FragmentTransaction transaction) {
        if (kidsTimeFragment != null) {
            transaction.hide(kidsTimeFragment);
        }
        if (dynamicFragment != null) {
            transaction.hide(dynamicFragment);
        }
        if (hotFragment != null) {
            transaction.hide(hotFragment);
        }
        if (personFragment != null) {
            transaction.hide(personFragment);
        }
        if (aroundFragment != null) {
            transaction.hide(aroundFragment);
        }
        if (attentionFragment != null) {
            transaction.hide(attentionFragment);
        }
    }

    /**
     * 隐藏需要的Fragment
     * */
    private void hideMainFragments(FragmentTransaction transaction) {

        if (hotFragment != null) {
            transaction.hide(hotFragment);
        }
        if (aroundFragment != null) {
            transaction.hide(aroundFragment);
        }
        if (personFragment != null) {
            transaction.hide(personFragment);
        }
    }

    /**
     * Always uses content_layout; in top-menu mode the timeline, dynamic and attention fragments
     * are there too, so they are hidden as well. Around is hidden, so coming back to tab 1 always
     * shows hot on the left segment. After the commit, checkDownloadState may start a new H5
     * update check.
     */
    private void showHotTab(FragmentTransaction transaction) {
        initTitleBar();
        hideIndicators(); // 隐藏指示器
        hideMainFragments(transaction);
        if (AppUtils.isTopMenuMode()) {
            hideFragments(transaction); // 顶部菜单模式下时光轴、动态、关注也在内容区
        }
        setTitleHighlight(true);
        titleLayout.setVisibility(View.VISIBLE); // 显示标题栏
        contentLayout.setVisibility(View.VISIBLE);
        List<Fragment> list = new ArrayList<Fragment>();
        squareImage.setImageResource(R.drawable.main_tar_plaza_highligh);
        squareText.setTextColor(getResources().getColor(R.color.title_color));
        leftButton.setVisibility(View.GONE);
        rightButton.setImageResource(R.drawable.more);
        rightButton.setVisibility(View.VISIBLE);
        menuTopLayout.setVisibility(View.GONE);
        // The preceding GONE has no lasting effect; the top menu ends up visible.
        menuTopLayout.setVisibility(View.VISIBLE);
        menuTopText1.setText("热门");
        menuTopText2.setText("附近");
        if (hotFragment == null) {
            hotFragment = new HotFragment();
            transaction.add(R.id.content_layout, hotFragment);
        } else {
            transaction.show(hotFragment);
        }
        transaction.commit();

        checkDownloadState();
    }

    /**
     * 加载联系人页面
     * */
    private void showContactsTab(FragmentTransaction transaction) {
        initTitleBar();
        List<Fragment> contactsList = new ArrayList<Fragment>();
        contactsImage.setImageResource(R.drawable.main_tar_friend_highligh);
        contactsText.setTextColor(getResources().getColor(R.color.title_color));
        rightButton.setVisibility(View.GONE);
        leftButton.setVisibility(View.VISIBLE);
        menuTopLayout.setVisibility(View.GONE);
        if (!AppUtils.isTopMenuMode()) {

            contactIndicator.setVisibility(View.VISIBLE); // 显示指示器
            contactPager.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE); // 显示标题栏
            contentLayout.setVisibility(View.GONE);
            if (dynamicFragment == null) {
                dynamicFragment = new DynamicFragment();
                attentionFragment = new AttentionFragment();
                contactsList.add(dynamicFragment);
                contactsList.add(attentionFragment);
                contactPagerAdapter.setData(contactsList, AppConstants.CONTACT_PAGER_TABS, AppConstants.PAGER_TAB_NORMAL,
                        AppConstants.PAGER_TAB_SELECTED);
                contactPager.setAdapter(contactPagerAdapter);
                contactIndicator.setViewPager(contactPager, this, true);
            } else {
                contactIndicator.setHighlight(true); // 初始选中动态tab
                ((DynamicFragment) dynamicFragment).refreshIfEmpty();
            }
        } else {
            setTitleHighlight(true);
            hideFragments(transaction);
            menuTopLayout.setVisibility(View.VISIBLE);
            menuTopText1.setText("动态");
            menuTopText2.setText("关注");
            if (dynamicFragment == null) {
                dynamicFragment = new DynamicFragment();
                transaction.add(R.id.content_layout, dynamicFragment);
            } else {
                transaction.show(dynamicFragment);
            }
            transaction.commit();
        }

    }

    /**
     * 加载我的页面
     * */
    private void showPersonTab(FragmentTransaction transaction) {
        hideMainFragments(transaction);
        rightMarkButton.setVisibility(View.INVISIBLE);
        titleLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        personImage.setImageResource(R.drawable.main_tar_i_highligh);
        personText.setTextColor(getResources().getColor(R.color.title_color));
        if (personFragment == null) {
            personFragment = new PersonFragment();
            transaction.add(R.id.content_layout, personFragment);
        } else {
            transaction.show(personFragment);
        }
        if (AppUtils.isTopMenuMode()) {
            menuTopLayout.setVisibility(View.GONE);
        }
        hideTitleLeft();
        hideTitleRight();

        setTitleText("我");
        transaction.commit();
    }

    /**
     * 加载附近页面
     * */
    private void showAroundTab(FragmentTransaction transaction) {
        setTitleHighlight(false);
        menuTopLayout.setVisibility(View.VISIBLE);
        menuTopText1.setText("热门");
        menuTopText2.setText("附近");
        if (aroundFragment == null) {
            aroundFragment = new AroundFragment();
            transaction.add(R.id.content_layout, aroundFragment);
        } else {
            transaction.show(aroundFragment);
        }
        transaction.commit();
        checkDownloadState();
    }

    /**
     * 加载关注页面
     * */
    private void showAttentionTab(FragmentTransaction transaction) {
        menuTopLayout.setVisibility(View.VISIBLE);
        menuTopText1.setText("动态");
        menuTopText2.setText("关注");
        menuTopText2.setTextColor(Color.GREEN);
        if (attentionFragment == null) {
            attentionFragment = new AttentionFragment();
            transaction.add(R.id.content_layout, attentionFragment);
        } else {
            transaction.show(attentionFragment);
        }
        transaction.commit();
    }

    /**
     * 加载孩子列表页面
     * */
    private void showKidsList() {
        kidsLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_pop_in));
        kidsLayout.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (kidsListFragment == null) {
            kidsListFragment = new KidsListFragment();
            transaction.add(R.id.kids_layout, kidsListFragment);
        } else {
            transaction.show(kidsListFragment);
        }
        transaction.commit();
    }

    /**
     * 关掉孩子列表页面
     * */
    public void hideKidsList() {
        // Called on every tab switch, on pause and on touches outside the list, as well as from
        // toggleKidsList; it also puts back the baby icon that toggleKidsList swaps for a close
        // icon.
        kidsListShown = false;
        leftButton.setImageResource(R.drawable.main_icon_baby);
        kidsLayout.setVisibility(View.GONE);
        if (kidsListFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(kidsListFragment);
        }
    }

    /**
     * 恢复底部选项卡
     * */
    private void resetBottomTabs() {
        indexImage.setImageResource(R.drawable.main_tar_home_normal);
        indexText.setTextColor(Color.parseColor("#82858b"));
        contactsImage.setImageResource(R.drawable.main_tar_friend_normal);
        contactsText.setTextColor(Color.parseColor("#82858b"));
        squareImage.setImageResource(R.drawable.main_tar_plaza_normal);
        squareText.setTextColor(Color.parseColor("#82858b"));
        personImage.setImageResource(R.drawable.main_tar_i_normal);
        personText.setTextColor(Color.parseColor("#82858b"));
    }

    /**
     * 切换顶部菜单左右选中状态
     * 
     * @param isLeft
     */
    @SuppressWarnings("deprecation")
    private void setTitleHighlight(boolean isLeft) {
        // Always makes text 2 visible at the end, so callers that want it hidden must hide it
        // afterwards.
        if (isLeft) {
            menuTopText1.setTextColor(getResources().getColor(R.color.title_color));
            menuTopText2.setTextColor(getResources().getColor(R.color.white));
            menuTopText1.setBackgroundResource(R.drawable.shape_title_translate_left_selecter);
            menuTopText2.setBackgroundResource(R.drawable.shape_title_translate_right);
        } else {
            menuTopText1.setTextColor(getResources().getColor(R.color.white));
            menuTopText2.setTextColor(getResources().getColor(R.color.title_color));
            menuTopText1.setBackgroundResource(R.drawable.shape_title_translate_left);
            menuTopText2.setBackgroundResource(R.drawable.shape_title_translate_right_selecter);
        }
        menuTopText2.setVisibility(View.VISIBLE);
    }

    /**
     * menu_top_layout_1 re-runs switchTab with the current index, which rebuilds that tab's
     * default left-segment page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_main:
            onLeftButtonClick();
            break;

        case R.id.right_main:
            onRightButtonClick();
            break;

        case R.id.index_layout:
            switchTab(0);
            break;

        case R.id.square_layout:
            switchTab(1);
            break;

        case R.id.publish_layout:
            onPublishClick();
            break;

        case R.id.contacts_layout:
            switchTab(2);
            break;

        case R.id.person_layout:
            switchTab(3);
            break;

        case R.id.menu_top_layout_1:
            switchTab(currentTab);
            break;
        case R.id.menu_top_layout_2:
            onMenuTopRightClick();
            break;
        }
    }

    /**
     * 左上角按钮点击
     */
    private void onLeftButtonClick() {
        switch (currentTab) {
        case 0:
        case 2:
            if (AppUtils.isLoggedIn(this)) {
                toggleKidsList(); // 左上角按钮点击
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
            break;
        }
    }

    /**
     * onPublishClick 发布按钮点击
     */
    private void onPublishClick() {
        if (!AppUtils.isLoggedIn(this)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (ChildRepository.findCurrentChild() == null) {

            Intent intent = new Intent(this, EditChildInfoActivity.class);
            intent.putExtra("edit_or_add_child", "add");
            startActivity(intent);
        } else {
            startActivity(new Intent(this, AlertPublishActivity.class));
            // overridePendingTransition(0, 0) turns off the enter and exit animation for the
            // publish screen.
            overridePendingTransition(0, 0);
            // Clears any album selection left over from a previous publish.
            AlbumManager.getInstance().clearSelected();
        }
    }

    /**
     * 首页左上角切换孩子按钮点击
     * */
    public void toggleKidsList() {
        if (!kidsListShown) {
            kidsListShown = true;
            showKidsList();
            leftButton.setImageResource(R.drawable.main_btn_close);
        } else {
            kidsListShown = false;
            hideKidsList();
        }
    }

    /**
     * 右上角按钮点击
     */
    private void onRightButtonClick() {
        switch (currentTab) {
        case 0:
            if (AppUtils.isLoggedIn(this)) {
                startActivity(new Intent(this, NoticeListActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
            break;
        case 1:
            PopupManager.getInstance().showAddChildMenu(this, rightButton);
            break;
        }
    }

    /**
     * Location is requested only when AppUtils reports a fresh fix is due. The listener passed in
     * is whatever the field holds, which is null after any deactivate, so such fixes only update
     * preferences and the around page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 判断是否需要主动获取定位信息
        if (AppUtils.isAroundLocationDue(getApplicationContext())) {
            activate(locationChangedListener);
        }
    }

    /**
     * Stops location updates and closes the kids list whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 停掉定位服务
        deactivate();
        // 关闭首页左上角的孩子列表
        hideKidsList();
    }

    /**
     * Calls goHome instead of the default back behavior.
     */
    @Override
    public void onBackPressed() {
        goHome();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 定位部分
    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destory();
        }
        locationManager = null;
    }

    /**
     * The plain Android location callbacks are left empty; only the AMapLocation overload below
     * acts on fixes.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Forwards each fix to the map listener if one is set. On a non-null fix it stores latitude
     * and longitude as strings under "lat" and "lng", records the fix time, refreshes the around
     * page if it exists, then calls deactivate, so each activate yields one fix. A null fix leaves
     * updates running.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (locationChangedListener != null) {
            locationChangedListener.onLocationChanged(aMapLocation);
        }
        Logger.error("=====定位成功===");
        if (aMapLocation != null) {
            String lat = String.valueOf(aMapLocation.getLatitude());
            String lng = String.valueOf(aMapLocation.getLongitude());
            PrefsHelper.getInstance(getApplicationContext()).putString(
                    "lat", lat);
            PrefsHelper.getInstance(getApplicationContext()).putString(
                    "lng", lng);
            // 保存定位的时间
            AppUtils.saveAroundLocationTime(getApplicationContext());
            Logger.error("=====定位纬度===" + lat + "====经度====" + lng);
            Logger.error("=====定位结束===");
            // 定位结束刷新附近
            if (aroundFragment != null) {
                ((AroundFragment) aroundFragment).refreshNearby();
            }
            Logger.error("=====定位刷新附近的人结束===");
            deactivate();
        }
    }

    /**
     * Requests updates from the "lbs" provider with a 30 * 1000 = 30000 ms interval and a 100
     * distance argument. "uploadLocationTime" is saved when the request is made, not when a fix
     * arrives.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        Logger.error("=====定位开始===");
        locationChangedListener = onLocationChangedListener;
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(this);
        }
        locationManager.requestLocationData("lbs", 30 * 1000,
                100, this);
        PrefsHelper.getInstance(getApplicationContext()).putLong(
                "uploadLocationTime", System.currentTimeMillis());
    }

    @Override
    public void onPosition(int position) {

    }

    /**
     * Any touch on a pager or on layout_other closes the kids list; returning false lets the view
     * still handle the touch, so swiping keeps working.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
        case R.id.layout_other:
        case R.id.index_pager:
        case R.id.square_pager:
        case R.id.contact_pager:
            hideKidsList();
            break;
        }
        return false;
    }

    /**
     * Starts an update check only when UpdateChecker reports no downloads in progress, so opening
     * hot or around during a download does not start a second check.
     */
    private void checkDownloadState() {
        if (!UpdateChecker.getInstance(getApplicationContext()).hasDownloads) {
            Logger.debugTagged(TAG,"isDownLoading  false");
            UpdateChecker.getInstance(getApplicationContext()).startCheck();
        }else {
            Logger.debugTagged(TAG,"isDownLoading true");
        }

    }
    /**
     * The "tag" extra "nearby" refreshes the around page and "mall" reloads the hot page; other
     * tags, and pages not yet created, are skipped.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getStringExtra("tag");
            if ("nearby".equals(tag)) {
                if (aroundFragment != null) {
                    ((AroundFragment) aroundFragment).refreshNearby();
                }
            }
            if ("mall".equals(tag)) {
                if (hotFragment != null) {
                    ((HotFragment) hotFragment).reload();
                }
            }
        }

    }

    /**
     * Nulls five fragment fields so the next visit to each tab creates and adds new instances;
     * personFragment and kidsListFragment are kept.
     */
    public void clearFragments() {
        kidsTimeFragment = null;
        hotFragment = null;
        aroundFragment = null;
        dynamicFragment = null;
        attentionFragment = null;
    }
}
