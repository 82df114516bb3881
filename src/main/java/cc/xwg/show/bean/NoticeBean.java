/*
 * One notification: type, publish time, content, ids, plus its source user and target object.
 */
package cc.xwg.show.bean;

public class NoticeBean {
    public int type;
    public long pubtime;
    public String content;
    public String ccid;
    public String _id;
    public NoticeSourceBean source;
    public NoticeObectBean object;
}
