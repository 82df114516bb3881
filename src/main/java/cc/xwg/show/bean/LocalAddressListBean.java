/*
 * Reply carrying a contacts list of ContactInfo entries plus BaseBean status fields.
 */
package cc.xwg.show.bean;

import java.util.List;

public class LocalAddressListBean extends BaseBean{
    public List<ContactInfo> contacts;

}
