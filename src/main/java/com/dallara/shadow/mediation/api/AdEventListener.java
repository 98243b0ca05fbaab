/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.api;

public interface AdEventListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    default void onAdError() {
    }

    default void onAdLoad() {
    }

    default void onVideoError() {
    }
}
