/*
 * Child detail response. user wraps a KidUser with profile fields, media counts and memberlist,
 * the relatives as MemberInfo (ccid, type) pairs. Nested types have only getters, so their fields
 * stay at Java defaults (null or 0) unless filled reflectively.
 */
package cc.xwg.show.bean;

import java.util.List;

/**
 * 宝贝详情：资料、数量和亲人列表
 */
public class ExtraChild extends BaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the response holds no user object; callers must check before calling
     * getUser().getXxx().
     */
    private KidUser user;

    public KidUser getUser() {
        return user;
    }

    /**
     * Holds the same profile and count fields as Child, but lacks pinyin, type, focus and
     * iscurrent. The status here is its own field, separate from the BaseBean status of the outer
     * ExtraChild.
     */
    public static class KidUser {
        private int status;
        private String admin;
        private long birthday;
        private String faceimg;
        private int ktid;
        private String name;
        private int photocount;
        private long pubtime;
        private int relationtype;
        private int sex;
        private int videocount;
        /**
         * Null, not empty, when absent; check before iterating.
         */
        private List<MemberInfo> memberlist;

        public int getStatus() {
            return status;
        }

        public String getAdmin() {
            return admin;
        }

        public long getBirthday() {
            return birthday;
        }

        public String getFaceimg() {
            return faceimg;
        }

        public int getKtid() {
            return ktid;
        }

        public String getName() {
            return name;
        }

        public int getPhotocount() {
            return photocount;
        }

        public long getPubtime() {
            return pubtime;
        }

        public int getRelationtype() {
            return relationtype;
        }

        public int getSex() {
            return sex;
        }

        public int getVideocount() {
            return videocount;
        }

        public List<MemberInfo> getMemberlist() {
            return memberlist;
        }
    }

    /**
     * One relative of the child: the relative's ccid and the relation type.
     */
    public static class MemberInfo {
        private String ccid;
        private int type;

        public String getCcid() {
            return ccid;
        }

        public int getType() {
            return type;
        }
    }
}
