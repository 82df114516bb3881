/*
 * One downloadable H5 file: its path relative to the app folder, the download URL and the version
 * string v.
 */
package cc.xwg.show.bean;

/**
 * 要下载的 H5 文件（相对路径、地址、版本）
 */
public class UpdateFileInfo {

    private String fileName;
    private String url;
    /**
     * Kept as a string, so any version comparison must parse or compare it as text.
     */
    private String v;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }
}
