/*
 * Hands PictureSelector's image loading to GlideUtils, so thumbnails, folder covers and previews
 * in the picker load the same way as the app's other images. All four methods make the same call
 * with the picker's context, address and target view.
 */
package com.belvivex.circlelib.utils;

import android.content.Context;
import android.widget.ImageView;

import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The image loader PictureSelector 2.7 requires (its forResult refuses to open without one): every
 * picture of the picker goes through the app's GlideUtils.
 */
public class CircleGlideEngine implements ImageEngine {

    /**
     * The context comes from the picker and is passed on unchanged.
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        GlideUtils.loadImage(context, url, imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // Only the plain image view gets the picture here, the same as the three-argument
        // overload.
        GlideUtils.loadImage(context, url, imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        GlideUtils.loadImage(context, url, imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        GlideUtils.loadImage(context, url, imageView);
    }
}
