package com.bytedance.sdk.openadsdk.appinfo;

import android.support.annotation.MainThread;

/**
 * Errors happened
 */
public interface ErrorCallback {

    /**
     * @param code onError code
     * @param msg  onError message
     */
    @MainThread
    void onError(int code, String msg);
}
