/*
 * Plays one video, either a local file or a network address given in the fragment arguments, on a
 * SurfaceView. The MediaPlayer's life follows the surface: surfaceCreated makes a player when none
 * exists and calls startPlayback, which sets the source and prepares asynchronously. onPrepared
 * then starts playback and hides the loading tip, and onVideoSizeChanged resizes the surface.
 * surfaceDestroyed and onDetach release the player and null the field, and a tap on the player
 * area closes the screen.
 */
package cc.xwg.show.ui.fragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.util.PrefsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * MicroVideoPlay
 */

public class MicroVideoPlayFragment extends Fragment implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener {

    private boolean localVideo = true;
    private String videoPath = "";
    private SurfaceView surfaceView = null;
    /**
     * Built up front for the first surface; after a release the field is null until surfaceCreated
     * makes a new one.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private FrameLayout playerLayout = null;
    private ProgressBar loadingBar = null;
    private TextView tipView = null;
    ImageView fullButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must not be null; a missing "localvideo" reads as false, which selects
        // network playback.
        localVideo = getArguments().getBoolean("localvideo");
        videoPath = getArguments().getString("videoFilePath");
        View rootView = inflater.inflate(R.layout.fragment_microvideoplay, container, false);
        rootView.setOnTouchListener(this);
        playerLayout = (FrameLayout) rootView.findViewById(R.id.layout_microvideo_player);
        playerLayout.setOnClickListener(this);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.vv_microvideo_player);
        surfaceView.getHolder().addCallback(this);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.vv_microvideo_player_loading);
        tipView = (TextView) rootView.findViewById(R.id.vv_microvideo_player_tip);
        fullButton = (ImageView) rootView.findViewById(R.id.iv_microvideo_all);
        fullButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Releases only while playing; a paused or preparing player is released by
        // surfaceDestroyed instead.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the root view so it goes no further; performClick
        // is called as touch handlers are expected to.
        try {
            v.performClick();
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Pops this fragment and, when the host is a BaseActivity, also finishes the activity.
        if (v.getId() == R.id.layout_microvideo_player) {
            getFragmentManager().popBackStack();
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).finish();
            }
        } else if (v.getId() == R.id.iv_microvideo_all) {
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        try {
            // Looping comes from the "VIDEO_REPEAT" preference, false by default; if reading it
            // throws, the video plays once.
            mp.setLooping(PrefsHelper.getInstance(getActivity()).getBoolean("VIDEO_REPEAT", false));
        } catch (Exception e) {
        }
        loadingBar.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            // Keeps the aspect ratio at full screen width: a 480x640 video on a 1080-pixel-wide
            // screen gets height 1080 * 640 / 480 = 1440. The width param stays as the layout set
            // it.
            lp.height = screenWidth * height / width;

            surfaceView.setLayoutParams(lp);
        } catch (Exception e) {
            // Reached when the activity is gone or the reported width is 0, since integer division
            // by zero throws; the surface then takes the video's own pixel size.
            ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            surfaceView.setLayoutParams(lp);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // surfaceDestroyed released and nulled the player, so coming back to the screen needs a
        // new one.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        startPlayback();
    }

    /**
     * This tears down the player in any state, so the next surfaceCreated builds a new player and
     * plays again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Shows the loading tip, picks the data source from localVideo, then prepares asynchronously;
     * onPrepared completes the start. A local path is only set as the source when the file exists.
     */
    private void startPlayback() {
        tipView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        try {
            // Routes the audio through the music stream, so the media volume controls it.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (localVideo) {
                tipView.setText("正在加载本地视频...");
                try {
                    File file = new File(videoPath);
                    if (file.exists()) {
                        FileInputStream stream = new FileInputStream(videoPath);
                        mediaPlayer.setDataSource(stream.getFD());
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                tipView.setText("正在加载网络视频...");
                try {
                    mediaPlayer.setDataSource(videoPath);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            mediaPlayer.prepareAsync();
            // The holder is usable here because this runs from surfaceCreated.
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
