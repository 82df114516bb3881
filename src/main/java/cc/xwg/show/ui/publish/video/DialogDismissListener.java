/*
 * Handles the dialog's button by dismissing the dialog and then finishing the recorder activity.
 */
package cc.xwg.show.ui.publish.video;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final VideoRecoderActivity activity;
	DialogDismissListener(VideoRecoderActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
