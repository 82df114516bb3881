// Stand-in for the Umeng social SDK's com.umeng.socialize.bean.RequestType (not served); written from the app's callers.
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}
