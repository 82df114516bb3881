/*
 * Keeps one process-wide list of tab-switch listeners, created on the first getInstance call under
 * the class lock. Adding a listener already in the list (by equals) does nothing, and reset drops
 * every registration at once.
 */
package cc.xwg.show.ui.selection;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面选项卡的监听管理
 */
public class TabManager {

	private static TabManager instance;
	/**
	 * Kept in registration order and without duplicates, because addListener checks contains
	 * first.
	 */
	private final List<TabSelectionListener> listeners = new ArrayList<TabSelectionListener>();

	private TabManager() {
	}

	public static synchronized TabManager getInstance() {
		if (instance == null) {
			instance = new TabManager();
		}
		return instance;
	}

	public void addListener(TabSelectionListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(TabSelectionListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 退出登录时调用：原来的主界面都已关闭，清空监听；新的主界面重新注册并打开默认选项卡。
	 */
	public void reset() {
		listeners.clear();
	}
}
