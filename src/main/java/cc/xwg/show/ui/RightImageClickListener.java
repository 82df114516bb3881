/*
 * Forwards a click on the title bar's right image to the activity's overridable onRightImageClick
 * hook.
 */
package cc.xwg.show.ui;

import android.view.View;

class RightImageClickListener implements View.OnClickListener {

     final BaseActivity activity;
 	
 	RightImageClickListener(BaseActivity activity) {
 		super();
 		this.activity = activity;
 	}

 	@Override
 	public void onClick(View view) {
 		activity.onRightImageClick();
 	}


     }
