/*
 * Receives the ad list that GdtDrawLoader requested and keeps only the video materials. It then
 * decides when to deliver them: several materials go to the callback at once, and a single one may
 * first wait for its video to cache through VideoCacheListener. A missing or empty result is
 * reported as an error.
 */
package com.dallara.shadow.branch.source.gdt;

import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.IDrawVideoMaterial;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeLoadListener implements NativeADUnifiedListener {
    public final GdtDrawLoader loader;
    public final LoadCallback callback;
    public final AdRequest request;

    public NativeLoadListener(GdtDrawLoader nl, LoadCallback cb, AdRequest rq) {
        this.loader = nl;
        this.callback = cb;
        this.request = rq;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> nativeData) {
        // Null and empty results both become error code 7, including when every returned ad was
        // filtered out.
        List<IDrawVideoMaterial> list = GdtDrawLoader.filterVideoMaterials(loader, nativeData, request);
        if (list == null || list.isEmpty()) {
            callback.onError(new GdtMaterialError(7, "no data back!"));
            return;
        }

        int size = list.size();
        // For example, three video materials are delivered at once without preloading, while
        // exactly one goes through the check below.
        if (size > 1) {
            callback.onLoaded(list);
        } else {
            // With one material, that material's own ad decides whether delivery waits for video
            // caching.
            NativeUnifiedADData data = GdtNativeMaterial.getNativeData((GdtNativeMaterial) list.get(0));
            int type = data.getAdPatternType();
            // a single video ad is handed over only after its video is cached
            if (type == 2) {
                // VideoCacheListener later delivers this same list, or reports error 9.
                data.preloadVideo(new VideoCacheListener(this, list));
            } else {
                callback.onLoaded(list);
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // Reported with code 5 and the SDK's message; the SDK's own error code is not carried
        // over.
        callback.onError(new GdtMaterialError(5, adError.getErrorMsg()));
    }
}
