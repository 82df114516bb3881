/*
 * Reply wrapper carrying a contacts list of ContactInfo entries along with BaseBean status.
 */
package cc.xwg.show.bean;

import java.util.List;

public class ContactsBabyListBean extends BaseBean{

    public List<ContactInfo> contacts;

}
