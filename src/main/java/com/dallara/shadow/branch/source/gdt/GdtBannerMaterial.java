/*
 * Wraps one loaded banner view as a banner material. show remembers the activity weakly and
 * attaches the view to it, while dismiss detaches the view if that activity is still alive and
 * then destroys it. The notify methods forward BannerListener events to the registered event
 * listener. A close also dismisses, so after a close the view is destroyed.
 */
package com.dallara.shadow.branch.source.gdt;

import android.app.Activity;

import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.AdEventListener;
import com.dallara.shadow.mediation.source.BannerMaterialBase;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.lang.ref.WeakReference;

public class GdtBannerMaterial extends BannerMaterialBase {

    public UnifiedBannerView bannerView;
    public WeakReference<Activity> activityRef;//wants to unregister when dismiss

    public GdtBannerMaterial(UnifiedBannerView view) {
        // The base class receives the data converted by GdtNativeAdapter.convert, while the raw
        // view is kept here for showing and destroying.
        super(GdtNativeAdapter.convert(view));
        this.bannerView = view;
    }

    //This API called by internal class BannerListener
    public void notifyExposed() {
        AdEventListener eventListener = getAdEventListener();
        if (eventListener != null) {
            eventListener.onAdShow();
        }
    }

    //This API called by internal class BannerListener
    public void notifyClosed() {
        AdEventListener eventListener = getAdEventListener();
        if (eventListener != null) {
            eventListener.onAdClose();
        }
        // Runs after the listener is told, so every close also detaches and destroys the view.
        dismiss();
    }

    //This API called by internal class BannerListener
    public void notifyClicked() {
        AdEventListener eventListener = getAdEventListener();
        if (eventListener != null) {
            eventListener.onAdClick();
        }
    }

    @Override
    public void dismiss() {
        // Any error while removing the view is swallowed, so destroy below still runs.
        try {
            // activityRef is null when show was never called, and then only the destroy step
            // happens.
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    if (SdkCore.getInstance().isActivityAlive(activity)) {
                        removeFromActivity(activity);
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // Runs even when the activity is gone or removal failed, leaving this material unusable
        // afterwards.
        bannerView.destroy();
    }

    @Override
    public void show(Activity activity, int gravity, int x, int y, boolean full) {
        this.activityRef = new WeakReference<Activity>(activity);
        addToActivity(activity, bannerView, gravity, x, y, full);
    }
}
