package cc.xwg.show.util;

import android.content.Context;
import android.text.TextUtils;

import cc.xwg.show.bean.CheckH5AppBean;

import java.io.File;

public class H5UrlProvider {

    public static final String HOT_URL_KEY = "html_url_hot";
    public static final String NEARBY_URL_KEY = "html_url_neary";

    private static H5UrlProvider helper;

    private H5UrlProvider() {
    }

    public static H5UrlProvider getInstance() {
        if (helper == null) {
            helper = new H5UrlProvider();
        }
        return helper;
    }

    public String getNearbyUrl(Context context) {
        PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
        String url = prefsHelper.getString(NEARBY_URL_KEY);
        // A stored path is appended to the wvapp folder as given. Otherwise the default is
        // /Nearby/<v>/index.html, so version 3 gives .../Nearby/3/index.html.
        if (TextUtils.isEmpty(url)) {
            return "file:///" + new FileCache(context).getWvAppPath() + "/Nearby/" + getNearbyAppVersion(context)
                    + "/index.html";
        } else {
            return "file:///" + new FileCache(context).getWvAppPath() + url;
        }
    }

    public String getHotUrl(Context context) {
        PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
        String url = prefsHelper.getString(HOT_URL_KEY);
        if (TextUtils.isEmpty(url)) {
            return "file:///" + new FileCache(context).getWvAppPath() + "/Mall/" + getMallAppVersion(context)
                    + "/index.html";
        } else {
            return "file:///" + new FileCache(context).getWvAppPath() + url;
        }
    }

    private String getMallAppVersion(Context context) {
        String path = new FileCache(context).getWvAppPath();
        // Parses the whole h5-apps.wvc JSON on each call into CheckH5AppBean and returns the Mall
        // entry's v field.
        String str = AppUtils.readFileAsString(new File(path, "h5-apps.wvc"));
        com.google.gson.Gson gson = new com.google.gson.Gson();
        CheckH5AppBean h5AppBean = gson.fromJson(str, CheckH5AppBean.class);
        return h5AppBean.getApps().getMall().getV();
    }

    private String getNearbyAppVersion(Context context) {
        String path = new FileCache(context).getWvAppPath();
        String str = AppUtils.readFileAsString(new File(path, "h5-apps.wvc"));
        com.google.gson.Gson gson = new com.google.gson.Gson();
        CheckH5AppBean h5AppBean = gson.fromJson(str, CheckH5AppBean.class);
        return h5AppBean.getApps().getNearby().getV();
    }
}
