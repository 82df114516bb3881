/*
 * Reply with a child's name and faceImg string plus BaseBean status fields.
 */
package cc.xwg.show.bean;

public class KidsBean extends BaseBean {
    public String name;
    public String faceImg;
}
