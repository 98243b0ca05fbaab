/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk, not served): its API as the
 * mediation's CSJ source calls it. No ad is ever loaded: TTAdNative's loads answer onError (no ad). */
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;
import java.util.List;

/** One loaded native ad (none is ever loaded here). */
public interface TTNativeAd {
    String getTitle();

    String getDescription();

    String getSource();

    int getImageMode();

    int getInteractionType();

    List<TTImage> getImageList();

    View getAdView();

    void setDownloadListener(TTAppDownloadListener listener);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
