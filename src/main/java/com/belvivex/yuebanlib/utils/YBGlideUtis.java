package com.belvivex.yuebanlib.utils;

import android.widget.ImageView;

import com.belvivex.circlelib.utils.CirclePixelUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Image loading of the yueban screens: a picture cropped to fill its view, with rounded corners.
 */
public class YBGlideUtis {

    /**
     * Loads url into imageView, corners rounded by radiusDp dp.
     */
    public static void loadRoundedCornersImage(String url, ImageView imageView, int radiusDp) {
        Glide.with(imageView)
                .load(url)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, CirclePixelUtil.dp2px(radiusDp))))
                .into(imageView);
    }
}
