/*
 * Reply wrapping a single KidsTimeBean under media, beside BaseBean's status fields.
 */
package cc.xwg.show.bean;

/**
 * 发布内容详情
 */
public class KidsTimeDetailBean extends BaseBean {
    public KidsTimeBean media;
}
