/*
 * Handles the SDK's splash load result. On failure it reports to the SplashCallback. On success it
 * creates the ad fragment, marks the loader shown, passes a SplashMaterial to the callback and
 * puts the fragment into the given container. Every callback use is null-checked, and the
 * cancelled flag stops the success path right after onRequestSuccess.
 */
package com.dallara.shadow.branch.source.ks;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.dallara.mediation.R;
import com.dallara.shadow.mediation.api.AdMaterial2;
import com.dallara.shadow.mediation.api.SplashCallback;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;

public class SplashLoadListener implements KsLoadManager.SplashScreenAdListener {

    public final SplashCallback callback;
    public final KsSplashLoader loader;
    public final ViewGroup container;
    public final Activity activity;

    public SplashLoadListener(KsSplashLoader loader, SplashCallback callback, ViewGroup container, Activity activity) {
        this.loader = loader;
        this.callback = callback;
        this.container = container;
        this.activity = activity;
    }

    @Override
    public void onError(int i, String s) {
        if (callback != null) {
            callback.onRequestFailed(i, s);
        }
        if (KsSplashLoader.isCancelled(loader)) {
            return;
        }
        if (KsSplashLoader.isShown(loader)) {
            return;
        }
        if (callback != null) {
            callback.onLoadFailed();
        }
    }

    /**
     * @param ad 开屏广告
     */
    @Override
    public void onSplashScreenAdLoad(final KsSplashScreenAd ad) {
        if (callback != null) {
            callback.onRequestSuccess();
        }
        if (KsSplashLoader.isCancelled(loader)) {
            return;
        }
        // Attaching the interaction listener here routes later display events to the same callback
        // and loader.
        final Fragment fragment = ad.getFragment(new SplashInteractionListener(SplashLoadListener.this));
        // Set before onAdLoaded, so any failure reported after this point skips onLoadFailed.
        KsSplashLoader.setShown(loader, true);
        if (callback != null) {
            final AdMaterial2 material2 = KsSplashMaterialReader.buildSplashMaterial(ad);
            SplashMaterial material = new SplashMaterial(SplashLoadListener.this, material2);
            callback.onAdLoaded(container, material);
        }
        // The container gets this id so replace can find it, which requires the container to sit
        // in this activity's view hierarchy. The cast holds because load only requests ads for a
        // FragmentActivity. commitAllowingStateLoss lets the transaction run even after the
        // activity state has been saved.
        container.setId(R.id.adv_ks_splash_container);
        ((FragmentActivity) activity)
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.adv_ks_splash_container, fragment).commitAllowingStateLoss();
    }


}
