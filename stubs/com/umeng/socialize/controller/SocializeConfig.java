/* Stand-in for Umeng share (com.umeng.socialize, both SDK generations; not served): replaces the
 * share/login SDK. No platform app is installed here: a share or login to a platform answers
 * "not installed" through the callback (asynchronously, on the main looper); the system share
 * sheet (SHARE_MEDIA.MORE) is handed on to the app's own UMMoreHandler. */
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Older SDK generation: the platforms the share board lists. */
public class SocializeConfig {
    private static final List<SHARE_MEDIA> PLATFORMS = new ArrayList<>();

    public void removePlatform(SHARE_MEDIA... platforms) {
        synchronized (PLATFORMS) {
            PLATFORMS.removeAll(Arrays.asList(platforms));
        }
    }

    public static void addPlatform(SHARE_MEDIA platform) {
        synchronized (PLATFORMS) {
            if (!PLATFORMS.contains(platform)) PLATFORMS.add(platform);
        }
    }

    static SHARE_MEDIA[] platforms() {
        synchronized (PLATFORMS) {
            return PLATFORMS.toArray(new SHARE_MEDIA[0]);
        }
    }
}
