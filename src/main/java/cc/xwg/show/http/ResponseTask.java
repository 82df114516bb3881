/*
 * Turns one raw response body into handler callbacks. A status of -100 fires the login-expired
 * hook first, and the result is still delivered afterwards. The handler's declared type picks the
 * result: String or Object gets the raw body, and any other type is read by Gson.
 */
package cc.xwg.show.http;

import cc.xwg.show.util.Logger;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseTask implements Runnable {

    final KidsHttpHandler handler;

    private final String body;

    ResponseTask(KidsHttpHandler handler, String body) {
        this.handler = handler;
        this.body = body;
    }

    @Override
    public void run() {
        try {
            Logger.infoTagged("http response", body);

            JSONObject json = new JSONObject(body);
            // A body that parses but has no status field produces no callback at all.
            if (json.has("status")) {
                // 登录过期
                int status = json.getInt("status");
                if (status == -100) {
                    handler.onLoginExpired();
                }

                Gson gson = new Gson();
                Type t = handler.getResponseType();
                Object result;

                if (t == String.class || t == Object.class) {
                    result = body;
                } else {
                    if (body.equals("")) {
                        result = null;
                    } else {
                        result = gson.fromJson(body, t);
                    }
                }
                // 回调
                handler.onResult(result);
            }
        } catch (JSONException e) {
            // Text that is not JSON reports both a failure, with code 0 and no headers, and a
            // timeout.
            e.printStackTrace();
            // 解析出错
            handler.onFailure(0, null, "", e);
            handler.onTimeout();
        } catch (Exception e) {
            // This also catches Gson errors and exceptions thrown by the handler's own callbacks,
            // which report a failure only.
            e.printStackTrace();
            // 解析出错
            handler.onFailure(0, null, "", e);
        }
    }
}
