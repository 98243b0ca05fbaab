/* Stand-in for the Meishu ad SDK (com.meishu.sdk, not served): called members only. Every load ends
 * in "no ad": the listener's onAdError, posted to the main looper. */
package com.meishu.sdk.core.ad.splash;

import android.view.ViewGroup;

import com.meishu.sdk.core.ad.MsAdData;
import com.meishu.sdk.core.loader.InteractionListener;

public interface ISplashAd<T> {
    MsAdData getData();
    void setInteractionListener(InteractionListener listener);
    void showAd(ViewGroup container);
}
