/* Stand-in for the WindMill-like ad mediation SDK (com.velrilio.sdk, not served): replaces the ad
 * loaders. Every load ends in "no ad": the listener's error callback, posted to the main looper. */
package com.velrilio.sdk.natives;

import android.view.View;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;

/** One loaded native ad (none is ever loaded here). */
public abstract class WMNativeAdData {
    public abstract View getExpressAdView();

    public abstract void render();

    public interface NativeAdInteractionListener {
        void onADExposed(AdInfo adInfo);

        void onADClicked(AdInfo adInfo);

        void onADRenderSuccess(AdInfo adInfo, View view, float width, float height);

        void onADError(AdInfo adInfo, WindMillError error);
    }

    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
