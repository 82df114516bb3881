/*
 * Upload credential for Qiniu: the token and the target bucket name.
 */
package cc.xwg.show.bean;

/**
 * 七牛上传凭证
 */
public class TokenBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String token;
    private String bucket;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }
}
