/*
 * Logged-in user kept as a single LitePal row. It holds ccid and uuid, profile, third-party login
 * data, linked accounts and the ktids and follow lists as raw JSON strings. KidsTimeDetailActivity
 * reads the first row; a missing row or a blank uuid counts as logged out.
 */
package cc.xwg.show.bean;

/**
 * 登录用户（本地只保存一行，LitePal）
 */
public class UserInfo extends BaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * KidsTimeDetailActivity turns this into an Integer with Integer.valueOf to test the like
     * list, so there it is expected to be a decimal integer string; it is also compared with
     * Child.admin and the post's ccid.
     */
    private String ccid;
    /**
     * Sent as the session key on each KidsApi call from the detail page; a blank value sends the
     * user to login.
     */
    private String uuid;
    private String name;
    private String faceimg;
    private int sex;
    private String type; // 第三方平台
    private String userid; // 第三方平台 uid
    private String qq;
    private String weibo;
    private String weixin;
    private String ktids; // JSON 数组
    private String follow; // JSON 数组
    /**
     * Row id; only a getter exists.
     */
    private long id;
    /**
     * mobile, password and devicetoken are public; password has no getter and is accessed as a
     * field.
     */
    public String mobile;
    public String password;
    public String devicetoken;

    public long getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDevicetoken() {
        return devicetoken;
    }

    public String getCcid() {
        return ccid;
    }

    public void setCcid(String ccid) {
        this.ccid = ccid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFaceimg() {
        return faceimg;
    }

    public void setFaceimg(String faceimg) {
        this.faceimg = faceimg;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getKtids() {
        return ktids;
    }

    public void setKtids(String ktids) {
        this.ktids = ktids;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }
}
