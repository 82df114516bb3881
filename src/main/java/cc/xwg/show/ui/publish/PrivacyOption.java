/*
 * Holds one visibility choice as a display name and the value sent with a post. It is Serializable
 * so it can travel in intent extras, and toString returns the name so an ArrayAdapter row shows
 * it.
 */
package cc.xwg.show.ui.publish;

import java.io.Serializable;

/**
 * 
 * 发布权限选项
 * 
 */
public class PrivacyOption implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	/*
	 * 发布权限的值
	 */
	private String value;

	public PrivacyOption(String name, String value) {
		super();
		this.name = name;
		this.value = value;
	}

	public PrivacyOption() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * 重写toString方法 方便直接在listview中显示实体内容
	 */
	@Override
	public String toString() {
		return name;
	}

}
