/*
 * Bridges SDK reward video load results to the mediation callback. Errors are wrapped into a
 * LoadMaterialError carrying a MaterialLoadException. Loaded ads are converted through
 * KsRewardVideoLoader before onSuccess is called.
 */
package com.dallara.shadow.branch.source.ks;

import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.IRewardVideoMaterial;
import com.dallara.shadow.mediation.source.LoadMaterialError;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;

import java.util.List;

public class RewardVideoLoadListener implements KsLoadManager.RewardVideoAdListener {

    public final LoadCallback callback;
    public final KsRewardVideoLoader loader;
    public final AdRequest slot;

    public RewardVideoLoadListener(KsRewardVideoLoader loader,
                            LoadCallback callback, AdRequest slot) {
        this.loader = loader;
        this.callback = callback;
        this.slot = slot;
    }

    @Override
    public void onError(int i, String s) {
        // The SDK's code and message go into both the exception and the error, so the callback
        // sees them unchanged.
        final MaterialLoadException exception = new MaterialLoadException(i, s);
        LoadMaterialError error = new LoadMaterialError(i, s, exception);
        callback.onError(error);
    }

    @Override
    public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
        // materials is null when the SDK list is null or empty, and onSuccess still runs with that
        // null.
        List<IRewardVideoMaterial> materials = KsRewardVideoLoader.convertMaterials(loader, slot, list);
        callback.onSuccess(materials);
    }
}
