/*
 * Drives the one-by-one media upload for PublishService. Each success stores the returned hash on
 * the current media item, then uploads the next item or, after the last one, uploads the post
 * content. A failure toasts, clears the pending entry and stops the service.
 */
package cc.xwg.show.ui.publish;

import android.widget.Toast;

import cc.xwg.show.bean.UploadResult;
import cc.xwg.show.ui.selection.KidsTimeManager;
import cc.xwg.show.util.Logger;
import cc.xwg.show.util.UploadTokenManager;

class PublishUploadCallback implements UploadTokenManager.UploadCallback {
    final PublishService service;

    PublishUploadCallback(PublishService service) {
        this.service = service;
    }


    @Override
    public void onSuccess(UploadResult result) {
        service.content.medias.get(service.mediaIndex).qiniuHashToken = result.hash;
        Logger.error("====hash==" + result.hash);
        // With 3 medias, indices 0 and 1 advance to the next upload, and index 2 calls
        // uploadContent.
        if (service.mediaIndex < service.content.medias.size() - 1) {
            service.mediaIndex += 1;
            service.uploadMedia(service.content, service.mediaIndex);
        } else {
            service.uploadContent(service.content);
        }
    }


    @Override
    public void onFailure() {
        Toast.makeText(service, "文件上传失败", Toast.LENGTH_SHORT).show();
        KidsTimeManager.getInstance().setPending(null);
        service.stopSelf();
    }
}
