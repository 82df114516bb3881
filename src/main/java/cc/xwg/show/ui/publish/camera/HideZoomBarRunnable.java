/*
 * Posted by ZoomSeekBarListener two seconds after a drag ends, with the zoom bar as its token so
 * that a new drag cancels it.
 */
package cc.xwg.show.ui.publish.camera;

import android.view.View;

/**
 * Hides the container's zoom bar.
 */
class HideZoomBarRunnable implements Runnable {

    final CameraContainer container;

    HideZoomBarRunnable(CameraContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        container.zoomSeekBar.setVisibility(View.GONE);
    }
}
