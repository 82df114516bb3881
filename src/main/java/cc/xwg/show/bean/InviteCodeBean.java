/*
 * Reply carrying one invite code string alongside BaseBean's status and message.
 */
package cc.xwg.show.bean;

public class InviteCodeBean extends BaseBean {
    public String code;
}
