/*
 * Forwards splash interaction events to the splash callback. Click, skip and time-over are passed
 * on only while the adapter has not been cancelled and a callback exists. Show events are not
 * forwarded.
 */
package com.dallara.shadow.branch.source.xm;

import android.view.View;

import com.dallara.fs.SplashAd;

/**
 * @des: 开屏广告交互事件监听
 */
public class SplashCloseListener implements SplashAd.InteractionListener {

    public final SplashLoadCallback owner;

    public SplashCloseListener(SplashLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClicked(View view) {
        // After cancel, clicks are dropped even though the ad view may still be on screen.
        if (SplashAdapter.isCancelled(owner.loader)) {
            return;
        }
        if (null != owner.listener) {
            owner.listener.onAdClicked();
        }
    }

    @Override
    public void onAdShow(View view) {
        // not impl;
    }

    @Override
    public void onAdSkip() {
        // Skip is suppressed after cancel, like click.
        if (SplashAdapter.isCancelled(owner.loader)) {
            return;
        }
        if (null != owner.listener) {
            owner.listener.onAdSkip();
        }
    }

    @Override
    public void onAdTimeOver() {
        // Time-over is suppressed after cancel as well.
        if (SplashAdapter.isCancelled(owner.loader)) {
            return;
        }
        if (null != owner.listener) {
            owner.listener.onAdTimeOver();
        }
    }

}
