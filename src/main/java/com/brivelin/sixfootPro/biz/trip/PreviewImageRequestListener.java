/*
 * Watches Glide's load of a footprint preview image and hides the fragment's progress bar once
 * loading ends; on success it also switches the preview to fit-center scaling.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class PreviewImageRequestListener implements RequestListener<Drawable> {
    final FootprintGuideFragment fragment;

    PreviewImageRequestListener(FootprintGuideFragment footprintGuideFragment) {
        this.fragment = footprintGuideFragment;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        if (this.fragment.progressBar != null) {
            this.fragment.progressBar.setVisibility(View.GONE);
        }
        // Returning false lets Glide handle the failure as usual, such as applying any error
        // placeholder to the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return handleResourceReady(drawable, model, target, dataSource, isFirstResource);
    }

    public boolean handleResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // A null progressBar means the fragment's views are gone, so neither the bar nor the
        // preview is touched.
        if (this.fragment.progressBar == null) {
            return false;
        }
        this.fragment.progressBar.setVisibility(View.GONE);
        this.fragment.ivPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Returning false lets Glide still place the drawable into the target itself.
        return false;
    }
}
