package com.brivelin.sixfootPro.utils;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cndroid.pickimagelib.PickupImageDisplay;

/**
 * Shows picked images with Glide. The camera tile and the selection-limit tip do nothing.
 */
public class ImageLoader extends PickupImageDisplay {
    @Override
    public void displayImage(final ImageView view, String url) {
        int screenWidth = view.getContext().getResources().getDisplayMetrics().widthPixels;
        int dimension = view.getId();
        Glide.with(view.getContext()).load(Uri.parse("file://" + url)).diskCacheStrategy(DiskCacheStrategy.NONE).into(view);
    }

    @Override
    public void displayCameraImage(ImageView view) {

    }

    @Override
    public void showTipsForLimitSelect(int count) {

    }
}
