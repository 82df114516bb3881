/*
 * Server reply extending BaseBean with an admin string and a memberlist of ContactInfo entries.
 */
package cc.xwg.show.bean;

import java.util.List;

public class BabyMembeListBean extends BaseBean{
    public String admin;
    public List<ContactInfo> memberlist;

}
