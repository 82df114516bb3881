package cc.xwg.show.ui.publish.camera;

import android.os.SystemClock;
import android.widget.SeekBar;

/**
 * Zooms the camera with the zoom bar, keeps the bar shown while it is dragged and hides it 2 s
 * after.
 */
class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final CameraContainer container;

    ZoomSeekBarListener(CameraContainer container) {
        this.container = container;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is used as the zoom step itself, so the bar's max must equal getMaxZoom().
        // fromUser is ignored, so setProgress from code also zooms.
        container.cameraView.setZoom(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A pending hide was posted with zoomSeekBar as its token.
        container.handler.removeCallbacksAndMessages(container.zoomSeekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The zoomSeekBar token lets onStartTrackingTouch cancel this hide if dragging resumes
        // within 2 s.
        container.handler.postAtTime(new HideZoomBarRunnable(container), container.zoomSeekBar,
                SystemClock.uptimeMillis() + 2000L);
    }
}
