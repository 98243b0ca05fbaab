/*
 * Starts a native ad request for adRequest.adCount ads with the inner browser type, and
 * NativeMaterialLoadListener receives the results. buildMaterialsFor gives that listener access to
 * the private builder. The builder wraps each ad data object in a NativeMaterial and keeps only
 * those with a usable material type.
 */
package com.dallara.shadow.branch.source.gdt;

import android.content.Context;

import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.api.MaterialLoader;
import com.dallara.shadow.mediation.source.AdRequest;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.List;

/**
 * 功 能：广点通原生广告加载器
 */
public class NativeMaterialLoader implements MaterialLoader<NativeMaterial> {

    /**
     * Results arrive asynchronously through NativeMaterialLoadListener, never from this method.
     */
    @Override
    public void load(Context context, AdRequest adRequest, LoadCallback<NativeMaterial> loader) {
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(context,
                adRequest.appId,
                adRequest.codeId,
                new NativeMaterialLoadListener(this, loader, adRequest));

        nativeUnifiedAD.setBrowserType(BrowserType.Inner);
        nativeUnifiedAD.loadData(adRequest.adCount);
    }

    public static List buildMaterialsFor(NativeMaterialLoader loader, List list, AdRequest adRequest) {
        return loader.buildMaterials(list, adRequest);
    }

    private List<NativeMaterial> buildMaterials(List<NativeUnifiedADData> list, AdRequest adRequest) {
        // Null or empty input returns null rather than an empty list, so callers have to check for
        // null.
        if (list == null || list.isEmpty()) {
            return null;
        }

        List<NativeMaterial> result = new ArrayList<>();
        NativeMaterial material;
        for (NativeUnifiedADData data : list) {
            material = new NativeMaterial(data);
            // Type -1 means an image pattern found no image, so that ad is dropped; the result can
            // therefore be an empty list.
            if (material.getMaterialType() != -1) {
                result.add(material);
            }
        }

        return result;
    }
}
