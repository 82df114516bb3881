package cc.xwg.show.service;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengBaseIntentService;

import org.json.JSONObject;

public class MyPushIntentService extends UmengBaseIntentService {

	private static final String TAG = MyPushIntentService.class.getName();

	@Override
	protected void a(Context context, Intent intent) {
		super.a(context, intent);
		try {
			String message = intent.getStringExtra("body");
			com.umeng.message.a.a msg = new com.umeng.message.a.a(
					new JSONObject(message));
			com.umeng.a.a.a.d(TAG, "message=" + message); // 系统收到的消息
			com.umeng.a.a.a.d(TAG, "custom=" + msg.u); // 自定义消息的内容
		} catch (Exception e) {
			com.umeng.a.a.a.e(TAG, e.getMessage());
		}
	}

}
