package cc.xwg.show.ui.callback;

/**
 * Hooks for the photo menu's two choices: pick from the album or take a photo.
 */
public interface PhotoMenuCallback {
	/**
	 * 该方法会在点击照片菜单的“从相册选择”后执行
	 * 
	 */
	void onChoosePhoto();
	/**
	 * 该方法会在点击照片菜单的“拍照”后执行
	 * 
	 */
	void onTakePhoto();
}
