/*
 * Target of a notification: a child id, name, face image, mid and media strings.
 */
package cc.xwg.show.bean;

import java.util.List;

public class NoticeObectBean {
    public int ktid;
    public String name;
    public String faceimg;
    public String mid;
    public List<String> medias;
}
