/* Stand-in for Umeng share (com.umeng.socialize, both SDK generations; not served): replaces the
 * share/login SDK. No platform app is installed here: a share or login to a platform answers
 * "not installed" through the callback (asynchronously, on the main looper); the system share
 * sheet (SHARE_MEDIA.MORE) is handed on to the app's own UMMoreHandler. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.UMImage;

/** Older SDK generation: content for one WeChat target. */
public abstract class BaseShareContent {
    private final UMImage image;
    private String shareContent;
    private String targetUrl;

    protected BaseShareContent() { this(null); }

    protected BaseShareContent(UMImage image) { this.image = image; }

    public void setShareContent(String text) { shareContent = text; }

    public void setTargetUrl(String url) { targetUrl = url; }

    public String getShareContent() { return shareContent; }

    public String getTargetUrl() { return targetUrl; }

    public UMImage getShareImage() { return image; }
}
