/*
 * Reply with a total count and a list of NoticeBean entries in content.
 */
package cc.xwg.show.bean;

import java.util.List;

public class NoticeListBean extends BaseBean{
  public int total;
  public List<NoticeBean> content;

}
