/* Stand-in for the WindMill-like ad mediation SDK (com.velrilio.sdk, not served): replaces the ad
 * loaders. Every load ends in "no ad": the listener's error callback, posted to the main looper. */
package com.velrilio.sdk.natives;

import android.content.Context;

import com.velrilio.sdk.Loads;
import com.velrilio.sdk.WindMillError;

import java.util.ArrayList;
import java.util.List;

public class WMNativeAd {
    private final WMNativeAdRequest request;
    private final List<WMNativeAdData> nativeADDataList = new ArrayList<>();

    public WMNativeAd(Context context, WMNativeAdRequest request) { this.request = request; }

    public void loadAd(NativeAdLoadListener listener) {
        Loads.post(() -> listener.onError(WindMillError.ERROR_AD_NO_FILL, request.getPlacementId()));
    }

    /** The ads of the last load. */
    public List<WMNativeAdData> getNativeADDataList() { return nativeADDataList; }

    public interface NativeAdLoadListener {
        void onError(WindMillError error, String placementId);

        void onFeedAdLoad(String placementId);
    }
}
