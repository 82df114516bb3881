/*
 * Turns press and release on the record button into recording one piece. Press starts a piece if
 * the total is under MAX_DURATION; release or cancel stops it. Returning true claims the whole
 * gesture.
 */
package cc.xwg.show.ui.publish.videorecoder;

import android.view.MotionEvent;
import android.view.View;

import cc.xwg.show.R;

class RecordTouchListener implements View.OnTouchListener {
    final MediaRecorderActivity activity;

    RecordTouchListener(final MediaRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Before setup completes, or after it fails, touches are not consumed and nothing records.
        if (this.activity.recorder == null || this.activity.mediaObject == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.activity.recordButton.setImageResource(R.drawable.video_btn_p);
                int duration = this.activity.mediaObject.getDuration();
                // At the cap the button image still changes, but no new piece starts.
                if (duration < MediaRecorderActivity.MAX_DURATION) {
                    this.activity.startRecording();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.activity.recordButton.setImageResource(R.drawable.video_btn);
                // Checked because the handler's auto-stop may already have ended the piece.
                if (this.activity.recording) {
                    this.activity.stopRecording();
                    int duration = this.activity.mediaObject.getDuration();
                    // Reaching the cap on this release clicks Next, which starts encoding.
                    if (duration >= MediaRecorderActivity.MAX_DURATION) {
                        this.activity.nextButton.performClick();
                    }
                }
                return true;
            default:
                break;
        }
        return true;
    }
}
