/*
 * Result of an H5 app check, also stored locally as the h5-apps.wvc index. Besides status, it
 * carries the lists of files to update and to remove, plus the download info for the Mall and
 * Nearby apps.
 */
package cc.xwg.show.bean;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * H5 应用检查结果，也是本地 h5-apps.wvc 的格式
 */
public class CheckH5AppBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private List<String> update;
    private List<String> remove;
    private Apps apps;

    /**
     * status is the field inherited from BaseBean.
     */
    public int getStatus() {
        return status;
    }

    public List<String> getUpdate() {
        return update;
    }

    public List<String> getRemove() {
        return remove;
    }

    public Apps getApps() {
        return apps;
    }

    public static class Apps {
        /**
         * Gson maps the capitalised JSON keys "Mall" and "Nearby" onto these lowercase fields.
         */
        @SerializedName("Mall")
        private UpdateFileInfo mall;
        @SerializedName("Nearby")
        private UpdateFileInfo nearby;

        public UpdateFileInfo getMall() {
            return mall;
        }

        public UpdateFileInfo getNearby() {
            return nearby;
        }
    }
}
