package cc.xwg.show.ui.callback;

/**
 * 该类型接口用于实现类的生命周期回调
 * 
 * 
 */
public interface PageCallback {
	/**
	 * 该方法会在目标对象调用自身该方法时执行
	 * 
	 */
	void onStart();

	/**
	 * 该方法会在目标对象调用自身该方法时执行
	 * 
	 */
	void onStop();

	/**
	 * 该方法会在目标对象调用自身该方法时执行
	 * 
	 */
	void onPause2();

	/**
	 * 该方法会在目标对象调用自身该方法时执行
	 * 
	 */
	void onResume2();

	/**
	 * 该方法会在目标对象调用自身该方法时执行
	 * 
	 */
	void onDestroy2();

}
