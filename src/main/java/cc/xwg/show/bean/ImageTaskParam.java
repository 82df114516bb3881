/*
 * Carries one image-processing job for a post: file path, real size, data length and a load type.
 */
package cc.xwg.show.bean;

/**
 * 发布内容图片处理任务实体类
 */
public class ImageTaskParam {
	/**
	 * Values for type: normal, or limited by maximum width or height; new objects start as
	 * IMAGETASKPARAM_NORMAL.
	 */
	public static final int IMAGETASKPARAM_NORMAL = 0;
	public static final int IMAGETASKPARAM_MAX_WIDTH = 1;
	public static final int IMAGETASKPARAM_MAX_HEIGHT = 2;
	public String imagePath;// 图片绝对路径
	public int imageWidth;// 图片实际宽度
	public int imageHeight;// 图片实际高度
	public int imageDataLength;// 图片数据实际长度
	public int type = IMAGETASKPARAM_NORMAL;// 加载类型
	public String bigPath;
	public int currentLength;

	public ImageTaskParam(String imagePath, int width, int height) {
		this.imagePath = imagePath;
		this.imageWidth = width;
		this.imageHeight = height;
	}

	public ImageTaskParam() {
	}

}
