/*
 * Plain holder pairing a reply's nickName with its content text.
 */
package cc.xwg.show.bean;

public class ReplyBean {
    public String nickName;
    public String content;

}
