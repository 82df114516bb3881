// Stand-in for the Umeng feedback SDK's com.umeng.fb.model.Reply (not served); written from the app's callers.
package com.umeng.fb.model;

/** One message of a feedback conversation. */
public class Reply {
    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String TYPE_DEV_REPLY = "dev_reply";
    public static final String STATUS_NOT_SENT = "not_sent";
    public static final String STATUS_SENDING = "sending";
    public static final String STATUS_SENT = "sent";

    /** "user_reply" or "dev_reply". */
    public String type;
    public String content;
    /** "not_sent", "sending" or "sent". */
    public String status;
    public long created_at;

    public Reply(String type, String content, String status, long created_at) {
        this.type = type;
        this.content = content;
        this.status = status;
        this.created_at = created_at;
    }
}
