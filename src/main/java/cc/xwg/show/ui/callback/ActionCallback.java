package cc.xwg.show.ui.callback;

/**
 * Pair of hooks for the confirm and cancel outcomes of a dialog-like object; exactly one is
 * expected per interaction.
 */
public interface ActionCallback {
	/**
	 * 该方法会在目标对象调用自身确定操作后执行
	 * 
	 */
	void onConfirm();
	/**
	 * 该方法会在目标对象调用自身取消操作后执行
	 * 
	 */
	void onCancel();
}
