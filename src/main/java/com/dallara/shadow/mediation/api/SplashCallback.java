/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.api;

import android.view.ViewGroup;
import com.dallara.shadow.mediation.source.BaseMaterial;

/** What a splash loader reports back; onLoadFailed is its "no ad". */
public interface SplashCallback {
    void onRequestSuccess();

    void onRequestFailed(int error, String message);

    /** The ad is ready in the container; returns false when it came too late and is dropped. */
    boolean onAdLoaded(ViewGroup container, BaseMaterial material);

    void onLoadFailed();

    void onAdClicked();

    void onAdDismiss();

    void onAdSkip();

    void onAdTimeOver();

    void onTick(long time);
}
