/*
 * Reply with two Child lists: the user's own babies and the babies the user follows.
 */
package cc.xwg.show.bean;

import java.util.List;

public class MybabylistBean extends BaseBean {


    private static final long serialVersionUID = 8515220642631044881L;

    /**
     * 我的宝贝列表
     */
    public List<Child> mybabylist;
    /**
     * 我关注的宝贝列表
     */
    public List<Child> myfollowbabylist;

}
