/*
 * Sends content through the UMeng share SDK, either an image file or a web link with a title, a
 * description and a thumbnail. doShare with five or six arguments fills in a default image URL,
 * title and description, then opens a selection board limited to five platforms; the
 * seven-argument doShare, reached by the per-platform wrappers, shares straight to one platform.
 * Each outcome is shown as a toast unless a ShareCallBack is given, in which case the callback
 * gets it instead.
 */
package com.brivelin.sixfoot.lib.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.brivelin.sixfoot.lib.R;
import com.brivelin.sixfoot.lib.net.SixfootRetrofit;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareUtils {

    public static void doShareImage(Activity activity, File imageFile, SHARE_MEDIA media) {

        // The file goes to the one platform passed in, through share() rather than a selection
        // board.
        UMImage image = new UMImage(activity, imageFile);

        new ShareAction(activity)
                .withMedia(image)
                .setPlatform(media)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // The toast texts mean share succeeded, share failed and share cancelled.
                        ToastGlobal.showToast("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Log.d("TAG", "============" + throwable.getMessage());
                        ToastGlobal.showToast("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastGlobal.showToast("取消分享");
                    }
                })
                .share();
    }



    public static void doShare(Activity activity, String imageUrl, String title, String desc, String url) {
        // A null callback turns every outcome into a toast.
        doShare(activity, imageUrl, title, desc, url, null);
    }


    public static void doShare(Activity activity, String imageUrl, String title, String desc, String url, final ShareCallBack callBack) {

        if (TextUtils.isEmpty(imageUrl)) {
            // An empty or null imageUrl falls back to a logo path appended to
            // SixfootRetrofit.domains, so the card always has an image.
            imageUrl = SixfootRetrofit.domains + "static/mobile/img/share/sixfoot_logo_60.png";
        }

        if (TextUtils.isEmpty(title)) {
            title = "六只脚分享";
        }

        UMImage image = new UMImage(activity, imageUrl);
        // A bundled drawable is set as the thumbnail of the remote image.
        image.setThumb(new UMImage(activity, R.drawable.sixfoot_lib_umeng_share_default_picture));

        if (TextUtils.isEmpty(desc)) {
            // The title is non-empty by this point, so desc is too, and the withSubject test below
            // always takes desc.
            desc = title;
        }

        // The image is attached both on its own and inside the web card; open() shows a board with
        // the display list below instead of sharing at once.
        new ShareAction(activity)
                .withText(title)
                .withMedia(image)
                .withMedia(new UMWeb(url, title, desc, image))
                .withSubject(TextUtils.isEmpty(desc) ? title : desc)
                .setDisplayList(SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.WEIXIN_FAVORITE,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // A supplied callback replaces the toast rather than adding to it.
                        if (callBack == null) {
                            ToastGlobal.showToast("分享成功");
                        } else {
                            callBack.onShareSuccess();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        Log.d("TAG", "============" + throwable.getMessage());

                        if (callBack == null) {
                            ToastGlobal.showToast("分享失败");
                        } else {
                            callBack.onShareFailed();
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                        if (callBack == null) {
                            ToastGlobal.showToast("取消分享");
                        } else {
                            callBack.onShareCancel();
                        }
                    }
                })
                .open();
    }


    public static void doShareWechat(Activity activity, String imageUrl, String title, String desc, String url, final ShareCallBack back) {

        ShareUtils.doShare(activity, SHARE_MEDIA.WEIXIN, imageUrl, title, desc, url, back);
    }

    public static void doShareWechatCircle(Activity activity, String imageUrl, String title, String desc, String url, final ShareCallBack back) {

        ShareUtils.doShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, imageUrl, title, desc, url, back);
    }
    public static void doShareWechatFavourite(Activity activity, String imageUrl, String title, String desc, String url, final ShareCallBack back) {

        ShareUtils.doShare(activity, SHARE_MEDIA.WEIXIN_FAVORITE, imageUrl, title, desc, url, back);
    }

    /**
     * Weibo goes out as SHARE_MEDIA.SINA.
     */
    public static void doShareWeibo(Activity activity, String imageUrl, String title, String desc, String url, final ShareCallBack back) {

        ShareUtils.doShare(activity, SHARE_MEDIA.SINA, imageUrl, title, desc, url, back);
    }

    public static void doShareQQ(Activity activity, String imageUrl, String title, String desc, String url, final ShareCallBack back) {

        ShareUtils.doShare(activity, SHARE_MEDIA.QQ, imageUrl, title, desc, url, back);
    }

    public static void doShareQzone(Activity activity, String imageUrl, String title, String desc, String url, final ShareCallBack back) {

        ShareUtils.doShare(activity, SHARE_MEDIA.QZONE, imageUrl, title, desc, url, back);
    }


    /**
     * Unlike the six-argument doShare, desc is not replaced here, so an empty desc reaches UMWeb
     * unchanged while the subject falls back to title; only the web card is attached and errors
     * are not logged.
     */
    public static void doShare(Activity activity, SHARE_MEDIA media, String imageUrl, String title, String desc, String url, final ShareCallBack callBack) {

        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = SixfootRetrofit.domains + "static/mobile/img/share/sixfoot_logo_60.png";
        }

        if (TextUtils.isEmpty(title)) {
            title = "六只脚分享";
        }

        UMImage image = new UMImage(activity, imageUrl);
        image.setThumb(new UMImage(activity, R.drawable.sixfoot_lib_umeng_share_default_picture));

        new ShareAction(activity)
                .setPlatform(media)
                .withMedia(new UMWeb(url, title, desc, image))
                .withText(title)
                .withSubject(TextUtils.isEmpty(desc) ? title : desc)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        if (callBack == null) {
                            ToastGlobal.showToast("分享成功");
                        } else {
                            callBack.onShareSuccess();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        if (callBack == null) {
                            ToastGlobal.showToast("分享失败");
                        } else {
                            callBack.onShareFailed();
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                        if (callBack == null) {
                            ToastGlobal.showToast("取消分享");
                        } else {
                            callBack.onShareCancel();
                        }
                    }
                })
                .share();
    }


    /**
     * A share produces at most one of these three calls, and it takes the place of the default
     * toast.
     */
    public interface ShareCallBack {
        void onShareSuccess();

        void onShareFailed();

        void onShareCancel();
    }
}
