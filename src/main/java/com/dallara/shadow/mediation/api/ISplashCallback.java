/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.api;

/** The app's side of a mediated splash: onError and onTimeout are "no ad". */
public interface ISplashCallback {
    void onAdPresent();

    void onAdClick();

    void onAdDismiss();

    void onAdSkip();

    void onError();

    void onTimeout();
}
