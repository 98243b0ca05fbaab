/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served): replaces the ad loaders. Every load
 * ends in "no ad": the listener's no-ad/error callback, posted to the main looper. */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> ads);

    void onNoAD(AdError error);
}
