/* Stand-in for the XM ad SDK (com.dallara.fs, the "shadow" mediation's own source; its core is not
 * in the tree): its API as the mediation calls it. No ad is ever loaded: every load answers onError (no ad). */
package com.dallara.fs;

import android.view.View;
import com.dallara.fs.download.DownloadListener;

/** One loaded splash (none is ever loaded here). */
public interface SplashAd {
    View getAdView();

    void setDownloadListener(DownloadListener listener);

    void setInteractionListener(InteractionListener listener);

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClicked(View view);

        void onAdSkip();

        void onAdTimeOver();
    }
}
