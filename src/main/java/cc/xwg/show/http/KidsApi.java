/*
 * Wraps each backend endpoint as one method that packs its arguments into form parameters and
 * posts them through the HttpRequestManager singleton to HOST plus the endpoint path. No method
 * returns a value, so the outcome reaches the caller only through the KidsHttpHandler it passes
 * in. That handler's type argument names the bean the reply is read into. Apart from the shared
 * instance, the class keeps no state, so the calls need no particular order; many of them send a
 * uuid argument as one of their fields.
 */
package cc.xwg.show.http;

import android.content.Context;

import cc.xwg.show.bean.AuthInvitecodeBean;
import cc.xwg.show.bean.BabyMembeListBean;
import cc.xwg.show.bean.BaseBean;
import cc.xwg.show.bean.CheckH5AppBean;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.CommentListBean;
import cc.xwg.show.bean.ContactInfo;
import cc.xwg.show.bean.ContactsBabyListBean;
import cc.xwg.show.bean.ExtraChild;
import cc.xwg.show.bean.ExtraUserInfo;
import cc.xwg.show.bean.InviteCodeBean;
import cc.xwg.show.bean.KidsTimeDetailBean;
import cc.xwg.show.bean.KidsTimeListBean;
import cc.xwg.show.bean.LocalAddressListBean;
import cc.xwg.show.bean.MybabylistBean;
import cc.xwg.show.bean.NoticeListBean;
import cc.xwg.show.bean.TokenBean;
import cc.xwg.show.bean.UserInfo;

import com.loopj.android.http.RequestParams;

public class KidsApi {
	/**
	 * Read once when the class loads: the show.backend system property if it is set, otherwise the
	 * default address; setting the property afterwards does not change the requests.
	 */
	public static final String HOST = System.getProperty("show.backend", "https://api.kidsapp.example");
	/**
	 * Shared instance, built by the first getInstance call.
	 */
	private static KidsApi instance;

	/**
	 * The constructor is public, so callers may also build their own instances; they behave the
	 * same because the class holds no per-instance state.
	 */
	public KidsApi() {
	}

	public static KidsApi getInstance() {
		// Created lazily and without locking: the first call builds the instance and later calls
		// return that same object.
		if (instance == null) {
			instance = new KidsApi();
		}
		return instance;
	}

	/**
	 * 请求手机验证码
	 */
	public void requestVerifyCode(Context context, String mobile, KidsHttpHandler<BaseBean> httpHandler) {
		// Only the mobile number is sent; the reply is read as a BaseBean.
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		HttpRequestManager.getInstance().post(context, HOST + "/Login/get_verify_code", params, httpHandler);
	}

	// 请求修改手机验证码
	public void requestModifyMobileVerifyCode(Context context, String uuid, String mobile,
			KidsHttpHandler<BaseBean> httpHandler) {
		// Unlike requestVerifyCode, this also sends uuid and goes to a User endpoint rather than a
		// Login one.
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("uuid", uuid);
		HttpRequestManager.getInstance().post(context, HOST + "/User/get_modifymobile_verify_code", params,
				httpHandler);
	}

	// 修改手机号
	public void updateMobile(Context context, String uuid, String password, String mobile,
			KidsHttpHandler<BaseBean> httpHandler) {
		// The new mobile, the uuid and the password all go in one form.
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("uuid", uuid);
		params.put("password", password);

		HttpRequestManager.getInstance().post(context, HOST + "/User/update_mobile", params, httpHandler);
	}

	/**
	 * 获取用户 /user/
	 */
	public void getUser(Context context, String id, KidsHttpHandler<?> httpHandler) {
		RequestParams params = new RequestParams();
		// The id is sent under the key userId; the handler's type is left open, so the caller
		// decides what the reply is read into.
		params.put("userId", id);
		HttpRequestManager.getInstance().post(context, HOST + "//user/", params, httpHandler);
	}

	/**
	 * 绑定第三方账号 /User/set_oauth_bind
	 */
	public void setOauthBind(Context context, String uuid, int type, String oauthtype, String userid,
			KidsHttpHandler<?> httpHandler) {
		// Renames sina to weibo before sending, so a caller passing sina reaches the server as
		// weibo; any other value goes through unchanged. A null oauthtype throws here, before any
		// request is made.
		if (oauthtype.equals("sina")) {
			oauthtype = "weibo";
		}
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		params.put("oauthtype", oauthtype);
		// The int type is sent as its own field next to the string oauthtype.
		params.put("type", type);
		params.put("userid", userid);
		HttpRequestManager.getInstance().post(context, HOST + "//User/set_oauth_bind", params, httpHandler);
	}

	/**
	 * 保存用户的位置 /Geo/setGPSLoation
	 */
	public void setGpsLocation(Context context, String uuid, String x, String y, KidsHttpHandler<BaseBean> httpHandler) {
		// The coordinates are passed through as strings, exactly as the caller formatted them.
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		params.put("x", x);
		params.put("y", y);
		HttpRequestManager.getInstance().post(context, HOST + "/Geo/setGPSLoation", params, httpHandler);
	}

	/**
	 * 第三方登录
	 */
	public void oauthLogin(Context context, UserInfo user, String version, KidsHttpHandler<UserInfo> httpHandler) {
		RequestParams params = new RequestParams();
		// With a null user nothing is posted, so no callback comes from this call.
		if (user != null) {
			params.put("type", user.getType());
			params.put("userid", user.getUserid());
			params.put("faceimg", user.getFaceimg());
			// platform is always sent as the fixed string 2, as in the other login and
			// verification calls.
			params.put("platform", "2");
			params.put("version", version);

			HttpRequestManager.getInstance().post(context, HOST + "/Login/oauth_login", params, httpHandler);
		}
	}

	/**
	 * 请求第三方注册验证码
	 */
	public void requestOauthVerifyCode(Context context, String mobile, KidsHttpHandler<BaseBean> httpHandler) {
		// Same single mobile field as requestVerifyCode, but sent to the oauth verify-code
		// endpoint.
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		HttpRequestManager.getInstance().post(context, HOST + "/Login/get_oauth_verify_code", params, httpHandler);
	}

	/**
	 * 检验第三方注册验证码
	 */
	public void checkOauthVerifyCode(Context context, UserInfo user, String version,
			KidsHttpHandler<UserInfo> httpHandler) {
		RequestParams params = new RequestParams();

		// user must not be null: unlike oauthLogin there is no guard, so the first getter call
		// throws.
		params.put("type", user.getType());
		params.put("userid", user.getUserid());
		// mobile, password and devicetoken are read straight from the fields, while the other
		// values go through getters.
		params.put("mobile", user.mobile);
		params.put("password", user.password);
		params.put("faceimg", user.getFaceimg());
		params.put("devicetoken", user.devicetoken);
		params.put("platform", "2");
		params.put("version", version);

		HttpRequestManager.getInstance().post(context, HOST + "/Login/check_oauth_verify_code", params, httpHandler);
	}

	/**
	 * 校验短信验证码
	 */
	public void checkVerifyCode(Context context, UserInfo user, String version, KidsHttpHandler<UserInfo> httpHandler) {

		// user must not be null; this sends only the phone credentials and the device token,
		// without the oauth type or userid used by checkOauthVerifyCode.
		RequestParams params = new RequestParams();

		params.put("mobile", user.mobile);
		params.put("password", user.password);
		params.put("platform", "2");
		params.put("devicetoken", user.devicetoken);
		params.put("version", version);
		HttpRequestManager.getInstance().post(context, HOST + "/Login/check_verify_code", params, httpHandler);
	}

	/**
	 * 完善用户资料 /Login/comple_userdata
	 */
	public void completeUserData(Context context, UserInfo user, KidsHttpHandler<UserInfo> httpHandler) {
		RequestParams params = new RequestParams();
		// user must not be null; uuid, face image, name and sex are sent, and the reply is read as
		// UserInfo.
		params.put("uuid", user.getUuid());

		params.put("faceimg", user.getFaceimg());
		params.put("name", user.getName());
		params.put("sex", user.getSex());
		HttpRequestManager.getInstance().post(context, HOST + "/Login/comple_userdata", params, httpHandler);
	}

	/**
	 * 获取图片上传Token
	 */
	public void getImageToken(Context context, String uuid, KidsHttpHandler<TokenBean> httpHandler) {
		// Sends only uuid; the reply is read as a TokenBean.
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		HttpRequestManager.getInstance().post(context, HOST + "/Qiniu/get_image_token", params, httpHandler);
	}

	/**
	 * 获取头像上传Token
	 */
	public void getFaceImgToken(Context context, String uuid, KidsHttpHandler<TokenBean> httpHandler) {
		// Same single uuid field and TokenBean reply as getImageToken; only the endpoint differs.
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		HttpRequestManager.getInstance().post(context, HOST + "/Qiniu/get_faceimg_token", params, httpHandler);
	}

	/**
	 * 修改用户资料 /user/update
	 */
	public void updateUser(Context context, String uuid, int type, String content,
			KidsHttpHandler<UserInfo> httpHandler) {
		RequestParams params = new RequestParams();

		params.put("uuid", uuid);
		// type is turned into text first, so 3 becomes the string 3; content is sent as given.
		params.put("type", type + "");
		params.put("content", content);

		HttpRequestManager.getInstance().post(context, HOST + "/user/update", params, httpHandler);
	}

	/**
	 * 回复 /media/reply
	 */
	public void replyMedia(Context context, String uuid, String mid, String at, String content,
			KidsHttpHandler<UserInfo> httpHandler) {
		RequestParams params = new RequestParams();

		// at is sent as its own field next to content; the reply is read as UserInfo.
		params.put("uuid", uuid);
		params.put("at", at);
		params.put("mid", mid);
		params.put("content", content);

		HttpRequestManager.getInstance().post(context, HOST + "/media/reply", params, httpHandler);
	}

	/**
	 * 下载 /media/download
	 */
	public void downloadMedia(Context context, String uuid, String mid, KidsHttpHandler<UserInfo> httpHandler) {
		RequestParams params = new RequestParams();

		// Only uuid and mid are sent; the reply is read as UserInfo.
		params.put("uuid", uuid);
		params.put("mid", mid);

		HttpRequestManager.getInstance().post(context, HOST + "/media/download", params, httpHandler);
	}

	/**
	 * 检查H5App是否有更新 /App/checkH5App
	 */
	public void checkH5App(Context context, String apps, KidsHttpHandler<CheckH5AppBean> httpHandler) {
		RequestParams params = new RequestParams();
		// apps is a single string field, passed through as the caller built it.
		params.put("apps", apps);

		HttpRequestManager.getInstance().post(context, HOST + "/App/checkH5App", params, httpHandler);
	}

	/**
	 * 检查H5App资源 /App/checkAppRes
	 */
	public void checkAppRes(Context context, String id, String version, String res,
			KidsHttpHandler<CheckH5AppBean> httpHandler) {
		RequestParams params = new RequestParams();
		// id, version and res are all sent as strings; the reply uses the same CheckH5AppBean as
		// checkH5App.
		params.put("id", id);
		params.put("version", version);
		params.put("res", res);

		HttpRequestManager.getInstance().post(context, HOST + "/App/checkAppRes", params, httpHandler);
	}

	/** 获取时间轴的媒体列表 */
	public void getTimelineMediaList(Context context, String uuid, int ktid, int start, int num,
			KidsHttpHandler<KidsTimeListBean> httpHandler) {
		RequestParams params = new RequestParams();
		// ktid, start and num are sent unchanged as ints; the reply is read as KidsTimeListBean,
		// which getActivityMediaList and getTopicMediaList also use.
		params.put("uuid", uuid);
		params.put("ktid", ktid);
		params.put("start", start);
		params.put("num", num);
		HttpRequestManager.getInstance().post(context, HOST + "/Media/get_timeline_medialist", params, httpHandler);
	}

	/**
	 * 推送消息列表 /System/get_activity_pushlist
	 */
	public void getActivityPushList(Context context, String uuid, int ktid, int start, int num,
			KidsHttpHandler<NoticeListBean> httpHandler) {
		RequestParams params = new RequestParams();
		// Same four fields as getTimelineMediaList, but the reply is read as NoticeListBean.
		params.put("uuid", uuid);
		params.put("ktid", ktid);
		params.put("start", start);
		params.put("num", num);

		HttpRequestManager.getInstance().post(context, HOST + "/System/get_activity_pushlist", params, httpHandler);
	}

	/** 获取活动媒体列表 /Media/get_activity_medialist */
	public void getActivityMediaList(Context context, String uuid, String ktids, int start, int num,
			KidsHttpHandler<KidsTimeListBean> httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		// Takes ktids as one string rather than the single int ktid used by the timeline call.
		params.put("ktids", ktids);
		params.put("start", start);
		params.put("num", num);
		HttpRequestManager.getInstance().post(context, HOST + "/Media/get_activity_medialist", params, httpHandler);
	}

	/**
	 * 获取媒体详情 /Media/get_maininfo
	 */
	public void getMediaInfo(Context context, String uuid, String mid, KidsHttpHandler<KidsTimeDetailBean> httpHandler) {
		RequestParams params = new RequestParams();
		// Sends uuid and mid; the reply is read as KidsTimeDetailBean.
		params.put("uuid", uuid);
		params.put("mid", mid);
		HttpRequestManager.getInstance().post(context, HOST + "/Media/get_maininfo", params, httpHandler);
	}

	// 删除媒体 /Media/del_media
	public void deleteMedia(Context context, String uuid, String mid, KidsHttpHandler<BaseBean> httpHandler) {
		RequestParams params = new RequestParams();
		// Sends uuid and mid only; the reply is read as BaseBean.
		params.put("uuid", uuid);
		params.put("mid", mid);
		HttpRequestManager.getInstance().post(context, HOST + "/Media/del_media", params, httpHandler);
	}

	// 添加评论 /Media/add_reply
	public void addReply(Context context, String uuid, String mid, String content, KidsHttpHandler<BaseBean> httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		params.put("mid", mid);
		// content goes with uuid and mid; the reply is read as BaseBean.
		params.put("content", content);
		HttpRequestManager.getInstance().post(context, HOST + "/Media/add_reply", params, httpHandler);
	}

	// 删除评论 /Media/del_reply
	public void deleteReply(Context context, String uuid, int mid, String content, KidsHttpHandler<UserInfo> httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		// Here mid is an int, unlike the String mid of the other media calls, content is sent as
		// well, and the reply is read as UserInfo.
		params.put("mid", mid);
		params.put("content", content);
		HttpRequestManager.getInstance().post(context, HOST + "/Media/del_reply", params, httpHandler);
	}

	// 获取评论列表 /Media/get_commentlist
	public void getCommentList(Context context, String uuid, String mid, KidsHttpHandler<CommentListBean> httpHandler) {
		RequestParams params = new RequestParams();
		// Sends uuid and mid; the reply is read as CommentListBean.
		params.put("uuid", uuid);
		params.put("mid", mid);
		HttpRequestManager.getInstance().post(context, HOST + "/Media/get_commentlist", params, httpHandler);
	}

	// 点赞 /Media/set_like
	public void setLike(Context context, String uuid, String mid, int type, KidsHttpHandler<BaseBean> httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		params.put("mid", mid);
		// type is sent as an int next to uuid and mid; the server sets which values it accepts.
		params.put("type", type);
		HttpRequestManager.getInstance().post(context, HOST + "/Media/set_like", params, httpHandler);
	}

	/** 获取指定话题的列表 /Media/get_topic_medialist */
	public void getTopicMediaList(Context context, String uuid, String topic, int start, int num,
			KidsHttpHandler<KidsTimeListBean> httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		// topic is sent as given, with the same start and num fields as the other list calls.
		params.put("topic", topic);
		params.put("start", start);
		params.put("num", num);
		HttpRequestManager.getInstance().post(context, HOST + "/Media/get_topic_medialist", params, httpHandler);
	}

	/** 获取用户的信息 User/get_userinfo */
	public void getUserInfo(Context context, String uuid, KidsHttpHandler<ExtraUserInfo> httpHandler) {
		RequestParams params = new RequestParams();
		// Only uuid is sent; the reply is read as ExtraUserInfo.
		params.put("uuid", uuid);
		HttpRequestManager.getInstance().post(context, HOST + "/User/get_userinfo", params, httpHandler);
	}

	/**
	 * 添加宝宝 /User/add_child
	 */
	public void addChild(Context context, String uuid, Child child, KidsHttpHandler<Child> httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		// With a null child only uuid is sent and the request still goes out, unlike
		// completeBabyData, which needs a child.
		if (child != null) {
			params.put("faceimg", child.getFaceimg());
			params.put("name", child.getName());
			params.put("sex", child.getSex());
			params.put("birthday", child.getBirthday());
			params.put("relationtype", child.getRelationtype());
		}
		HttpRequestManager.getInstance().post(context, HOST + "/User/add_child", params, httpHandler);
	}

	/**
	 * 完善宝宝资料 /User/comple_babydata
	 */
	public void completeBabyData(Context context, String uuid, Child child, KidsHttpHandler<Child> httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		// child must not be null; the same fields as addChild are sent, plus the child's ktid.
		params.put("faceimg", child.getFaceimg());
		params.put("name", child.getName());
		params.put("sex", child.getSex());
		params.put("birthday", child.getBirthday());
		params.put("relationtype", child.getRelationtype());
		params.put("ktid", child.getKtid());

		HttpRequestManager.getInstance().post(context, HOST + "/User/comple_babydata", params, httpHandler);
	}

	/**
	 * 获取宝宝信息 /User/get_babyinfo
	 */
	public void getBabyInfo(Context context, String uuid, int ktid, KidsHttpHandler<ExtraChild> httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		// ktid is sent as an int; the reply is read as ExtraChild.
		params.put("ktid", ktid);
		HttpRequestManager.getInstance().post(context, HOST + "/User/get_babyinfo", params, httpHandler);

	}

	/**
	 * 获取宝宝的成员列表 /User/get_baby_memberlist
	 */
	public void getBabyMemberList(Context context, String uuid, int ktid, KidsHttpHandler<BabyMembeListBean> httpHandler) {
		RequestParams params = new RequestParams();
		// Same uuid and ktid pair as getBabyInfo, read into BabyMembeListBean.
		params.put("uuid", uuid);
		params.put("ktid", ktid);
		HttpRequestManager.getInstance().post(context, HOST + "/User/get_baby_memberlist", params, httpHandler);
	}

	/**
	 * 获取宝宝列表 /User/get_babylist
	 */
	public void getBabyList(Context context, String uuid, int type, KidsHttpHandler<MybabylistBean> httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		// type is passed through as an int; the reply is read as MybabylistBean.
		params.put("type", type);
		HttpRequestManager.getInstance().post(context, HOST + "/User/get_babylist", params, httpHandler);
	}

	/**
	 * 关注宝宝 /User/set_baby_follow
	 */
	public void setBabyFollow(Context context, String uuid, int ktid, int isfollow, KidsHttpHandler<BaseBean> httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		// isfollow goes out under the key type, so the server receives it as type.
		params.put("type", isfollow);
		params.put("ktid", ktid);
		HttpRequestManager.getInstance().post(context, HOST + "/User/set_baby_follow", params, httpHandler);
	}

	/**
	 * 用户资料修改 /User/update_base
	 */
	public void updateBase(Context context, String uuid, String nickname, KidsHttpHandler<BaseBean> httpHandler) {
		RequestParams params = new RequestParams();
		// type is fixed at 1 and the nickname goes under content, so this call only ever sends
		// that one kind of update.
		params.put("type", 1);
		params.put("uuid", uuid);
		params.put("content", nickname);
		HttpRequestManager.getInstance().post(context, HOST + "/User/update_base", params, httpHandler);
	}

	/**
	 * 获取通讯录好友信息 /User/search_contacts_memberlist
	 */
	public void searchContactsMemberList(Context context, String uuid, int ktid, String mobiles,
			KidsHttpHandler<LocalAddressListBean> httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		params.put("ktid", ktid);
		// mobiles is one string, sent as the caller built it, together with ktid.
		params.put("mobiles", mobiles);
		HttpRequestManager.getInstance().post(context, HOST + "/User/search_contacts_memberlist", params, httpHandler);
	}

	/**
	 * 通讯录加关系 /Login/reg_relation_byagent
	 */
	public void regRelationByAgent(Context context, String uuid, int ktid, String mobile, int relationtype,
			KidsHttpHandler<ContactInfo> httpHandler) {
		RequestParams params = new RequestParams();
		// Posts to a Login endpoint but takes the caller's uuid; ktid, mobile and relationtype are
		// also sent, and the reply is read as ContactInfo.
		params.put("uuid", uuid);
		params.put("ktid", ktid);
		params.put("mobile", mobile);
		params.put("relationtype", relationtype);
		HttpRequestManager.getInstance().post(context, HOST + "/Login/reg_relation_byagent", params, httpHandler);
	}

	/**
	 * 获取通讯录宝宝列表信息 /User/search_contacts_babylist
	 */
	public void searchContactsBabyList(Context context, String uuid, String mobiles,
			KidsHttpHandler<ContactsBabyListBean> httpHandler) {
		RequestParams params = new RequestParams();
		// Like searchContactsMemberList but without ktid, and read into ContactsBabyListBean.
		params.put("uuid", uuid);
		params.put("mobiles", mobiles);
		HttpRequestManager.getInstance().post(context, HOST + "/User/search_contacts_babylist", params, httpHandler);
	}

	/**
	 * 第三方选择登录 /Login/try_oauth_login
	 */
	public void tryOauthLogin(Context context, UserInfo user, String version, KidsHttpHandler<UserInfo> httpHandler) {
		RequestParams params = new RequestParams();
		// A null user means no request and no callback, as in oauthLogin.
		if (user != null) {
			params.put("type", user.getType());
			params.put("userid", user.getUserid());
			params.put("faceimg", user.getFaceimg());
			params.put("platform", "2");
			params.put("version", version);
			// This devicetoken field and the endpoint are the only differences from oauthLogin.
			params.put("devicetoken", user.getDevicetoken());
			HttpRequestManager.getInstance().post(context, HOST + "/Login/try_oauth_login", params, httpHandler);
		}
	}

	/**
	 * 退出登录 /Login/set_logout
	 */
	public void setLogout(Context context, String uuid, KidsHttpHandler<BaseBean> httpHandler) {
		RequestParams params = new RequestParams();
		// Only uuid is sent; the reply is read as BaseBean.
		params.put("uuid", uuid);
		HttpRequestManager.getInstance().post(context, HOST + "/Login/set_logout", params, httpHandler);
	}

	/**
	 * 邀请码
	 */
	public void authInvitecode(Context context, String uuid, String code, int type, KidsHttpHandler<AuthInvitecodeBean> httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		// code is a string here; authInviteCodeNumeric posts to the same endpoint with an int code
		// and reads the reply as InviteCodeBean instead.
		params.put("code", code);
		params.put("type", type);
		HttpRequestManager.getInstance().post(context, HOST + "/User/auth_invitecode", params, httpHandler);
	}

	/**
	 * 设置宝宝关系 /User/set_baby_relation
	 */
	public void setBabyRelation(Context context, String uuid, int ktid, String ccid, int type, int relationtype, KidsHttpHandler<BaseBean> httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		params.put("ktid", ktid);
		// ccid is a string, while ktid, type and relationtype are ints.
		params.put("ccid", ccid);
		params.put("type", type);
		params.put("relationtype", relationtype);
		HttpRequestManager.getInstance().post(context, HOST + "/User/set_baby_relation", params, httpHandler);
	}
	
	/**
	 * 邀请码（数字）
	 */
	public void authInviteCodeNumeric(Context context, String uuid, int code, int type, KidsHttpHandler<InviteCodeBean> httpHandler) {
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		// Same endpoint and fields as authInvitecode, but code is an int, for example 1234 rather
		// than the text 1234.
		params.put("code", code);
		params.put("type", type);
		HttpRequestManager.getInstance().post(context, HOST + "/User/auth_invitecode", params, httpHandler);
	}
}
