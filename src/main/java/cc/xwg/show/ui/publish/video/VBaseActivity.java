/*
 * Gives subclasses a fixed onCreate order: set the layout from getLayoutId, then call initViews,
 * initExtras (a no-op unless overridden), initListeners and initData.
 */
package cc.xwg.show.ui.publish.video;

import android.app.Activity;
import android.os.Bundle;

public abstract class VBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initViews();
		initExtras();
		initListeners();
		initData();
	}

	protected void initExtras() {}

	protected abstract int getLayoutId();

	protected abstract void initViews();

	protected abstract void initData();

	protected abstract void initListeners();

}
