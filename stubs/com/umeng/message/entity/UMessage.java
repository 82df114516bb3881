// Stand-in for the Umeng push SDK's com.umeng.message.entity.UMessage (not served); written from the app's callers.
package com.umeng.message.entity;

import org.json.JSONObject;

/** A push message; custom is the app's own payload, read from "custom" in the "body" object (or at the top level). */
public class UMessage {
    public String custom;

    public UMessage(JSONObject json) {
        JSONObject body = json.optJSONObject("body");
        custom = (body != null ? body : json).optString("custom", null);
    }
}
