/*
 * Serializable plain holder for a hot item's title, avatar, content and url strings.
 */
package cc.xwg.show.bean;

import java.io.Serializable;

public class HotBean implements Serializable {
	public String title;
	public String avatar;
	public String content;
	public String url;
}
