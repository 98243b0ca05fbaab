/*
 * Sits between an ad and an optional AdEventListener, passing each of the five events on when a
 * listener is set and dropping it otherwise. Show and click events also go to AdStatsReporter for
 * the wrapped AdMaterialImpl. A show is reported only the first time on this instance, and a click
 * is reported every time.
 */
package com.dallara.shadow.mediation.source;

import com.dallara.shadow.mediation.api.AdEventListener;
import com.dallara.shadow.mediation.stats.AdStatsReporter;

public class AdEventForwarder implements AdEventListener {
    public AdEventListener listener;
    public boolean shown = false;
    public AdMaterialImpl ad;

    public AdEventForwarder(AdMaterialImpl ad) {
        this.ad = ad;
    }

    @Override
    public void onAdError() {
        if (this.listener != null) {
            this.listener.onAdError();
        }
    }

    @Override
    public void onAdShow() {
        // The shown flag keeps repeated onAdShow calls from reporting more than once.
        if (!this.shown) {
            this.shown = true;
            AdStatsReporter.reportShow(this.ad);
        }
        if (this.listener != null) {
            this.listener.onAdShow();
        }
    }

    @Override
    public void onAdClick() {
        AdStatsReporter.reportClick(this.ad);
        if (this.listener != null) {
            this.listener.onAdClick();
        }
    }

    @Override
    public void onAdClose() {
        if (this.listener != null) {
            this.listener.onAdClose();
        }
    }

    @Override
    public void onAdLoad() {
        if (this.listener != null) {
            this.listener.onAdLoad();
        }
    }

    public void setListener(AdEventListener s) {
        this.listener = s;
    }
}
