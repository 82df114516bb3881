/*
 * Serializable holder for a web module's file name, load path, tag, version, object folder and
 * source path, reached only through plain getters and setters with no checks.
 */
package cc.xwg.show.bean;

import java.io.Serializable;

/**
 * 网页模块实体
 */
public class H5AppBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized objects readable after compatible edits to this
	 * class.
	 */
	private static final long serialVersionUID = 1977968188284421213L;
	private String fileName;
	private String loadPath;
	private String tag;
	/**
	 * The field and its accessors are spelled verion; code reading or writing this value must use
	 * that name.
	 */
	private String verion;
	private String objFolder;
	private String srcPath;

	public String getVerion() {
		return verion;
	}

	public void setVerion(String verion) {
		this.verion = verion;
	}

	public String getObjFolder() {
		return objFolder;
	}

	public void setObjFolder(String objFolder) {
		this.objFolder = objFolder;
	}

	public String getSrcPath() {
		return srcPath;
	}

	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLoadPath() {
		return loadPath;
	}

	public void setLoadPath(String loadPath) {
		this.loadPath = loadPath;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
