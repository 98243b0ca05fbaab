/*
 * Finishes an asynchronous corner-mark image load for XmNativeMaterial.bindCoverImage. On success
 * the loaded drawable replaces the view's image; on any exception the view falls back to the label
 * resource passed in as placeHoleRes.
 */
package com.dallara.shadow.branch.source.xm;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dallara.shadow.base.IImageLoader;

public class XmNativeImageCallback implements IImageLoader.Callback {

    public final ImageView imageView;
    public final XmNativeMaterial material;
    public final int placeHoleRes;

    public XmNativeImageCallback(XmNativeMaterial material, ImageView imageView, int placeHoleRes) {
        this.material = material;
        this.imageView = imageView;
        this.placeHoleRes = placeHoleRes;
    }

    @Override
    public void onResourceReady(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    @Override
    public void onException(Exception e) {
        imageView.setImageResource(placeHoleRes);
    }
}
