/*
 * Builds a KsMaterial from a draw ad by reading private SDK fields through reflection.
 * buildDrawMaterial reads the field named a, then llsid and the first entry of adInfoList from
 * that value. It copies text and URLs from that entry into the material. Field handles are found
 * once by findField and cached in static fields shared by all calls. Any exception is swallowed,
 * so callers get a material that may be only partly filled but is still marked with type 2.
 */
package com.dallara.shadow.branch.source.ks;

import android.text.TextUtils;

import com.dallara.shadow.mediation.api.AdMaterial2;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.core.response.model.AdInfo;

import java.lang.reflect.Field;
import java.util.List;

public class KsDrawMaterialReader {

    /**
     * Each cached handle stays null until its first lookup and is then reused, which assumes every
     * later ad has the same runtime classes.
     */
    public static Field innerField;
    public static Field adInfoListField;
    public static Field llsidField;

    public static AdMaterial2 buildDrawMaterial(KsDrawAd ksAd) {
        final KsMaterial material = new KsMaterial();
        material.setMaterialType(2);
        try {
            if (innerField == null) {
                // If findField returns null, setAccessible throws and the catch below swallows it.
                // The cache stays null, so the next call tries the lookup again.
                innerField = findField(ksAd, "a");
                innerField.setAccessible(true);
            }
            Object inner = innerField.get(ksAd);
            if (adInfoListField == null) {
                adInfoListField = findField(inner, "adInfoList");
                adInfoListField.setAccessible(true);
            }
            if (llsidField == null) {
                llsidField = findField(inner, "llsid");
                llsidField.setAccessible(true);
            }
            final Object llsid = llsidField.get(inner);

            // Concatenation turns a null llsid into the text "null" rather than null.
            material.setLlsid("" + llsid);
            List<AdInfo> adInfoList = (List<AdInfo>) adInfoListField.get(inner);
            if (adInfoList != null && adInfoList.size() > 0) {
                AdInfo adInfo = adInfoList.get(0);
                AdInfo.AdBaseInfo adBaseInfo = adInfo.adBaseInfo;
                material.setDesc(adBaseInfo.adDescription);
                // The title falls back to productName when appName is null or empty.
                material.setTitle(TextUtils.isEmpty(adBaseInfo.appName) ? adBaseInfo.productName : adBaseInfo.appName);

                material.setAppName(adBaseInfo.appName);
                material.setPackageName(adBaseInfo.appPackageName);
                material.setIconUrl(adBaseInfo.appIconUrl);
                material.setAppDownloadUrl(adInfo.adConversionInfo.appDownloadUrl);
                material.setH5Url(adInfo.adConversionInfo.h5Url);
                // An empty materialFeatureList throws here, leaving the video and cover URLs unset
                // while every field set above is kept.
                material.setVideoUrl(adInfo.adMaterialInfo.materialFeatureList.get(0).materialUrl);
                material.setCoverUrl(adInfo.adMaterialInfo.materialFeatureList.get(0).coverUrl);
            }
        } catch (Exception e) {
            // ignore
        }
        return material;
    }

    /**
     * Walks from the object's class up through its superclasses and returns the first declared
     * field with that name, private ones included. Returns null when no class below Object
     * declares it, or when obj is null and getClass throws inside the outer try.
     */
    public static Field findField(Object obj, String name) {
        try {
            Class<?> clz = obj.getClass();
            while (clz != Object.class) {
                try {
                    return clz.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                    clz = clz.getSuperclass();
                }
            }
        } catch (Exception e) {

        }
        return null;
    }
}
