/*
 * Singleton that broadcasts publish and change events on time entries to BeanChangeListeners and
 * keeps the entry being uploaded in pending; setCurrentBean or setPending sets it, addBean clears
 * it on success, and setPending(null) reports it as failed.
 */
package cc.xwg.show.ui.selection;

import cc.xwg.show.bean.KidsTimeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 时光的通知中心：发布开始/成功/失败、删除、更新（点赞、评论）时通知注册的页面。
 */
public class KidsTimeManager {

	private static KidsTimeManager instance;
	private final List<BeanChangeListener> listeners = new ArrayList<BeanChangeListener>();
	/** 正在发布的时光 */
	private KidsTimeBean pending;

	private KidsTimeManager() {
	}

	public static synchronized KidsTimeManager getInstance() {
		if (instance == null) {
			instance = new KidsTimeManager();
		}
		return instance;
	}

	public void register(BeanChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregister(BeanChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 开始发布（PublishService 开始上传时）
	 */
	public void setCurrentBean(KidsTimeBean bean) {
		pending = bean;
		for (BeanChangeListener listener : copyListeners()) {
			listener.onPublishStart(bean);
		}
	}

	/**
	 * 设置正在发布的时光；null 表示发布失败而中止。
	 */
	public void setPending(KidsTimeBean bean) {
		// Saved before it is overwritten, so that onPublishFailed receives the entry that was
		// under way; when nothing was pending, listeners get null.
		KidsTimeBean failed = pending;
		pending = bean;
		for (BeanChangeListener listener : copyListeners()) {
			if (bean != null) {
				listener.onPublishStart(bean);
			} else {
				listener.onPublishFailed(failed);
			}
		}
	}

	/**
	 * 发布成功，服务器返回的新时光
	 */
	public void addBean(KidsTimeBean bean) {
		pending = null;
		for (BeanChangeListener listener : copyListeners()) {
			listener.onBeanAdded(bean);
			// Each listener gets all three callbacks in this order before the next listener is
			// called.
			listener.onKidsTimeAdded(bean);
			listener.onPublishSuccess(bean);
		}
	}

	/**
	 * 时光已在服务器删除
	 */
	public void removeKidsTime(KidsTimeBean bean) {
		for (BeanChangeListener listener : copyListeners()) {
			listener.onBeanDeleted(bean);
			listener.onKidsTimeDeleted(bean);
		}
	}

	/**
	 * 时光的点赞或评论变了
	 */
	public void updateKidsTime(KidsTimeBean bean) {
		for (BeanChangeListener listener : copyListeners()) {
			listener.onKidsTimeUpdated(bean);
		}
	}

	/**
	 * Iterating over a snapshot lets a listener register or unregister during a callback without a
	 * ConcurrentModificationException.
	 */
	private List<BeanChangeListener> copyListeners() {
		// 通知过程中页面可能注册或注销
		return new ArrayList<BeanChangeListener>(listeners);
	}
}
