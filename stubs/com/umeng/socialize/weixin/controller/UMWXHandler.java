/* Stand-in for Umeng share (com.umeng.socialize, both SDK generations; not served): replaces the
 * share/login SDK. No platform app is installed here: a share or login to a platform answers
 * "not installed" through the callback (asynchronously, on the main looper); the system share
 * sheet (SHARE_MEDIA.MORE) is handed on to the app's own UMMoreHandler. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Older SDK generation: adds WeChat (friends, or Moments) to the share board. */
public class UMWXHandler {
    private boolean toCircle;

    public UMWXHandler(Context context, String appId) {}

    public void setToCircle(boolean toCircle) { this.toCircle = toCircle; }

    public void addToSocialSDK() {
        com.umeng.socialize.controller.SocializeConfig.addPlatform(toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
    }
}
