/*
 * Uploads image and video files with upload tokens that are cached in memory per type ("1" image,
 * "2" video). upload reuses a cached token or posts for a new one, and TokenRequestHandler stores
 * it and calls doUpload. UploadCompletionListener then reports success or failure, or on status
 * 406 clears the token and calls upload again. The show.backend system property, when set,
 * redirects the token URLs, the CDN prefix and the upload host.
 */
package cc.xwg.show.util;

import android.content.Context;

import cc.xwg.show.bean.TokenBean;
import cc.xwg.show.bean.UploadResult;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.HttpRequestManager;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.Zone;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class UploadTokenManager {

    private Context context;
    private static UploadTokenManager instance;

    /**
     * Keeps the first context passed in. Later calls return the same instance whatever context
     * they give.
     */
    public static UploadTokenManager getInstance(Context context) {
        if (instance == null) {
            instance = new UploadTokenManager(context);
        }
        return instance;
    }

    private UploadTokenManager(Context context) {
        this.context = context;
        uploadTimes = new HashMap<String, Long>();
        tokens = new HashMap<String, TokenBean>();
    }

    /**
     * 24 h plus 20 min, which is 87,600,000 ms.
     */
    public static final long TOKEN_EXPIRE_MS = 24 * 60 * 60 * 1000 + 20 * 60 * 1000;
    public static final long FIVE_MINUTES_MS = 5 * 60 * 1000;
    public static final String TYPE_IMAGE = "1";
    public static final String TYPE_VIDEO = "2";
    public static final String VIDEO_TOKEN_URL = System.getProperty("show.backend", "https://api.example") + "/Qiniu/get_video_token";
    public static final String IMAGE_TOKEN_URL = System.getProperty("show.backend", "https://api.example") + "/Qiniu/get_image_token";


    public void upload(File file, String type, UploadCallback callback) {
        boolean isExpired = isTokenExpired(type);
        if (!isExpired) {
            String token = getToken(type).getToken();
            doUpload(token, file, type, callback);
        } else {
            RequestParams params = new RequestParams();
            String uuid = getUserUuid();
            params.add("uuid", uuid);
            // Any type other than "1" requests a video token.
            String url = TYPE_IMAGE.equals(type) ? IMAGE_TOKEN_URL : VIDEO_TOKEN_URL;
            HttpRequestManager.getInstance().post(context, url, params, new TokenRequestHandler(this, context, type, file, callback));
        }
    }

    private Map<String, Long> uploadTimes;
    private Map<String, TokenBean> tokens;


    private boolean isTokenExpired(String type) {
        Long lastUploadTime = getUploadTime(type);
        TokenBean bean = getToken(type);

        // Expired when no fetch time exists, more than 87,600,000 ms have passed, or the token or
        // bucket is missing or blank. For example, a token fetched at T is reused at T+24h10m and
        // refetched at T+24h21m.
        return lastUploadTime == null
                || System.currentTimeMillis() - lastUploadTime > TOKEN_EXPIRE_MS
                || bean == null || StringUtils.isBlank(bean.getToken()) || StringUtils.isBlank(bean.getBucket());
    }

    /**
     * 获得某个类型的上传token
     *
     * @param type
     * @return
     */
    public TokenBean getToken(String type) {
        return tokens.get(type);
    }

    public void putToken(String type, TokenBean token) {
        tokens.put(type, token);
    }

    public void removeToken(String type) {
        // Clearing the time together with the token makes the next isTokenExpired call return
        // true.
        tokens.remove(type);
        uploadTimes.remove(type);
    }


    final void doUpload(final String token, final File file, final String type, final UploadCallback callback) {
        try {
            UploadOptions uploadOptions = new UploadOptions(null, null, false, null, null);

            // A fresh UploadManager is built for every upload. A synchronous exception reports
            // failure straight to the callback.
            newUploadManager().put(file, null, token, new UploadCompletionListener(this, callback, type, file),
                    uploadOptions);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) callback.onFailure();
        }
    }


    public Long getUploadTime(String type) {
        return uploadTimes.get(type);
    }

    void putUploadTime(String type, long time) {
        uploadTimes.put(type, time);
    }

    private String getUserUuid() {
        // Uses the uuid of the first stored UserInfo row.
        return DataSupport.findFirst(UserInfo.class).getUuid();
    }

    public static String getCdnUrl(String middlePath) {
        // Without the property, the path follows the fixed CDN base. With it, the path follows
        // backend plus /cdn/.
        return (System.getProperty("show.backend") == null ? "http://cdn.example/" : System.getProperty("show.backend") + "/cdn/") + middlePath;
    }

    /**
     * 设置了 show.backend 时上传到它（七牛兼容的上传地址），否则用七牛默认的上传区域。
     */
    public static UploadManager newUploadManager() {
        String backend = System.getProperty("show.backend");
        if (backend == null) {
            return new UploadManager();
        }
        // The backend's host serves as every zone address, and its port as the upload port. The
        // maximum threshold keeps each file under the size at which the SDK would switch to
        // chunked upload.
        URI uri = URI.create(backend);
        String host = uri.getHost();
        return new UploadManager(new Configuration.Builder().zone(new Zone(host, host, host, host))
                .upPort(uri.getPort()).putThreshhold(Integer.MAX_VALUE).build());
    }

    public interface UploadCallback {
        void onSuccess(UploadResult result);

        void onFailure();
    }

}
