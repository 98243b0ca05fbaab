/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk, not served): its API as the
 * mediation's CSJ source calls it. No ad is ever loaded: TTAdNative's loads answer onError (no ad). */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
