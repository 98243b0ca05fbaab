/* Stand-in for Umeng share (com.umeng.socialize, both SDK generations; not served): replaces the
 * share/login SDK. No platform app is installed here: a share or login to a platform answers
 * "not installed" through the callback (asynchronously, on the main looper); the system share
 * sheet (SHARE_MEDIA.MORE) is handed on to the app's own UMMoreHandler. */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, Platform> PLATFORMS = new EnumMap<>(SHARE_MEDIA.class);

    public static synchronized Platform getPlatform(SHARE_MEDIA media) {
        Platform platform = PLATFORMS.get(media);
        if (platform == null) {
            platform = new Platform(media);
            PLATFORMS.put(media, platform);
        }
        return platform;
    }

    public static class Platform {
        private final SHARE_MEDIA name;

        public Platform(SHARE_MEDIA name) { this.name = name; }

        public SHARE_MEDIA getName() { return name; }
    }
}
