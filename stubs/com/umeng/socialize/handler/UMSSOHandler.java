/* Stand-in for Umeng share (com.umeng.socialize, both SDK generations; not served): replaces the
 * share/login SDK. No platform app is installed here: a share or login to a platform answers
 * "not installed" through the callback (asynchronously, on the main looper); the system share
 * sheet (SHARE_MEDIA.MORE) is handed on to the app's own UMMoreHandler. */
package com.umeng.socialize.handler;

import android.content.Context;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;

/** Base of a platform handler (member names as the app's handler uses them). */
public abstract class UMSSOHandler {
    /** The platform's name. */
    protected String b;
    private Context context;
    private PlatformConfig.Platform platform;

    /** Binds the handler to a context and its platform. */
    public void a(Context context, PlatformConfig.Platform platform) {
        this.context = context;
        this.platform = platform;
        if (platform != null && platform.getName() != null) b = platform.getName().name();
    }

    /** The platform's name. */
    public String c() { return b; }

    /** Shares the content; true when the handler took it on. */
    public abstract boolean a(ShareContent content, UMShareListener listener);

    /** The context the handler is bound to. */
    public Context m() { return context; }

    /** Releases the handler. */
    public void l() {
        context = null;
        platform = null;
    }
}
