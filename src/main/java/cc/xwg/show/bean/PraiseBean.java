/*
 * Plain holder for a praise entry's name, face image and content strings.
 */
package cc.xwg.show.bean;

public class PraiseBean {
    public String name;
    public String faceimg;
    public String content;

}
