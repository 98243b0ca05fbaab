/* Stand-in for Umeng share (com.umeng.socialize, both SDK generations; not served): replaces the
 * share/login SDK. No platform app is installed here: a share or login to a platform answers
 * "not installed" through the callback (asynchronously, on the main looper); the system share
 * sheet (SHARE_MEDIA.MORE) is handed on to the app's own UMMoreHandler. */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.BaseShareContent;

/** Older SDK generation: holds the share content and opens the board of the platforms added. */
public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    private String text;
    private UMImage image;

    UMSocialService() {}

    public SocializeConfig getConfig() { return config; }

    public void setShareContent(String text) { this.text = text; }

    public void setShareMedia(UMImage image) { this.image = image; }

    /** Platform-specific content goes to that platform's app, which is not installed. */
    public void setShareMedia(BaseShareContent content) {}

    public void openShare(Activity activity, boolean forceLogin) {
        ShareAction action = new ShareAction(activity).withText(text);
        if (image != null) action.withMedia(image);
        action.setDisplayList(SocializeConfig.platforms()).open();
    }
}
