/*
 * Hides the soft keyboard when a touch starts on the view it is attached to, which is
 * BaseActivity's center area.
 */
package cc.xwg.show.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class HideKeyboardTouchListener implements View.OnTouchListener {

	final BaseActivity activity;

	HideKeyboardTouchListener(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.hideKeyboard();
			break;

		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view and its children still handle
		// the touch.
		return false;
	}

	}
