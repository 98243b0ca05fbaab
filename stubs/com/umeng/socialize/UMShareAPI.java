/* Stand-in for Umeng share (com.umeng.socialize, both SDK generations; not served): replaces the
 * share/login SDK. No platform app is installed here: a share or login to a platform answers
 * "not installed" through the callback (asynchronously, on the main looper); the system share
 * sheet (SHARE_MEDIA.MORE) is handed on to the app's own UMMoreHandler. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.DeviceConfigInternal;

import java.util.Collections;

public class UMShareAPI {
    /** Error code of a login to a platform whose app is not installed. */
    public static final int ERROR_NOT_INSTALLED = 2008;
    private static UMShareAPI instance;

    private UMShareAPI() {}

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        if (DeviceConfigInternal.context == null && context != null) DeviceConfigInternal.context = context.getApplicationContext();
        return instance;
    }

    /** No platform activity ever starts, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /** No authorisation is ever stored, so deleting one always completes. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) return;
        listener.onStart(platform);
        ShareCallbacks.post(() -> listener.onComplete(platform, 1, Collections.emptyMap()));
    }

    /** Login with a platform account: its app is not installed. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) return;
        listener.onStart(platform);
        ShareCallbacks.post(() -> listener.onError(platform, ERROR_NOT_INSTALLED, ShareCallbacks.notInstalled(platform)));
    }
}
