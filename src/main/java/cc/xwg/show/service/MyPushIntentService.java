/*
 * Umeng push handler. It lets the base class process each message, then parses the "body" extra as
 * JSON into a UMessage and logs both the raw text and the custom field.
 */
package cc.xwg.show.service;

import android.content.Context;
import android.content.Intent;

import com.umeng.common.message.Log;
import com.umeng.message.UmengBaseIntentService;

import org.json.JSONObject;

public class MyPushIntentService extends UmengBaseIntentService {

	private static final String TAG = MyPushIntentService.class.getName();

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		try {
			// The body must be a JSON string; any failure is caught below.
			String message = intent.getStringExtra("body");
			com.umeng.message.entity.UMessage msg = new com.umeng.message.entity.UMessage(
					new JSONObject(message));
			Log.d(TAG, "message=" + message); // 系统收到的消息
			Log.d(TAG, "custom=" + msg.custom); // 自定义消息的内容
		} catch (Exception e) {
			// A missing body or invalid JSON is only logged, and the exception is not rethrown.
			Log.e(TAG, e.getMessage());
		}
	}

}
