/*
 * Runnable that onAudioError posts through runOnUiThread, so a second short toast is shown on the
 * main thread after the activity's own message.
 */
package cc.xwg.show.ui.publish.videorecoder;

import android.widget.Toast;

class AudioErrorToast implements Runnable {
    final MediaRecorderActivity activity;

    AudioErrorToast(final MediaRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Shows this literal text.
        Toast.makeText(this.activity, "record_camera_open_audio_faild", Toast.LENGTH_SHORT).show();
    }
}
