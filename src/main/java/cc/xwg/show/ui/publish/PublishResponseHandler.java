/*
 * Handles the server reply to publishing a post by parsing the JSON string. On status 1 it builds
 * a KidsTimeBean from the returned mid and the submitted ContentBean fields, adds it to
 * KidsTimeManager and toasts success. Any other status toasts the server's "message", clears
 * KidsTimeManager's pending entry and stops the PublishService. A parsing or number conversion
 * error also clears the pending entry.
 */
package cc.xwg.show.ui.publish;

import android.content.Context;
import android.widget.Toast;

import cc.xwg.show.bean.ContentBean;
import cc.xwg.show.bean.KidsTimeBean;
import cc.xwg.show.bean.MediaData;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.ui.selection.KidsTimeManager;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.Logger;
import cc.xwg.show.util.UploadTokenManager;

import java.util.ArrayList;

import org.json.JSONObject;

class PublishResponseHandler extends KidsHttpHandler<String> {
    final PublishService service;
    private final ContentBean bean;

    PublishResponseHandler(PublishService service, Context context, ContentBean bean) {
        super(context);
        this.service = service;
        this.bean = bean;
    }

    @Override
    public void onSuccess(String data) {
        Logger.error("====data==" + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            int status = jsonObject.getInt("status");
            // Status 1 is the accepted branch. Any other value takes the else branch, which reads
            // its text from "message".
            if (status == 1) {
                KidsTimeBean mTimeBean = new KidsTimeBean();
                mTimeBean._id = jsonObject.getString("mid");
                mTimeBean.status = jsonObject.getInt("status");
                // allow, ktid and type are strings on the ContentBean. A non-numeric value throws
                // NumberFormatException here and ends in the catch below.
                mTimeBean.allow = Integer.parseInt(bean.allow);
                mTimeBean.content = bean.content;
                mTimeBean.ktid = Integer.parseInt(bean.ktid);
                mTimeBean.type = Integer.parseInt(bean.type);
                // Child media counts and the entry's media URLs are set only when the post carried media.
                if (bean.medias != null) {
                    // The count passed is the number of media items in the post, e.g. 3 for a post
                    // with three photos.
                    AppUtils.updateChildCount(mTimeBean.type, bean.medias.size());
                    mTimeBean.medias = new ArrayList<String>();
                    for (MediaData media : bean.medias) {
                        // Each media URL is built from the hash that the upload step stored on the
                        // item.
                        mTimeBean.medias.add(UploadTokenManager.getCdnUrl(media.qiniuHashToken));
                    }
                }
                // Publish time is the local clock when the reply arrives, in milliseconds.
                mTimeBean.pubtime = System.currentTimeMillis();
                KidsTimeManager.getInstance().addBean(mTimeBean);
                Toast.makeText(service, "发布成功！", Toast.LENGTH_SHORT).show();
            } else {
                String message = jsonObject.getString("message");
                Toast.makeText(service, message, Toast.LENGTH_SHORT).show();
                KidsTimeManager.getInstance().setPending(null);
                service.stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
            KidsTimeManager.getInstance().setPending(null);
        }
    }
}
