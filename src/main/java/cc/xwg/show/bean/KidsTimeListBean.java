/*
 * Reply with a total count and a list of KidsTimeBean posts in content.
 */
package cc.xwg.show.bean;

import java.util.List;

public class KidsTimeListBean extends BaseBean {
    public int total;
    public List<KidsTimeBean> content;

}
