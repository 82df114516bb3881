/*
 * Callbacks sent by ChildCache; on a switch the no-argument onChildSwitched comes before the one
 * with the new child, and onChildAdded comes before onChildChanged.
 */
package cc.xwg.show.ui.selection;

import cc.xwg.show.bean.Child;

/**
 * 孩子变化的监听，各页面只覆写自己关心的方法
 */
public interface ChildChangeListener {

	/** 孩子的资料或关注状态变了 */
	default void onChildChanged(Child child) {
	}

	/** 添加了孩子 */
	default void onChildAdded(Child child) {
	}

	default void onChildRemoved(Child child) {
	}

	/** 切换了当前孩子 */
	default void onChildSwitched() {
	}

	/** 切换了当前孩子，参数为新的当前孩子 */
	default void onChildSwitched(Child child) {
	}

	default void onNoChange() {
	}

	/** 孩子列表从服务器刷新了 */
	default void onRefresh() {
	}
}
