/* Stand-in for the TouchXD fusion ad SDK (com.touchxd.fusionsdk, not served): replaces the ad
 * loader. Every load ends in "no ad": the listener's onError, posted to the main looper. */
package com.touchxd.fusionsdk.ads.nativ;

import android.view.View;

import java.util.List;

public interface NativeExpressAdListener {
    void onNativeExpressAdLoad(List<NativeExpressAd> ads);

    void onRenderSuccess(NativeExpressAd ad);

    void onRenderFail(NativeExpressAd ad);

    void onAdShow(NativeExpressAd ad);

    void onAdClicked(NativeExpressAd ad, View view);

    void onAdClosed(NativeExpressAd ad);

    void onError(int code, int subCode, String message);
}
