/*
 * Callback through which an implementer receives an integer position.
 */
package cc.xwg.show.ui.callback;

public interface PositionCallback {
	/**
	 * 该方法会在目标对象调用自身某一方法后执行，具体的调用时机需在客户端中实现
	 * 
	 */
	void onPosition(int position);

}
