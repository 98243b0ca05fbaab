/* Stand-in for the Meishu ad SDK (com.meishu.sdk, not served): called members only. Every load ends
 * in "no ad": the listener's onAdError, posted to the main looper. */
package com.meishu.sdk.core.ad.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meishu.sdk.core.ad.MsAdData;

import java.util.List;

public interface RecyclerAdData {
    boolean isNativeExpress();
    int getAdPatternType();
    MsAdData getData();
    void bindAdToView(Context context, ViewGroup container, List<View> clickViews, RecylcerAdInteractionListener listener);
    void setExpressMediaListener(ExpressMediaListener listener);
    void destroy();
}
