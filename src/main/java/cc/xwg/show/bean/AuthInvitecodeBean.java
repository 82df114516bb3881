/*
 * Result of an invite-code check; code holds the child's ktid to follow.
 */
package cc.xwg.show.bean;

/**
 * 邀请码验证结果
 */
public class AuthInvitecodeBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String code; // 要关注的宝贝 ktid

    public String getCode() {
        return code;
    }
}
