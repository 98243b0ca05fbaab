/*
 * Stand-in for the Qiniu short-video SDK (PLDroidShortVideo, com.qiniu.pili.droid.shortvideo; a vendor library that
 * can't be had here), as far as the project's own SDK pieces (transcoder/audio AudioMixer, AudioFileMixer, AudioSource)
 * call it.
 * Whether audio mixing is available: it needs the SDK's native mixer, which is absent, so it is not.
 */
package com.qiniu.pili.droid.shortvideo.b;

public class MixConfig {
    private static final MixConfig INSTANCE = new MixConfig();

    public static MixConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return false;
    }
}
