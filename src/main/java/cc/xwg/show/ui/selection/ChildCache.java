/*
 * Singleton that passes child events on to the registered ChildChangeListeners; each notifying
 * method reads the current child from ChildRepository and compares its ktid with the cached child
 * to choose between switch, add and change callbacks, then updates the cache.
 */
package cc.xwg.show.ui.selection;

import cc.xwg.show.bean.Child;
import cc.xwg.show.util.ChildRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 孩子变化的通知中心：切换当前孩子、添加/修改孩子、关注变化、孩子列表刷新后，通知注册的页面。
 * 孩子本身存在数据库里（ChildRepository），这里只记着上次通知时的当前孩子。
 */
public class ChildCache {

	private static ChildCache instance;
	private final List<ChildChangeListener> listeners = new ArrayList<ChildChangeListener>();
	/** 上次通知时的当前孩子 */
	private Child child;

	private ChildCache() {
		child = ChildRepository.findCurrentChild();
	}

	public static synchronized ChildCache getInstance() {
		if (instance == null) {
			instance = new ChildCache();
		}
		return instance;
	}

	public void register(ChildChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregister(ChildChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 选中了孩子或孩子的关注状态变了：成为当前孩子的，通知切换；否则通知变化。
	 */
	public void updateChild(Child updated) {
		Child current = ChildRepository.findCurrentChild();
		// Switches only when the updated child is now current in the database and differs from the
		// cached one: with cached ktid 5 and updated and current ktid 7 it switches, but updated
		// ktid 7 with cached 7 only reports a change.
		if (updated != null && current != null && current.getKtid() == updated.getKtid()
				&& (child == null || child.getKtid() != updated.getKtid())) {
			child = current;
			for (ChildChangeListener listener : copyListeners()) {
				listener.onChildSwitched();
				listener.onChildSwitched(current);
			}
		} else {
			for (ChildChangeListener listener : copyListeners()) {
				listener.onChildChanged(updated);
			}
		}
	}

	/**
	 * 添加或修改孩子之后：通知变化，不是原来的当前孩子时还通知添加。
	 */
	public void setChild(Child changed) {
		// Decided before the cache is overwritten, because it compares with the previous current
		// child; a null argument never counts as added.
		boolean added = changed != null && (child == null || child.getKtid() != changed.getKtid());
		child = ChildRepository.findCurrentChild();
		for (ChildChangeListener listener : copyListeners()) {
			if (added) {
				listener.onChildAdded(changed);
			}
			listener.onChildChanged(changed);
		}
	}

	/**
	 * 孩子列表从服务器刷新后（ChildListManager）：通知刷新，当前孩子变了时还通知切换。
	 */
	public void refresh() {
		Child current = ChildRepository.findCurrentChild();
		// When the current child disappears (null), the cache is cleared without any switch
		// callback.
		boolean switched = current != null && (child == null || child.getKtid() != current.getKtid());
		child = current;
		for (ChildChangeListener listener : copyListeners()) {
			listener.onRefresh();
			if (switched) {
				listener.onChildSwitched();
				listener.onChildSwitched(current);
			}
		}
	}

	private List<ChildChangeListener> copyListeners() {
		// 通知过程中页面可能注册或注销
		return new ArrayList<ChildChangeListener>(listeners);
	}
}
