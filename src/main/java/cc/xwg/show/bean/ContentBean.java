/*
 * Describes one post being published: type, visibility, text, coordinates, linked child, a media
 * list and a unique id. Its two methods render the attached media as JSON string arrays, one of
 * raw hash tokens and one of URLs built from those tokens for display. Both walk medias in list
 * order and give [] when it is null or empty.
 */
package cc.xwg.show.bean;

import cc.xwg.show.util.UploadTokenManager;

import java.io.Serializable;
import java.util.List;

public class ContentBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String type;// 内容类型
    public String allow;// 可见权限
    public String content;// 发布内容
    public String geoX;// 发布位置
    public String geoY;
    public String id;
    public String ktid;// 关联孩子ID
    public List<MediaData> medias;
    public String mediatime;
    public String uuid;// 唯一标识

    /**
     * 生成medias hash值的JSON数组字符串
     */
    public String getMediaJsonStr() {
        // Example: two medias with tokens h1 and h2 give ["h1","h2"]; a comma goes only between
        // items, and tokens are wrapped in quotes without escaping.
        StringBuffer mediasJsonBuffer = new StringBuffer();
        mediasJsonBuffer.append("[");
        if(medias != null){
            for (int i = 0; i < medias.size(); i++) {
                MediaData mediaData = medias.get(i);
                mediasJsonBuffer.append("\"" + mediaData.qiniuHashToken + "\"");
                if (i != medias.size() - 1) {
                    mediasJsonBuffer.append(",");
                }
            }
        }
        mediasJsonBuffer.append("]");
        return mediasJsonBuffer.toString();
    }

    /**
     * 生成medias url字符串的网络地址
     */
    public String getMediaJsonStrUrlShow() {
        StringBuffer mediasJsonBuffer = new StringBuffer();
        mediasJsonBuffer.append("[");
        if(medias != null){
            for (int i = 0; i < medias.size(); i++) {
                MediaData mediaData = medias.get(i);
                // Same loop as getMediaJsonStr, but each token first goes through
                // UploadTokenManager.getCdnUrl, so the array holds whatever strings that call
                // returns.
                mediasJsonBuffer.append("\"" + UploadTokenManager.getCdnUrl(mediaData.qiniuHashToken) + "\"");
                if (i != medias.size() - 1) {
                    mediasJsonBuffer.append(",");
                }
            }
        }
        mediasJsonBuffer.append("]");
        return mediasJsonBuffer.toString();
    }

}
