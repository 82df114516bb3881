/*
 * Plays one video full screen with the title bar hidden, by placing MicroVideoPlayFragment in
 * video_container with the path and the local-video flag taken from the intent.
 */
package cc.xwg.show.ui.index;

import android.os.Bundle;

import cc.xwg.show.R;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.ui.fragment.MicroVideoPlayFragment;

/**
 * 播放视频：内容为 MicroVideoPlayFragment，参数 "videoFilePath" 与 "localvideo"（取自 intent 的 "islocalvideo"）。
 */
public class PlayVideoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_video;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindData() {
    }

    @Override
    protected void initOther() {
        hideTitleLayout();
        MicroVideoPlayFragment fragment = new MicroVideoPlayFragment();
        Bundle args = new Bundle();
        args.putString("videoFilePath", getIntent().getStringExtra("videoFilePath"));
        // A missing "islocalvideo" extra counts as false.
        args.putBoolean("localvideo", getIntent().getBooleanExtra("islocalvideo", false));
        fragment.setArguments(args);
        // The fragment is added into video_container each time initOther runs.
        getSupportFragmentManager().beginTransaction().add(R.id.video_container, fragment).commit();
    }
}
