/*
 * Forwards the SDK's draw ad click and show events to the material's event listener, doing nothing
 * when none is set.
 */
package com.dallara.shadow.branch.source.ks;

import com.dallara.shadow.mediation.api.AdEventListener;
import com.kwad.sdk.api.KsDrawAd;

public class KsDrawInteractionListener implements KsDrawAd.AdInteractionListener {
    public final KsDrawMaterial material;

    public KsDrawInteractionListener(KsDrawMaterial material) {
        this.material = material;
    }

    @Override
    public void onAdClicked() {
        // The listener is read at event time rather than captured at construction, so one set
        // after registration still receives events.
        AdEventListener listener = material.getAdEventListener();
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void onAdShow() {
        AdEventListener listener = material.getAdEventListener();
        if (listener != null) {
            listener.onAdShow();
        }
    }

}
