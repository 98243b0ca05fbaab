/* Stand-in for Umeng share (com.umeng.socialize, both SDK generations; not served): replaces the
 * share/login SDK. No platform app is installed here: a share or login to a platform answers
 * "not installed" through the callback (asynchronously, on the main looper); the system share
 * sheet (SHARE_MEDIA.MORE) is handed on to the app's own UMMoreHandler. */
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;

import java.util.HashMap;
import java.util.Map;

/** Older SDK generation: one share service per descriptor. */
public class UMServiceFactory {
    private static final Map<String, UMSocialService> SERVICES = new HashMap<>();

    public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new UMSocialService();
            SERVICES.put(descriptor, service);
        }
        return service;
    }
}
