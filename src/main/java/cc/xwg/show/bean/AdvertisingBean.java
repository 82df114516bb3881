/*
 * Public-field holder for an advertisement: a status code plus advurl, advimg, advclickurl and
 * advid strings.
 */
package cc.xwg.show.bean;

public class AdvertisingBean {


    public int status;
    public String advurl;
    public String advimg;
    public String advclickurl;
    public String advid;

}
