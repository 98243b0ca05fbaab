/*
 * Shares content through Android's system chooser for the MORE target by building an ACTION_SEND
 * intent that carries an image stream or plain text, plus subject and text. The activity saved by
 * a(Context, ...) launches the chooser, and l() clears it, so a share after l() opens nothing.
 */
package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.f;
import com.umeng.socialize.utils.h;
import com.umeng.socialize.utils.j;

public class UMMoreHandler extends UMSSOHandler {

    private Activity activity;

    @Override
    public void a(Context context, PlatformConfig.Platform platformConf) {
        super.a(context, platformConf);
        // A context that is not an Activity makes this cast throw ClassCastException.
        activity = ((Activity) context);

    }

    @Override
    public String c() {
        return b;
    }

    @Override
    public boolean a(ShareContent shareContent, UMShareListener shareListener) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        if (shareContent.mMedia != null && (shareContent.mMedia instanceof UMImage)) {
            intent.setType("image/*");
            UMImage umImage = (UMImage) (shareContent.mMedia);
            if (umImage.k().getPath() != null) {
                intent.putExtra(Intent.EXTRA_STREAM, h.b(m(), umImage.k().getPath()));
            }

        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, shareContent.subject);
        intent.putExtra(Intent.EXTRA_TEXT, shareContent.mText);
        Intent chooser = Intent.createChooser(intent, Config.MORE_TITLE);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // With a null or finishing activity no chooser appears, yet onResult is still called.
            if (activity != null && !activity.isFinishing()) {
                activity.startActivity(chooser);
            }
            shareListener.onResult(SHARE_MEDIA.MORE);

        } catch (Exception e) {
            // A failure to start the chooser is logged and sent to onError instead of onResult.
            f.a(j.g.b, e);
            shareListener.onError(SHARE_MEDIA.MORE, e);
        }
        // True is returned whether or not the chooser started.
        return true;

    }

    @Override
    public void l() {
        super.l();
        // Clearing the reference after the inherited l() stops this handler from holding the
        // activity.
        activity = null;
    }
}
