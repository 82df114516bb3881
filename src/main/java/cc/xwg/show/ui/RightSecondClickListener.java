/*
 * Forwards a click on the second right text to the activity's overridable onRightSecondClick hook.
 */
package cc.xwg.show.ui;

import android.view.View;

class RightSecondClickListener implements View.OnClickListener {

     final BaseActivity activity;
 	
 	RightSecondClickListener(BaseActivity activity) {
 		super();
 		this.activity = activity;
 	}

 	@Override
 	public void onClick(View view) {
 		activity.onRightSecondClick();
 	}


     }
