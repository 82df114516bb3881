/*
 * Central table of server endpoint addresses. Every constant is a path appended to BASE_URL, so
 * pointing the app at another server needs only the base to change. HttpRequestManager.get and
 * post take such URL strings and add query parameters or a form body. Path spellings, including
 * forms like comple_userdata and setGPSLoation, are sent exactly as written and must match what
 * the server expects.
 */
package cc.xwg.show.http;

/**
 * Because BASE_URL comes from a system property, it and every constant built on it are not
 * compile-time constants: they are computed once when this class is first initialized and are not
 * inlined into other classes, so callers always read the runtime value. AUTH_INVITE_CODE_URL and
 * AUTH_INVITE_CODE_NUMERIC_URL resolve to the same User/auth_invitecode path.
 */
public class ApiUrls {

    /**
     * Reads the system property show.backend once, using a built-in address when it is unset, then
     * appends one slash. The property must be set before ApiUrls is first touched, and given
     * without a trailing slash, since one is added here. Example: a base of X yields X/, and
     * GET_USER_INFO_URL becomes X/User/get_userinfo.
     */
    public static final String BASE_URL = System.getProperty("show.backend", "https://api.service.example") + "/";

    /** 登录、注册获取验证码 */
    public static final String GET_VERIFY_CODE_URL = BASE_URL + "Login/get_verify_code";
    /** 修改手机号码获取验证码 */
    public static final String GET_MODIFY_MOBILE_VERIFY_CODE_URL = BASE_URL + "User/get_modifymobile_verify_code";
    /** 在修改手机号码后提交新号码和验证码用于更新用户手机号码 */
    public static final String UPDATE_MOBILE_URL = BASE_URL + "User/update_mobile";

    /** 用户接口路径 */
    public static final String USER_PATH_URL = BASE_URL + "/user/";

    /**
     * 用户进行OAuth绑定操作
     */
    public static final String SET_OAUTH_BIND_URL = BASE_URL + "/User/set_oauth_bind";

    /**
     * 设置GPS位置信息
     */
    public static final String SET_GPS_LOCATION_URL = BASE_URL + "Geo/setGPSLoation";
    /**
     * 使用OAuth方式登录
     */
    public static final String OAUTH_LOGIN_URL = BASE_URL + "Login/oauth_login";
    /**
     * 获取OAuth绑定或解绑验证码
     */
    public static final String GET_OAUTH_VERIFY_CODE_URL = BASE_URL + "Login/get_oauth_verify_code";
    /**
     * 校验OAuth绑定回调验证码
     */
    public static final String CHECK_OAUTH_VERIFY_CODE_URL = BASE_URL + "Login/check_oauth_verify_code";
    /**
     * 校验登录或注册验证码
     */
    public static final String CHECK_VERIFY_CODE_URL = BASE_URL + "Login/check_verify_code";
    /**
     * 尝试使用OAuth方式登录
     */
    public static final String TRY_OAUTH_LOGIN_URL = BASE_URL + "Login/try_oauth_login";
    /**
     * 完善注册用户资料
     */
    public static final String COMPLETE_USER_DATA_URL = BASE_URL + "Login/comple_userdata";
    /** 获取图片上传token */
    public static final String GET_IMAGE_TOKEN_URL = BASE_URL + "Qiniu/get_image_token";
    /** 获取头像上传token */
    public static final String GET_FACE_IMAGE_TOKEN_URL = BASE_URL + "Qiniu/get_faceimg_token";
    /**
     * 更新用户基础数据
     */
    public static final String UPDATE_USER_URL = BASE_URL + "user/update";
    /**
     * 用户发布内容时间线列表
     */
    public static final String TIMELINE_MEDIA_LIST_URL = BASE_URL + "Media/get_timeline_medialist";
    /**
     * 获取主页信息
     */
    public static final String GET_MAIN_INFO_URL = BASE_URL + "Media/get_maininfo";
    /**
     * 删除发布内容
     */
    public static final String DELETE_MEDIA_URL = BASE_URL + "Media/del_media";
    /**
     * 发布内容点赞按钮点击上传
     */
    public static final String SET_LIKE_URL = BASE_URL + "Media/set_like";
    /**
     * 发布内容评论
     */
    public static final String ADD_REPLY_URL = BASE_URL + "Media/add_reply";
    /**
     * 删除发布内容评论
     */
    public static final String DELETE_REPLY_URL = BASE_URL + "Media/del_reply";
    /**
     * 获取发布内容评论列表
     */
    public static final String GET_COMMENT_LIST_URL = BASE_URL + "Media/get_commentlist";
    /**
     * 话题发布内容列表
     */
    public static final String TOPIC_MEDIA_LIST_URL = BASE_URL + "Media/get_topic_medialist";
    /**
     * 获取宝贝全部关联成员
     */
    public static final String GET_BABY_MEMBER_LIST_URL = BASE_URL + "User/get_baby_memberlist";
    /**
     * 获取宝贝信息
     */
    public static final String GET_BABY_INFO_URL = BASE_URL + "User/get_babyinfo";
    /**
     * 用户获取个人宝贝列表
     */
    public static final String GET_BABY_LIST_URL = BASE_URL + "User/get_babylist";
    /**
     * 添加宝贝
     */
    public static final String ADD_CHILD_URL = BASE_URL + "User/add_child";
    /**
     * 搜索联系人成员
     */
    public static final String SEARCH_CONTACT_MEMBER_LIST_URL = BASE_URL + "User/search_contacts_memberlist";
    /**
     * 搜索其他宝贝
     */
    public static final String SEARCH_CONTACT_BABY_LIST_URL = BASE_URL + "User/search_contacts_babylist";
    /** 注册关联时邀请码 */
    public static final String AUTH_INVITE_CODE_URL = BASE_URL + "User/auth_invitecode";
    /**
     * 完善宝贝资料
     */
    public static final String COMPLETE_BABY_DATA_URL = BASE_URL + "User/comple_babydata";
    /**
     * 获取用户信息
     */
    public static final String GET_USER_INFO_URL = BASE_URL + "User/get_userinfo";
    /**
     * 登出, 退出登录
     */
    public static final String LOGOUT_URL = BASE_URL + "Login/set_logout";
    /**
     * 更新用户基础数据
     */
    public static final String UPDATE_BASE_INFO_URL = BASE_URL + "User/update_base";
    
    /**
     * 校验邀请码
     */
    public static final String AUTH_INVITE_CODE_NUMERIC_URL = BASE_URL + "User/auth_invitecode";
    
    /**
     * 消息通知列表
     */
    public static final String ACTIVITY_PUSH_LIST_URL = BASE_URL + "System/get_activity_pushlist";
    
    /**
     * 修改宝贝与用户关系
     */
    public static final String SET_BABY_RELATION_URL = BASE_URL + "User/set_baby_relation";
    /**
     * 活动发布内容列表
     */
    public static final String ACTIVITY_MEDIA_LIST_URL = BASE_URL + "Media/get_activity_medialist";
    /**
     * 通过代理校验关联码
     */
    public static final String REG_RELATION_BY_AGENT_URL = BASE_URL + "Login/reg_relation_byagent";
    
    /**
     * 设置关注宝贝
     */
    public static final String SET_BABY_FOLLOW_URL = BASE_URL + "User/set_baby_follow";
    /**
     * 检查网页信息是否有更新
     */
    public static final String CHECK_H5_APP_URL = BASE_URL + "App/checkH5App";
    /**
     * 检查资源是否有更新
     */
    public static final String CHECK_APP_RES_URL = BASE_URL + "App/checkAppRes";
    /**
     * 发布回复
     */
    public static final String REPLY_MEDIA_URL = BASE_URL + "media/reply";
    /**
     * 媒体文件下载
     */
    public static final String DOWNLOAD_MEDIA_URL = BASE_URL + "media/download";
}
