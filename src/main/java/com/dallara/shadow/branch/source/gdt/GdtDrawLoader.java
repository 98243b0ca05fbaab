/*
 * Loads unified native ads for the draw-video slot. It keeps only those whose material type is 15
 * and delivers the result through NativeLoadListener. collectVideoMaterials builds a
 * GdtNativeMaterial for each returned data item. filterVideoMaterials is the static bridge the
 * listener uses to reach it.
 */
package com.dallara.shadow.branch.source.gdt;

import android.content.Context;

import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.api.MaterialLoader;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.IDrawVideoMaterial;
import com.dallara.shadow.mediation.source.IEmbeddedMaterial;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.List;

public class GdtDrawLoader implements MaterialLoader<IDrawVideoMaterial> {
    @Override
    public void load(Context context, AdRequest request, LoadCallback<IDrawVideoMaterial> callback) {
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(context, request.appId, request.codeId, new NativeLoadListener(this, callback, request));
        // Uses the SDK's inner browser type for this ad.
        nativeUnifiedAD.setBrowserType(BrowserType.Inner);
        // Requests request.adCount ads; filtering happens only after they return.
        nativeUnifiedAD.loadData(request.adCount);
    }

    private List<IDrawVideoMaterial> collectVideoMaterials(List<NativeUnifiedADData> nativeData, AdRequest request) {
        // Null, not an empty list, and NativeLoadListener treats both as error 7.
        if (nativeData == null || nativeData.isEmpty()) {
            return null;
        }

        // A raw list lets GdtNativeMaterial instances be returned as List of IDrawVideoMaterial.
        List list = new ArrayList();
        for (NativeUnifiedADData data : nativeData) {
            IEmbeddedMaterial material = new GdtNativeMaterial(data);
            int type = material.getMaterialType();
            // GdtNativeMaterial reports 15 only for pattern type 2, so any other pattern is
            // dropped and the list can end up empty.
            if (type == 15) {
                list.add(material);
            }
        }

        return list;
    }

    /**
     * Static bridge so NativeLoadListener can call the private collectVideoMaterials.
     */
    public static List<IDrawVideoMaterial> filterVideoMaterials(GdtDrawLoader loader, List<NativeUnifiedADData> list, AdRequest request) {
        return loader.collectVideoMaterials(list, request);
    }
}
