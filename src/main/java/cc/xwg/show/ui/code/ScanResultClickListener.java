/*
 * Click handler that reads the text shown in the scan result activity's result view, logs it under
 * the activity's tag and shows it as a toast.
 */
package cc.xwg.show.ui.code;

import android.view.View;

import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.Logger;

class ScanResultClickListener implements View.OnClickListener {
	final ScanResultActivity activity;

	ScanResultClickListener(ScanResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String str = activity.resultText.getText().toString();
		Logger.infoTagged("ScanResultActivity", str);
		AppUtils.showToastText(activity.getApplicationContext(), str);
	}
}
