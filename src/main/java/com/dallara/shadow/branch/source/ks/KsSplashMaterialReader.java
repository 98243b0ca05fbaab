/*
 * Builds a KsMaterial from a splash ad. It reads the field named a through reflection, casts the
 * value to AdResultData, and then reads the SDK model classes' fields directly. Only the first ad
 * template and its first ad info are used. The Field handle is cached statically after its first
 * lookup. Any exception, such as an empty template list or a failed cast, is swallowed, and the
 * partly filled material is returned, still marked with type 2.
 */
package com.dallara.shadow.branch.source.ks;

import android.text.TextUtils;

import com.dallara.shadow.mediation.api.AdMaterial2;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdResultData;
import com.kwad.sdk.core.response.model.AdTemplate;

import java.lang.reflect.Field;
import java.util.List;

public class KsSplashMaterialReader {

    /**
     * innerField is null until the first lookup and is then reused for every later splash ad.
     */
    public static Field innerField;
    public static Field adInfoListField;
    public static Field llsidField;
    public static Field adConversionInfoField;

    public static AdMaterial2 buildSplashMaterial(KsSplashScreenAd ksAd) {
        final KsMaterial material = new KsMaterial();
        material.setMaterialType(2);
        try {
            if (innerField == null) {
                innerField = findField(ksAd, "a");
                innerField.setAccessible(true);
            }
            Object inner = innerField.get(ksAd);

            // An empty adTemplateList throws here, so the material carries only its type.
            AdTemplate adTemplate = ((AdResultData) inner).adTemplateList.get(0);
            material.setLlsid("" + adTemplate.llsid);
            List<AdInfo> adInfoList = adTemplate.adInfoList;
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
                // An empty materialFeatureList throws here; the video and cover URLs stay unset
                // while the fields above are kept.
                material.setVideoUrl(adInfo.adMaterialInfo.materialFeatureList.get(0).materialUrl);
                material.setCoverUrl(adInfo.adMaterialInfo.materialFeatureList.get(0).coverUrl);

            }
        } catch (Exception e) {
            // ignore
        }
        return material;
    }

    /**
     * Searches the class chain below Object for a declared field of that name, private ones
     * included. Returns null when none matches or when obj is null.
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
