/* Absent part of the "shadow" mediation's GDT source, written from its callers. */
package com.dallara.shadow.branch.source.gdt;

import android.app.Activity;
import android.view.ViewGroup;
import com.dallara.shadow.mediation.api.AdProvider;
import com.dallara.shadow.mediation.api.SplashCallback;
import com.dallara.shadow.mediation.api.SplashLoader;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.BaseMaterial;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/** Makes the GDT splash loader: fetches a SplashAD and shows it in the mediation's container. */
public class GdtSplashCreator implements AdProvider {
    /**
     * Each call gives a new loader, so one loader's fields hold the state of one splash request.
     */
    @Override
    public SplashLoader create() {
        return new GdtSplashLoader();
    }

    /**
     * The loader is its own SplashADListener: load stores the container and callback that the
     * SDK's later events use.
     */
    static class GdtSplashLoader implements SplashLoader, SplashADListener {
        SplashAD splashAD;
        ViewGroup container;
        SplashCallback callback;
        boolean cancelled;

        @Override
        public void load(Activity activity, AdRequest request, ViewGroup container, SplashCallback callback) {
            this.container = container;
            this.callback = callback;
            splashAD = new SplashAD(activity, request.codeId, this, 0);
            // This only fetches; the ad is shown later, from onADLoaded, into the stored
            // container.
            splashAD.fetchAdOnly();
        }

        @Override
        public void cancel() {
            // Cancel only sets a flag and does not stop the fetch: the ad may still load and
            // report onRequestSuccess, but showAd is skipped.
            cancelled = true;
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            // Request success is reported before the cancel check, so a cancelled load still
            // counts as a successful request.
            callback.onRequestSuccess();
            if (!cancelled) {
                splashAD.showAd(container);
            }
        }

        @Override
        public void onADPresent() {
            // The material is built only once the ad is on screen; it has no texts, material type
            // 3 and no download.
            BaseMaterial material = new BaseMaterial(new GdtNativeAdapter.Info(null, null, null, null)) {
                @Override
                public int getMaterialType() {
                    return 3;
                }

                @Override
                public boolean isDownload() {
                    return false;
                }
            };
            callback.onAdLoaded(container, material);
        }

        @Override
        public void onNoAD(AdError error) {
            // A null error becomes code -1 and message "unknown". The request failure is reported
            // first, then onLoadFailed.
            callback.onRequestFailed(error == null ? -1 : error.getErrorCode(), error == null ? "unknown" : error.getErrorMsg());
            callback.onLoadFailed();
        }

        @Override
        public void onADClicked() {
            callback.onAdClicked();
        }

        @Override
        public void onADDismissed() {
            callback.onAdDismiss();
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            // The SDK's time left, in milliseconds, goes to the callback unchanged.
            callback.onTick(millisUntilFinished);
        }

        @Override
        public void onADExposure() {
        }
    }
}
