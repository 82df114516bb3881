/*
 * App-wide constants: storage paths under external storage, pager tab titles with their icon
 * arrays, and the privacy options for publishing.
 */
package cc.xwg.show.config;

import android.os.Environment;

import cc.xwg.show.ui.publish.PrivacyOption;

/**
 * 全局常量：存储目录、分页标签、发布权限
 */
public class AppConstants {

	/** 应用根目录，以 / 结尾 */
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kidsTime/";

	/** 图片目录，以 / 结尾 */
	public static final String IMAGE_DIR = ROOT_DIR + "image/";

	/** 时光轴标签 */
	public static final String[] KIDS_PAGER_TABS = { "时光轴" };

	/** 亲友标签：动态、关注 */
	public static final String[] CONTACT_PAGER_TABS = { "动态", "关注" };

	/**
	 * Same array instance as KIDS_PAGER_TABS, not a copy.
	 */
	public static final String[] TIME_AXIS_TABS = KIDS_PAGER_TABS;

	/** 标签图标（0 表示不带图标），至少与标签一样多 */
	public static final int[] PAGER_TAB_NORMAL = { 0, 0 };
	public static final int[] PAGER_TAB_SELECTED = { 0, 0 };
	/**
	 * Aliases of the arrays above, so a change made through one name shows through the other.
	 */
	public static final int[] UNSELECTED_ICONS = PAGER_TAB_NORMAL;
	public static final int[] SELECTED_ICONS = PAGER_TAB_SELECTED;

	/** 发布权限，第一个为默认 */
	public static final PrivacyOption[] VISIBILITY_OPTIONS = {
			new PrivacyOption("所有人可见", "1"),
			new PrivacyOption("仅亲人可见", "2"),
			new PrivacyOption("仅自己可见", "3") };
}
