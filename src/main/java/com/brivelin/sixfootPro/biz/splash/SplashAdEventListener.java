/*
 * Forwards splash ad SDK events to SplashActivity. Closing or an error moves on with an empty ad
 * link, and showing sets adShown so the timeout stands down. Load, click and tick events are
 * ignored.
 */
package com.brivelin.sixfootPro.biz.splash;

import com.touchxd.fusionsdk.ads.splash.SplashAd;
import com.touchxd.fusionsdk.ads.splash.SplashAdListener;

class SplashAdEventListener implements SplashAdListener{
    final SplashActivity splashActivity;

    SplashAdEventListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }
    @Override
    public void onSplashAdLoad(SplashAd splashAd) {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
        splashActivity.launchNextScreen("");
    }

    @Override
    public void onADTick(long l) {
    }

    @Override
    public void onError(int i, int i1, String s) {
        splashActivity.launchNextScreen("");
    }

    @Override
    public void onAdShow() {
        splashActivity.adShown = true;
    }
}
