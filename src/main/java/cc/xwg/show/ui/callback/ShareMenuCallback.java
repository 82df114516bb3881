package cc.xwg.show.ui.callback;

/**
 * 该类型接口用于实现分享菜单各按钮的回调
 * 
 * 
 */
public interface ShareMenuCallback {
	/**
	 * 该方法会在点击分享菜单的微信按钮时执行
	 * 
	 */
	void onShareWeixin();

	/**
	 * 该方法会在点击分享菜单的微博按钮时执行
	 * 
	 */
	void onShareWeibo();

	/**
	 * 该方法会在点击分享菜单的QQ按钮时执行
	 * 
	 */
	void onShareQq();

	/**
	 * 该方法会在点击分享菜单的举报按钮时执行
	 * 
	 */
	void onReport();

	/**
	 * 该方法会在点击分享菜单的删除按钮时执行
	 * 
	 */
	void onDelete();

}
