// Stand-in for the Umeng social SDK's com.umeng.socialize.exception.SocializeException (not served); written from the app's callers.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
    public SocializeException(String message) {
        super(message);
    }
}
