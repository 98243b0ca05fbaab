/*
 * Wraps a single NativeUnifiedADData so a banner request can hand it on to the renderer; the ad is
 * null until setAd is called.
 */
package com.velneria.ads.gdt.banner;

import com.qq.e.ads.nativ.NativeUnifiedADData;

public class BannerModel {
    private NativeUnifiedADData ad;

    public NativeUnifiedADData getAd() {
        return ad;
    }

    public void setAd(NativeUnifiedADData ad) {
        this.ad = ad;
    }
}
