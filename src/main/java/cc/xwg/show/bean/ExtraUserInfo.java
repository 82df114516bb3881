/*
 * User extension response. It carries the linked qq, weibo and weixin accounts plus the child ids
 * (ktids) and the follow list.
 */
package cc.xwg.show.bean;

import java.util.List;

/**
 * 用户扩展信息：绑定的第三方账号、宝贝和关注列表
 */
public class ExtraUserInfo extends BaseBean {

    private static final long serialVersionUID = 1L;

    private User user;

    public User getUser() {
        return user;
    }

    public static class User {
        private String qq;
        private String weibo;
        private String weixin;
        /**
         * Elements are typed as Object, so their runtime type depends on the parser; UserInfo
         * keeps the same lists as JSON array strings.
         */
        private List<Object> ktids;
        private List<Object> follow;

        public String getQq() {
            return qq;
        }

        public String getWeibo() {
            return weibo;
        }

        public String getWeixin() {
            return weixin;
        }

        public List<Object> getKtids() {
            return ktids;
        }

        public List<Object> getFollow() {
            return follow;
        }
    }
}
