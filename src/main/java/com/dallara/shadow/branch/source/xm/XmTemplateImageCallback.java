/*
 * Finishes the corner-mark image load started by XmTemplateMaterial.bindCoverImage. A loaded
 * drawable replaces the view's image, and any exception shows the fixed adv_label drawable, the
 * only label that bindCoverImage uses.
 */
package com.dallara.shadow.branch.source.xm;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dallara.mediation.R;
import com.dallara.shadow.base.IImageLoader;

public class XmTemplateImageCallback implements IImageLoader.Callback {

    public final ImageView imageView;
    public final XmTemplateMaterial material;

    public XmTemplateImageCallback(XmTemplateMaterial material, ImageView imageView) {
        this.imageView = imageView;
        this.material = material;
    }

    @Override
    public void onResourceReady(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    @Override
    public void onException(Exception e) {
        imageView.setImageResource(R.drawable.adv_label);
    }
}
