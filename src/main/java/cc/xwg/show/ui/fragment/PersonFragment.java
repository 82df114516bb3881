/*
 * Shows the first stored user's avatar, name, gender and the space used by camera and cache files,
 * lists that user's children, and routes taps to settings, web pages, feedback, cache clearing and
 * logout. refreshUserInfo reads all of it from local storage through ChildRepository and rebuilds
 * the child rows. It runs at start, on each ChildCache child event, and when a started screen
 * returns result code 100. A broadcast receiver registered in initData swaps the avatar image, and
 * onDestroy undoes both registrations.
 */
package cc.xwg.show.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.ui.BaseFragment;
import cc.xwg.show.ui.mine.AssociatedAccountActivity;
import cc.xwg.show.ui.mine.EditChildInfoActivity;
import cc.xwg.show.ui.mine.FeedbackActivity;
import cc.xwg.show.ui.mine.VideoSettingActivity;
import cc.xwg.show.ui.mine.WebviewActivity;
import cc.xwg.show.ui.selection.ChildCache;
import cc.xwg.show.ui.selection.ChildChangeListener;
import cc.xwg.show.ui.widget.CircleImageView;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.CommonDialog;
import cc.xwg.show.util.FileCache;
import cc.xwg.show.util.FileUtils;
import cc.xwg.show.util.LoadingDialog;
import cc.xwg.show.util.Logger;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.List;

/**
 * 个人信息
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener, ChildChangeListener {
    public static final String PREFS_KEY = "kkkk";

    private View userInfoView;
    private LinearLayout childContainer;
    private ImageView genderIcon;
    private CircleImageView avatarView;
    private TextView nameView;
    TextView cacheView;
    private IconChangeReceiver iconReceiver;
    private FeedbackAgent feedbackAgent;

    @Override
    public void initViews() {
        userInfoView = rootView.findViewById(R.id.user_info);
        genderIcon = (ImageView) rootView.findViewById(R.id.person_gender);
        avatarView = (CircleImageView) rootView.findViewById(R.id.user_icon);
        nameView = (TextView) rootView.findViewById(R.id.person_name);
        cacheView = (TextView) rootView.findViewById(R.id.person_cache);
        childContainer = (LinearLayout) rootView.findViewById(R.id.child_list_container);
    }

    @Override
    public void initListeners() {
        ChildCache.getInstance().register(this);
        // Editing the user goes through its own listener class; the other rows share this
        // fragment's onClick.
        userInfoView.setOnClickListener(new EditUserClickListener(this));
        rootView.findViewById(R.id.exit_app).setOnClickListener(this);
        rootView.findViewById(R.id.clear_cache).setOnClickListener(this);
        rootView.findViewById(R.id.associatedAccount).setOnClickListener(this);
        rootView.findViewById(R.id.person_set_video).setOnClickListener(this);
        rootView.findViewById(R.id.person_add_child).setOnClickListener(this);
        rootView.findViewById(R.id.feed_back).setOnClickListener(this);
        rootView.findViewById(R.id.person_company).setOnClickListener(this);
        rootView.findViewById(R.id.person_help).setOnClickListener(this);
        rootView.findViewById(R.id.person_user_deal).setOnClickListener(this);
        rootView.findViewById(R.id.person_private).setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        refreshUserInfo();
        // 注册广播 用于更新头像
        registerIconReceiver();
    }

    /**
     * Reloads every shown value from local storage; the first stored user must exist, since it is
     * used without a null check.
     */
    private void refreshUserInfo() {
        UserInfo userInfo = ChildRepository.findFirstUser();

        if (!TextUtils.isEmpty(userInfo.getFaceimg())) {
            Logger.error("==faceimg==" + userInfo.getFaceimg());
            ImageLoader.getInstance().displayImage(userInfo.getFaceimg(), avatarView);
        }
        nameView.setText(userInfo.getName());
        // Sex 1 gets the male icon; any other value gets the female one.
        if (userInfo.getSex() == 1) {
            genderIcon.setImageResource(R.drawable.me_male);
        } else {
            genderIcon.setImageResource(R.drawable.me_female);
        }

        String cameraDirPath = FileCache.getDcimCameraDir();
        // Adds the megabyte sizes of the camera folder and the app cache folder and rounds to two
        // decimals in the default locale: 3.456 + 1.2 gives "4.66", shown as "4.66M".
        String cacheSizeStr = String.format("%.2f",
                FileUtils.getFileSizeMb(new File(cameraDirPath)) + FileUtils.getFileSizeMb(FileCache.getCacheDir(getActivity())));
        cacheView.setText(cacheSizeStr + "M");

        List<Child> children = ChildRepository.findChildrenOfCurrentUser();
        // Removes the old rows first so repeated refreshes don't list a child twice.
        childContainer.removeAllViews();
        for (Child child : children) {
            addChildItem(childContainer, child);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.person_layout, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code of 100 triggers a reload, whatever the request code.
        if (resultCode == 100) {
            refreshUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_add_child:
                Intent intent = new Intent(getActivity(), EditChildInfoActivity.class);
                intent.putExtra("edit_or_add_child", "add");
                startActivity(intent);
                break;

            // 账号绑定
            case R.id.associatedAccount:
                Intent associatedAccountActivityIntent = new Intent(getActivity(), AssociatedAccountActivity.class);
                startActivity(associatedAccountActivityIntent);
                break;

            // 视频设置
            case R.id.person_set_video:
                Intent settingIntent = new Intent(getActivity(), VideoSettingActivity.class);
                startActivity(settingIntent);
                break;

            // 帮助
            case R.id.person_help:
                Intent helpIntent = new Intent(getActivity(), WebviewActivity.class);
                // The help, company, privacy and agreement rows each open WebviewActivity on a
                // page bundled in the app's assets, passing its address and a title.
                helpIntent.putExtra("url", "file:///android_asset/help.html");
                helpIntent.putExtra("title", "帮助 ");
                startActivity(helpIntent);
                break;

            // 反馈
            case R.id.feed_back:
                // The feedback agent is synced and push is enabled before FeedbackActivity opens.
                openFeedback();
                Intent feedbackIntent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;

            // 关于公司
            case R.id.person_company:
                Intent companyIntent = new Intent(getActivity(), WebviewActivity.class);
                companyIntent.putExtra("url", "file:///android_asset/about.html");
                companyIntent.putExtra("title", "公司 ");
                startActivity(companyIntent);
                break;
            case R.id.person_private:
                Intent privacyIntent = new Intent(getActivity(), WebviewActivity.class);
                privacyIntent.putExtra("url", "file:///android_asset/privacy.html");
                privacyIntent.putExtra("title", "隐私条款 ");
                startActivity(privacyIntent);
                break;
            case R.id.person_user_deal:
                Intent agreementIntent = new Intent(getActivity(), WebviewActivity.class);
                agreementIntent.putExtra("url", "file:///android_asset/service.html");
                agreementIntent.putExtra("title", "用户协议 ");
                startActivity(agreementIntent);
                break;
            // 清除缓存
            case R.id.clear_cache:
                clearCache();
                break;

            // 退出app
            case R.id.exit_app:
                LogoutClickListener listener = new LogoutClickListener(this);
                // Logout runs only from the dialog's confirm listener, and touching outside does
                // not dismiss the dialog.
                new CommonDialog.Builder(getActivity()).setConfirmListener(listener).setMessage("确定要退出本程序吗")
                        .setCancelOnTouchOutside(false).create().show();
                break;

            default:
                break;
        }
    }

    /**
     * Each row gets its own EditChildClickListener holding its child, so a tap edits that child.
     * Rows are inflated without a parent, so their root layout params are dropped.
     */
    private void addChildItem(LinearLayout container, final Child child) {
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_child, null);
        TextView nameView = (TextView) itemView.findViewById(R.id.item_child_name);
        nameView.setText(child.getName());
        itemView.setOnClickListener(new EditChildClickListener(this, child));
        container.addView(itemView);
    }

    private void openFeedback() {
        feedbackAgent = new FeedbackAgent(getActivity());
        feedbackAgent.sync();
        feedbackAgent.openFeedbackPush();
        PushAgent.getInstance(getActivity()).enable();
    }

    // 在onDestroy中注销
    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered,
        // so this relies on initData having run, and getActivity() must still return the activity.
        getActivity().unregisterReceiver(iconReceiver);
        ChildCache.getInstance().unregister(this);
    }

    private void clearCache() {
        LoadingDialog dialog = new LoadingDialog(getActivity());
        // The loading dialog is handed to ClearCacheTask, which is started at once.
        new ClearCacheTask(this, dialog).execute();
    }

    @Override
    public void onChildChanged(Child child) {
        // Each of the three child events rebuilds the whole screen from storage.
        refreshUserInfo();
    }

    @Override
    public void onChildSwitched() {
        refreshUserInfo();
    }

    @Override
    public void onChildAdded(Child child) {
        refreshUserInfo();
    }

    class IconChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the image at the "imgurl" extra of the broadcast in the avatar view.
            String imgURL = intent.getStringExtra("imgurl");
            ImageLoader.getInstance().displayImage(imgURL, avatarView);
        }
    }

    /**
     * Registers with the activity for the "key_change_icon_receiver" action, and the receiver
     * stays registered until onDestroy.
     */
    private void registerIconReceiver() {
        iconReceiver = new IconChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // 添加要过滤的action
        intentFilter.addAction("key_change_icon_receiver");
        // 注册广播
        getActivity().registerReceiver(iconReceiver, intentFilter);
    }
}
