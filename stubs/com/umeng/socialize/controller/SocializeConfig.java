// Stand-in for the Umeng social SDK's com.umeng.socialize.controller.SocializeConfig (not served); written from the app's callers.
package com.umeng.socialize.controller;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

/** Keeps the sign-in handlers by the request code their results come back with. */
public class SocializeConfig {
    private static final Map<Integer, UMSsoHandler> handlers = new HashMap<Integer, UMSsoHandler>();

    public static void register(UMSsoHandler handler) {
        synchronized (handlers) {
            handlers.put(handler.getRequestCode(), handler);
        }
    }

    public void setSsoHandler(UMSsoHandler handler) {
        register(handler);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        synchronized (handlers) {
            return handlers.get(requestCode);
        }
    }

    /** The stand-in shows no toasts of its own, so there is none to close. */
    public void closeToast() {
    }
}
