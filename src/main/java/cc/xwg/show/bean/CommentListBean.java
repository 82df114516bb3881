/*
 * Reply wrapper holding CommentBean entries in content, beside BaseBean's status and message.
 */
package cc.xwg.show.bean;

import java.util.List;

public class CommentListBean extends BaseBean{
   public List<CommentBean> content;

}
