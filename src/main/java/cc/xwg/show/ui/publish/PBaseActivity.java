/*
 * Gives publish screens one lazily created LoadingDialog that is reused on every showLoading call;
 * dismissLoading does nothing if the dialog was never created.
 */
package cc.xwg.show.ui.publish;

import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.util.LoadingDialog;

public abstract class PBaseActivity extends BaseActivity {

	private LoadingDialog loadingDialog = null;

	/**
	 * 显示加载对话框
	 */
	protected void showLoading() {

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
	}

	public void dismissLoading() {

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

	}
}
