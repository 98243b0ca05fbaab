package com.brivelin.sixfoot.lib.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.annotation.GlideExtension;
import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * GlideApp's miniThumb(width, height) option: a thumbnail that fits into width x height pixels.
 */
@GlideExtension
public final class MiniThumbExtension {

    private MiniThumbExtension() {
    }

    @NonNull
    @GlideOption
    public static BaseRequestOptions<?> miniThumb(BaseRequestOptions<?> options, int width, int height) {
        return options.fitCenter().override(width, height);
    }
}
