/*
 * Bridges banner view events to the mediation layer through a BannerHolder shared with
 * BannerLoadTask. onADReceive creates the material and stores it in the holder. Click, close and
 * exposure callbacks forward to that material, and do nothing while it has not been set yet. Load
 * failures reach the task's LoadCallback as errors with code -1.
 */
package com.dallara.shadow.branch.source.gdt;

import com.dallara.shadow.mediation.source.LoadMaterialError;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class BannerListener implements UnifiedBannerADListener {
    public final BannerLoadTask parent;
    public final GdtBannerLoader.BannerHolder holder;

    public BannerListener(BannerLoadTask p, GdtBannerLoader.BannerHolder h) {
        this.parent = p;
        this.holder = h;
    }

    @Override
    public void onADClicked() {
        // The material stays null until onADReceive runs, so earlier events are dropped.
        if (GdtBannerLoader.BannerHolder.getMaterial(holder) != null) {
            GdtBannerLoader.BannerHolder.getMaterial(holder).notifyClicked();
        }
    }

    @Override
    public void onADCloseOverlay() {
    }

    @Override
    public void onADClosed() {
        if (GdtBannerLoader.BannerHolder.getMaterial(holder) != null) {
            GdtBannerLoader.BannerHolder.getMaterial(holder).notifyClosed();
        }
    }

    @Override
    public void onADExposure() {
        if (GdtBannerLoader.BannerHolder.getMaterial(holder) != null) {
            GdtBannerLoader.BannerHolder.getMaterial(holder).notifyExposed();
        }
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADOpenOverlay() {
    }

    @Override
    public void onADReceive() {
        // BannerLoadTask stores the view in the holder before calling loadAD, so it is normally
        // present here. If it is absent, the load fails with "unknown".
        if (GdtBannerLoader.BannerHolder.getBannerView(holder) != null) {
            List<GdtBannerMaterial> list = new ArrayList<GdtBannerMaterial>(1);
            GdtBannerMaterial material = GdtBannerLoader.createBannerMaterial(
                    parent.loader,
                    GdtBannerLoader.BannerHolder.getBannerView(holder),
                    parent.request);

            // The material is stored before onLoaded runs, so events raised during or after
            // delivery find it.
            GdtBannerLoader.BannerHolder.setMaterial(holder, material);
            list.add(material);

            // The delivered list always holds exactly one material.
            parent.callback.onLoaded(list);
        } else {
            LoadMaterialError error = new LoadMaterialError(-1, "unknown");
            parent.callback.onError(error);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // Falls back to "unknown" when the SDK gives no error object.
        String reason = "unknown";
        if (adError != null) {
            reason = adError.getErrorMsg();
        }

        // The code is always -1, and the SDK's own error code is not carried over.
        LoadMaterialError error = new LoadMaterialError(-1, reason);
        parent.callback.onError(error);
    }
}
