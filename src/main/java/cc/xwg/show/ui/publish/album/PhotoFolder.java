/*
 * Plain holder for one photo folder: id, name, cover path, photo count and checked count.
 * PhotoSearcher fills the id from the media store bucket id. The all-photos entry built by
 * FolderLoadListener uses id -1.
 */
package cc.xwg.show.ui.publish.album;

public class PhotoFolder {

	/** 图片文件夹ID */
	private int id;

	/** 图片文件夹名称 */
	private String name;

	/** 图片文件夹封面图片存储路径 */
	private String coverPath;

	/** 图片文件夹中图片数量 */
	private int count;

	/** 图片文件夹中已选中的图片数量 */
	private int checkedCount = 0;

	public int getCheckedCount() {
		return checkedCount;
	}

	public void setCheckedCount(int checkedCount) {
		this.checkedCount = checkedCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
