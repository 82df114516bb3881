/*
 * Callback through which an implementer receives a list of untyped objects.
 */
package cc.xwg.show.ui.callback;

import java.util.ArrayList;

public interface DataCallback {
	/**
	 * 该方法会在目标对象调用自身某一方法后执行，具体的调用时机需在客户端中实现
	 *
	 */
	void onData(ArrayList<Object> data);

}
