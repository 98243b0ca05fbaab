/* Stand-in for the Meishu ad SDK (com.meishu.sdk, not served): called members only. Every load ends
 * in "no ad": the listener's onAdError, posted to the main looper. */
package com.meishu.sdk.core.ad.recycler;

import com.meishu.sdk.core.utils.AdErrorInfo;

import java.util.List;

public abstract class RecyclerAdEventListener {
    public abstract void onAdReady(List<RecyclerAdData> ads);
    public abstract void onAdError(AdErrorInfo error);
}
