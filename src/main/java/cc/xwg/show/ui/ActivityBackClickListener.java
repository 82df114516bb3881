/*
 * Forwards a click to the activity's closeActivity, which hides the keyboard and finishes it.
 */
package cc.xwg.show.ui;

import android.view.View;

class ActivityBackClickListener implements View.OnClickListener {

     final BaseActivity activity;
 	
 	ActivityBackClickListener(BaseActivity activity) {
 		super();
 		this.activity = activity;
 	}
 	@Override
 	public void onClick(View view) {
 		activity.closeActivity();
 	}

     }
