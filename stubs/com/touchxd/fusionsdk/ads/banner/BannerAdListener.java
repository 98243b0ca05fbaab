/* Stand-in for the TouchXD fusion ad SDK (com.touchxd.fusionsdk, not served): replaces the ad
 * loader. Every load ends in "no ad": the listener's onError, posted to the main looper. */
package com.touchxd.fusionsdk.ads.banner;

import android.view.View;

public interface BannerAdListener {
    void onBannerAdLoad(BannerAd bannerAd);

    void onAdShow();

    void onAdClicked(View view);

    void onError(int code, int subCode, String message);
}
