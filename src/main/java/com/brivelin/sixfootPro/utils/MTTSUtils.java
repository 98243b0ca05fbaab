/*
 * Lazily created single instance that starts a text-to-speech service with the caller's intent. It
 * does this only when the "tts_speech" preference is true, and it treats a preference that was
 * never set as true.
 */
package com.brivelin.sixfootPro.utils;

import android.content.Context;
import android.content.Intent;

import com.brivelin.sixfoot.lib.utils.EasySharePreference;

public class MTTSUtils {
    private static MTTSUtils ourInstance;

    public static MTTSUtils getInstance() {
        if (ourInstance == null) {
            ourInstance = new MTTSUtils();
        }
        return ourInstance;
    }

    private MTTSUtils() {

    }

    public void prepareTTS(Context context, Intent intent) {
        if (isNeedTTSSpeech(context)) {
            context.startService(intent);
        }
    }

    private boolean isNeedTTSSpeech(Context context) {
        return EasySharePreference.getPrefInstance(context)
                .getBoolean("tts_speech", true);
    }
}
