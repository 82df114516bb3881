/*
 * A lazily created singleton whose refresh passes straight to ChildCache.refresh.
 */
package cc.xwg.show.ui.manager;

import cc.xwg.show.ui.selection.ChildCache;

/**
 * 孩子列表从服务器同步到数据库之后，通知各页面刷新
 */
public class ChildListManager {

	private static ChildListManager instance;

	private ChildListManager() {
	}

	/**
	 * Synchronized, so threads that race on the first call still share one instance.
	 */
	public static synchronized ChildListManager getInstance() {
		if (instance == null) {
			instance = new ChildListManager();
		}
		return instance;
	}

	public void refresh() {
		ChildCache.getInstance().refresh();
	}
}
