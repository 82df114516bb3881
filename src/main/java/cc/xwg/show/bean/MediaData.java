/*
 * Describes one picture or video chosen for a post: its source path or URL, capture time, folder,
 * size, duration, and the upload name and hash token set for upload. Two items are equal when
 * their original paths match. getTimeFormatStr passes a given current time and the capture time to
 * DateUtils.formatAgeBetween, falling back to fixed text on any error.
 */
package cc.xwg.show.bean;

import android.annotation.SuppressLint;

import cc.xwg.show.util.DateUtils;
import cc.xwg.show.util.Logger;

import java.io.Serializable;

public class MediaData implements Serializable {

    private static final long serialVersionUID = 375723521649040106L;
    public final static int TYPE_UNKNOW = 0;
    public final static int TYPE_IMG = 1;
    public final static int TYPE_VIDEO = 2;
    private String originalDataPath;// 数据原路径(文件)/网络URL
    private Long dateTaken;// 拍摄日期时间戳
    private Integer folderId;// 数据文件夹ID
    private Integer size;// 尺寸
    /**
     * dataType takes one of the TYPE_ constants; new objects default to TYPE_IMG until set
     * otherwise.
     */
    public int dataType = TYPE_IMG; // 数据类型 :image/video/UNKNOW
    public String from = "1"; // 数据来源
    private String time;// 时长
    private String uploadName;// 上传到七牛文件名
    public String qiniuHashToken;// 上传到七牛Hash值
    private String hot;// 热

    public Integer getFolderId() {
        return folderId;
    }

    public void setFolderId(Integer folderId) {
        this.folderId = folderId;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(Long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public String getOriginalDataPath() {
        return originalDataPath;
    }

    public void setOriginalDataPath(String originalDataPath) {
        this.originalDataPath = originalDataPath;
    }

    public String getPublishShowPath() {
        return getOriginalDataPath();
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUploadName() {
        return uploadName;
    }

    public void setUploadName(String uploadName) {
        this.uploadName = uploadName;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    @SuppressLint("SimpleDateFormat")
    public String getTimeFormatStr(long curTime) {
        String timeStr;
        try {
            // getDateTaken() returns a boxed Long, so an unset capture time throws
            // NullPointerException on unboxing; that and any error from DateUtils land in the
            // catch, which logs it and returns the fixed unknown-date text.
            timeStr = DateUtils.formatAgeBetween(curTime, getDateTaken().longValue());
        } catch (Exception e) {
            Logger.error(e.getMessage());
            timeStr = "未知日期";
        }
        return timeStr;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof MediaData) {
            // Only originalDataPath decides equality, so items with the same path but a different
            // size or hash token compare equal; List.contains and remove rely on this.
            return ((MediaData) o).getOriginalDataPath().equals(
                    this.getOriginalDataPath());
        } else {
            return false;
        }
    }
}
