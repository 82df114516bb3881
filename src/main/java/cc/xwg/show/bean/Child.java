/*
 * Child record kept in the local LitePal store. It carries identity, profile, counts and the
 * current user's relation to the child. KidsTimeDetailActivity looks a child up by ktid and uses
 * type, focus and admin to decide whether the follow button shows, how it reads, and whether the
 * current user owns a post.
 */
package cc.xwg.show.bean;

/**
 * 孩子（本地保存，LitePal）
 */
public class Child extends BaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * Key used by ChildRepository.findChildByKtid, for example to find the child behind a post's
     * ktid.
     */
    private int ktid;
    private String name;
    private String faceimg;
    private String pinyin; // 排序用拼音
    private int sex;
    private long birthday; // 秒
    private int relationtype; // 与当前用户的关系
    private int type; // 1 自己的孩子, 2 关注的孩子
    private int focus; // 1 已关注, 2 未关注
    /**
     * KidsTimeDetailActivity compares this with the logged-in user's ccid; together with type 1 it
     * marks the post as the user's own.
     */
    private String admin; // 管理员 ccid
    private int photocount;
    private int videocount;
    private int iscurrent; // 1 当前, 2 非当前
    private long pubtime;

    /**
     * Returns the status inherited from BaseBean; this class declares no status field of its own.
     */
    public int getStatus() {
        return status;
    }

    public int getKtid() {
        return ktid;
    }

    public void setKtid(int ktid) {
        this.ktid = ktid;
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

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getRelationtype() {
        return relationtype;
    }

    public void setRelationtype(int relationtype) {
        this.relationtype = relationtype;
    }

    /**
     * A value of 1 hides the follow button in the detail page, because a user cannot follow their
     * own child.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The detail page reads 1 as "followed" and shows the button text for that state; any other
     * value, or a missing child, reads as not followed.
     */
    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public int getPhotocount() {
        return photocount;
    }

    public void setPhotocount(int photocount) {
        this.photocount = photocount;
    }

    public int getVideocount() {
        return videocount;
    }

    public void setVideocount(int videocount) {
        this.videocount = videocount;
    }

    public int getIscurrent() {
        return iscurrent;
    }

    public void setIscurrent(int iscurrent) {
        this.iscurrent = iscurrent;
    }

    public long getPubtime() {
        return pubtime;
    }

    public void setPubtime(long pubtime) {
        this.pubtime = pubtime;
    }
}
