/* Stand-in for the XM ad SDK (com.dallara.fs, the "shadow" mediation's own source; its core is not
 * in the tree): its API as the mediation calls it. No ad is ever loaded: every load answers onError (no ad). */
package com.dallara.fs;

import android.app.Activity;

/** One loaded interstitial (none is ever loaded here). */
public interface InterstitialAd {
    void show(Activity activity, InteractionListener listener);

    interface InteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdClose();

        void onError();
    }
}
