/* Stand-in for Umeng share (com.umeng.socialize, both SDK generations; not served): replaces the
 * share/login SDK. No platform app is installed here: a share or login to a platform answers
 * "not installed" through the callback (asynchronously, on the main looper); the system share
 * sheet (SHARE_MEDIA.MORE) is handed on to the app's own UMMoreHandler. */
package com.umeng.socialize.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** File helpers (name as its callers use it). */
public class h {
    /** The shareable URI of a local file. */
    public static Uri b(Context context, String path) {
        return Uri.fromFile(new File(path));
    }
}
