/*
 * Who triggered a notification: name, faceimg and ccid strings.
 */
package cc.xwg.show.bean;

public class NoticeSourceBean {
    public String name;
    public String faceimg;
    public String ccid;
}
