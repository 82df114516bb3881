/*
 * Callback that receives the index of the bottom tab to switch to.
 */
package cc.xwg.show.ui.selection;

/**
 * 主界面底部选项卡的切换监听
 */
public interface TabSelectionListener {

	void switchTab(int index);
}
