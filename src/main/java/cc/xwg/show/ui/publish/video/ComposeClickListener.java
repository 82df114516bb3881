/*
 * Joins the recorded segments into one new mp4 in videoDir when the activity allows finishing. It
 * then deletes the segment files and resets the activity's length, finish flag and progress bar.
 * Paths are gathered in list order, so the joined file plays the segments in that order.
 */
package cc.xwg.show.ui.publish.video;

import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

class ComposeClickListener implements View.OnClickListener {
    final VideoRecoderActivity activity;

    ComposeClickListener(final VideoRecoderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.canFinish) {
            int length = this.activity.segments.size();
            String[] paths = new String[length];
            // The output name is videoDir, then the current time in ms, then .mp4, all joined as
            // text.
            this.activity.lastPath = new StringBuilder(String.valueOf(this.activity.videoDir))
            .append(System.currentTimeMillis()).append(".mp4").toString();
            for (int i = 0; i < length; i++) {
                paths[i] = this.activity.segments.get(i).getPath();
            }
            try {
                VideoCutter.concatVideos(paths, this.activity.lastPath);
            } catch (IOException e) {
                e.printStackTrace();
                // On a failed join, the segments, their files and the progress bar are left as
                // they were.
                return;
            }
            // Runs backwards so each remove(i) leaves the indexes still to visit unchanged.
            for (int i = length - 1; i >= 0; i--) {
                File file = new File(this.activity.segments.get(i).getPath());
                if (file.exists()) {
                    file.delete();
                }
                this.activity.segments.remove(i);
            }
            // The merged pieces are gone, so the length, the next check and the bar start again.
            this.activity.totalDuration = 0;
            this.activity.canFinish = false;
            this.activity.progressBar.removeAllViews();
        } else {
            Toast.makeText(this.activity, "视频最少必须录制5秒以上才能用！", Toast.LENGTH_LONG).show();
        }
    }
}
