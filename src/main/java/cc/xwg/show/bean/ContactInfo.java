/*
 * Contact-book entry or relative of a child. It holds identity, phone, sort pinyin, membership
 * flag and relation type. The children linked to the contact sit in the public babylist, which has
 * no accessor.
 */
package cc.xwg.show.bean;

import java.util.List;

/**
 * 通讯录联系人 / 宝贝的亲人
 */
public class ContactInfo extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String ccid;
    private String name;
    private String mobile;
    private String pinyin;
    private int ismember; // 0/1 是否已是会员
    private int ktid;
    private int type; // 关系
    private String faceimg;
    /**
     * Public, with no getter or setter; callers read and assign it directly, and it is null until
     * set.
     */
    public List<Child> babylist;

    public String getCcid() {
        return ccid;
    }

    public void setCcid(String ccid) {
        this.ccid = ccid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getIsmember() {
        return ismember;
    }

    public void setIsmember(int ismember) {
        this.ismember = ismember;
    }

    public int getKtid() {
        return ktid;
    }

    public void setKtid(int ktid) {
        this.ktid = ktid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFaceimg() {
        return faceimg;
    }

    public void setFaceimg(String faceimg) {
        this.faceimg = faceimg;
    }
}
