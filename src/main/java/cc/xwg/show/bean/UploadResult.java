/*
 * Upload reply values: width, height, hash, bucket name and size.
 */
package cc.xwg.show.bean;

public class UploadResult {
    public int w;
    public int h;
    public String hash;
    public String bucket;
    public int size;
}
