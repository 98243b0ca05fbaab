/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.source;

import com.dallara.shadow.mediation.api.AdEventListener;
import com.dallara.shadow.mediation.api.IMaterialInteractionListener;

public class MaterialListeners {
    /** Set as a native material's event listener on registerView: passes show and click on to the app. */
    public static class InteractionWrapper implements AdEventListener {
        public final AdMaterialImpl material;
        public final IMaterialInteractionListener listener;

        public InteractionWrapper(AdMaterialImpl material, IMaterialInteractionListener listener) {
            this.material = material;
            this.listener = listener;
        }

        @Override
        public void onAdShow() {
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onAdClick() {
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdClose() {
        }
    }
}
