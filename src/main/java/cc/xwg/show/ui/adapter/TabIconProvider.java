/*
 * Supplies per-tab unselected and selected icon resource ids and the tab count.
 */
package cc.xwg.show.ui.adapter;

public interface TabIconProvider {

	// 未选中时的icon
	int getIconRes(int position);

	// 选中时的icon
	int getSelectedIconRes(int position);

	// 总数
	int getCount();

}
