/*
 * When the response and its user are present and the status is 1, copies the server's qq, weibo
 * and weixin values and its ktids and follow lists into the given UserInfo, then writes it back.
 */
package cc.xwg.show.ui;

import android.content.Context;

import cc.xwg.show.bean.ExtraUserInfo;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsHttpHandler;

import org.json.JSONArray;

	// 用于获取拓展信息的handler
	class ExtraUserInfoHandler extends
			KidsHttpHandler<ExtraUserInfo> {

		/**
		 * The record read by fetchExtraUserInfo; it is changed in place and saved here.
		 */
		private final UserInfo userInfo;
		
		final BaseActivity activity;

		ExtraUserInfoHandler(BaseActivity activity, Context context, UserInfo userInfo) {
			super(context);
			this.activity = activity;
			this.userInfo = userInfo;
		}

		@Override
		public void onSuccess(ExtraUserInfo result) {
			if (result != null && result.getUser() != null && result.status == 1) {
				userInfo.setQq(result.getUser().getQq());
				userInfo.setWeibo(result.getUser().getWeibo());
				userInfo.setWeixin(result.getUser().getWeixin());
				
				// A non-empty ktids list is stored as its JSON array text, for example ["a","b"];
				// a null or empty list is stored as an empty string.
				if (result.getUser().getKtids() != null && result.getUser().getKtids().size() > 0) {
					JSONArray array = new JSONArray(result.getUser().getKtids());
					userInfo.setKtids(array.toString());
				} else {
					userInfo.setKtids("");
				}
				
				// The follow list is stored with the same rule as ktids.
				if (result.getUser().getFollow() != null
						&& result.getUser().getFollow().size() > 0) {
					JSONArray follow = new JSONArray(result.getUser().getFollow());
					userInfo.setFollow(follow.toString());
				} else {
					userInfo.setFollow("");
				}
				// Updates every stored row whose ccid equals this user's ccid.
				userInfo.updateAll("ccid=?", userInfo.getCcid());
			}
			
			
		}
	}
