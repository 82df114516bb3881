// Stand-in for the Umeng feedback SDK's com.umeng.fb.model.Conversation (not served); written from the app's callers.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The feedback conversation, kept in the app's preferences. sync() marks the user's unsent replies
 * sent and reports them; there is no developer side, so no developer replies arrive.
 */
public class Conversation {
    private static final String PREFS = "umeng_feedback_standin";
    private static final String KEY = "replies";

    private final Context context;
    private final List<Reply> replies;

    public Conversation(Context context) {
        this.context = context.getApplicationContext();
        this.replies = load();
    }

    public List<Reply> getReplyList() {
        return replies;
    }

    public void addUserReply(String content) {
        reload();
        replies.add(new Reply(Reply.TYPE_USER_REPLY, content, Reply.STATUS_NOT_SENT, System.currentTimeMillis()));
        save();
    }

    public void sync(final SyncListener listener) {
        reload();
        final List<Reply> sent = new ArrayList<Reply>();
        for (Reply reply : replies) {
            if (Reply.TYPE_USER_REPLY.equals(reply.type) && !Reply.STATUS_SENT.equals(reply.status)) {
                // Replies are marked sent right away and never leave the device in this stub,
                // unlike the Umeng SDK, which marks them sent only after uploading them to its
                // feedback server.
                reply.status = Reply.STATUS_SENT;
                sent.add(reply);
            }
        }
        save();
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveDevReply(Collections.<Reply>emptyList());
                if (!sent.isEmpty()) {
                    listener.onSendUserReply(sent);
                }
            }
        });
    }

    private void reload() {
        replies.clear();
        replies.addAll(load());
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private List<Reply> load() {
        List<Reply> list = new ArrayList<Reply>();
        try {
            JSONArray array = new JSONArray(prefs().getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new Reply(o.getString("type"), o.getString("content"), o.getString("status"),
                        o.getLong("created_at")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private void save() {
        try {
            JSONArray array = new JSONArray();
            for (Reply reply : replies) {
                JSONObject o = new JSONObject();
                o.put("type", reply.type);
                o.put("content", reply.content);
                o.put("status", reply.status);
                o.put("created_at", reply.created_at);
                array.put(o);
            }
            prefs().edit().putString(KEY, array.toString()).commit();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
