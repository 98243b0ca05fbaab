package com.brivelin.sixfoot.views;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * The indicator PullRefreshLayout shows above its content: it is told how far the content is
 * pulled (each move of the content is a pull of that many pixels), how far the refresh has got,
 * and it spins (Animatable) while refreshing.
 */
public abstract class RefreshDrawable extends Drawable implements Drawable.Callback, Animatable {

    private final Context context;
    private final PullRefreshLayout refreshLayout;

    public RefreshDrawable(Context context, PullRefreshLayout layout) {
        this.context = context;
        this.refreshLayout = layout;
    }

    public Context getContext() {
        return context;
    }

    public PullRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public abstract void setPercent(float percent);

    public abstract void setColorSchemeColors(int[] colors);

    public abstract void onPull(int amountPulled);

    public void offsetTopAndBottom(int offset) {
        onPull(offset);
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(this, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(this, what);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
