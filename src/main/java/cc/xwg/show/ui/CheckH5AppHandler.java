/*
 * Receives the result of the H5 app update check and passes it to MainActivity's handleCheckResult
 * only when its status is 1.
 */
package cc.xwg.show.ui;

import android.content.Context;

import cc.xwg.show.bean.CheckH5AppBean;
import cc.xwg.show.http.KidsHttpHandler;

	/**
	 * 检查H5应用更新回调
	 *
	 */
	 class CheckH5AppHandler extends KidsHttpHandler<CheckH5AppBean> {
	
		final MainActivity activity;
		
		CheckH5AppHandler(MainActivity activity, Context context, boolean isShowDialog) {
			// The dialog flag is handed to the base handler together with the context.
			super(context, isShowDialog);
			this.activity = activity;
		}

		@Override
		public void onSuccess(CheckH5AppBean result) {
			if (result.getStatus() == 1)  {
				activity.handleCheckResult(result);
			}
		}
	}
