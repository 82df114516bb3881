/*
 * Forwards a PopupWindow's dismiss event to PopupManager.dismissPopup, so the manager drops its
 * window and context references.
 */
package cc.xwg.show.util;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final PopupManager manager;

	PopupDismissListener(PopupManager manager) {
		this.manager = manager;
	}

	@Override
	public void onDismiss() {
		manager.dismissPopup();
	}
}
