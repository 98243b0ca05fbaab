/* Stand-in for the WindMill-like ad mediation SDK (com.velrilio.sdk, not served): its custom-adapter API,
 * called members only. The stand-in mediation answers every load "no ad" itself and never creates a
 * custom adapter, so what an adapter reports through these call* members goes nowhere. */
package com.velrilio.sdk.custom;

import android.content.Context;

import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.List;
import java.util.Map;

public abstract class WMCustomNativeAdapter extends WMCustomAdAdapter {
    public abstract void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra);
    public abstract List<WMNativeAdData> getNativeAdDataList();

    /** The network id the mediation gave this adapter (none: 0). */
    public int getChannelId() { return 0; }

    /** What the mediation knows of this adapter's ad (it gave nothing: null). */
    public AdInfo getAdInFo() { return null; }

    public AdInfo getAdInFo(WMNativeAdData ad) { return null; }

    public final void callLoadSuccess(List<WMNativeAdData> ads) {}
    public final void callNativeAdShow(WMNativeAdData ad) {}
    public final void callNativeAdShowError(WMNativeAdData ad, WMAdapterError error) {}
    public final void callNativeAdClick(WMNativeAdData ad) {}
}
