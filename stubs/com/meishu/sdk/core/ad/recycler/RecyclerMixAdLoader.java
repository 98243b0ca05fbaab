/* Stand-in for the Meishu ad SDK (com.meishu.sdk, not served): called members only. Every load ends
 * in "no ad": the listener's onAdError, posted to the main looper. */
package com.meishu.sdk.core.ad.recycler;

import android.content.Context;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.utils.AdErrorInfo;
import com.meishu.sdk.core.utils.MainPoster;

public class RecyclerMixAdLoader {
    private RecyclerAdEventListener listener;

    public RecyclerMixAdLoader(Context context, MsAdSlot slot, RecyclerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MainPoster.post(() -> {
            if (listener != null) listener.onAdError(AdErrorInfo.noAd());
        });
    }

    public void destroy() {
        listener = null;
    }
}
