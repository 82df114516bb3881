/*
 * One comment as received: author name and face image, publish time, ids and text.
 */
package cc.xwg.show.bean;

public class CommentBean extends BaseBean{
    public String userfaceimg;
    public String username;
    public long pubtime;
    public String mid;
    public String content;
    public String _id;
    public String ccid;
}
