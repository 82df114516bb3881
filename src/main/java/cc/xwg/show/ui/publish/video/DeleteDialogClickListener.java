/*
 * Confirms a discard: it closes the dialog, deletes each segment file still on disk and finishes
 * the activity.
 */
package cc.xwg.show.ui.publish.video;

import android.content.DialogInterface;

import java.io.File;

class DeleteDialogClickListener implements DialogInterface.OnClickListener {
    final VideoRecoderActivity activity;

    DeleteDialogClickListener(final VideoRecoderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Only the files are removed; the segments list itself is left as it is before finish().
        for (int i = 0; i < this.activity.segments.size(); i++) {
            File file = new File(this.activity.segments.get(i).getPath());
            if (file.exists()) {
                file.delete();
            }
        }
        this.activity.finish();
    }
}
