/*
 * Receives KidsTimeManager's broadcasts: addBean fires onBeanAdded, onKidsTimeAdded and
 * onPublishSuccess in that order, and removeKidsTime fires both delete methods, so a page needs
 * only one method of each pair.
 */
package cc.xwg.show.ui.selection;

import cc.xwg.show.bean.KidsTimeBean;

/**
 * 时光（KidsTimeBean）变化的监听，各页面只覆写自己关心的方法
 */
public interface BeanChangeListener {

	default void onBeanAdded(KidsTimeBean bean) {
	}

	default void onBeanDeleted(KidsTimeBean bean) {
	}

	/** 开始发布 */
	default void onPublishStart(KidsTimeBean bean) {
	}

	/** 发布成功 */
	default void onPublishSuccess(KidsTimeBean bean) {
	}

	/** 发布失败 */
	default void onPublishFailed(KidsTimeBean bean) {
	}

	default void onKidsTimeAdded(KidsTimeBean bean) {
	}

	default void onKidsTimeDeleted(KidsTimeBean bean) {
	}

	default void onKidsTimeUpdated(KidsTimeBean bean) {
	}

	default void onKidsTimePraised(KidsTimeBean bean) {
	}

	default void onKidsTimeCommented(KidsTimeBean bean) {
	}
}
