/*
 * Extracts a KsMaterial from a reward video ad entirely through reflection, following a chain of
 * private SDK fields. The chain runs from the field named a, to llsid and adInfoList, then to the
 * first ad info's base, conversion and material infos. Each step finds its Field once with
 * findField and caches it in a static field, so every later ad must share the same runtime
 * classes. The material type is fixed to 2 before any reflection. Reading stops early and returns
 * what is filled so far when adInfoList or materialFeatureList is null or empty, or on any
 * exception.
 */
package com.dallara.shadow.branch.source.ks;

import com.dallara.shadow.mediation.api.AdMaterial2;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.core.response.model.AdInfo;

import java.lang.reflect.Field;
import java.util.List;

public class KsRewardVideoMaterialReader {

    /**
     * Every handle here, including materialUrlField and appIconUrlField declared after the method,
     * starts null and is filled on first use.
     */
    public static Field innerField;
    public static Field adInfoListField;
    public static Field adBaseInfoField;
    public static Field adConversionInfoField;
    public static Field adMaterialInfoField;
    public static Field materialFeatureListField;
    public static Field llsidField;
    public static Field appNameField;
    public static Field h5UrlField;
    public static Field appDownloadUrlField;
    public static Field adDescriptionField;
    public static Field appPackageNameField;

    public static AdMaterial2 buildRewardVideoMaterial(KsRewardVideoAd ksAd) {
        final KsMaterial material = new KsMaterial();
        try {
            material.setMaterialType(2);
            if (innerField == null) {
                innerField = findField(ksAd, "a");
                // A null from findField makes setAccessible throw, so the catch returns a material
                // holding only the type. The cache stays null for a retry.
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

            // Concatenation stores a null llsid as the text "null".
            material.setLlsid("" + llsid);
            List<AdInfo> adInfoList = (List<AdInfo>) adInfoListField.get(inner);
            // With no ad info, the result carries only the type and llsid.
            if (adInfoList == null || adInfoList.size() <= 0) {
                return material;
            }
            // Only the first ad info is read, even when the list holds several.
            Object adInfo = adInfoList.get(0);
            if (adBaseInfoField == null) {
                adBaseInfoField = findField(adInfo, "adBaseInfo");
                adBaseInfoField.setAccessible(true);
            }
            Object adBaseInfo = adBaseInfoField.get(adInfo);
            if (adDescriptionField == null) {
                adDescriptionField = findField(adBaseInfo, "adDescription");
                adDescriptionField.setAccessible(true);
            }
            // The order of reads decides what survives a failure. Description, app name, package
            // name and icon are all set before the conversion and material infos are touched, so
            // an exception there keeps them.
            String adDescription = (String) adDescriptionField.get(adBaseInfo);

            material.setDesc(adDescription);
            if (appNameField == null) {
                appNameField = findField(adBaseInfo, "appName");
                appNameField.setAccessible(true);
            }
            String appName = (String) appNameField.get(adBaseInfo);
            material.setAppName(appName);
            if (KsRewardVideoMaterialReader.appPackageNameField == null) {
                KsRewardVideoMaterialReader.appPackageNameField = findField(adBaseInfo, "appPackageName");
                KsRewardVideoMaterialReader.appPackageNameField.setAccessible(true);
            }
            String appPackageName = (String) KsRewardVideoMaterialReader.appPackageNameField.get(adBaseInfo);
            material.setPackageName(appPackageName);

            if (KsRewardVideoMaterialReader.appIconUrlField == null) {
                KsRewardVideoMaterialReader.appIconUrlField = findField(adBaseInfo, "appIconUrl");
                KsRewardVideoMaterialReader.appIconUrlField.setAccessible(true);
            }
            material.setIconUrl((String) KsRewardVideoMaterialReader.appIconUrlField.get(adBaseInfo));

            if (adConversionInfoField == null) {
                adConversionInfoField = findField(adInfo, "adConversionInfo");
                adConversionInfoField.setAccessible(true);
            }
            // A null adConversionInfo makes the h5Url lookup or get throw. Neither URL from it,
            // nor the video URL, is then set.
            Object adConversionInfo = adConversionInfoField.get(adInfo);
            if (h5UrlField == null) {
                h5UrlField = findField(adConversionInfo, "h5Url");
                h5UrlField.setAccessible(true);
            }
            String h5 = (String) h5UrlField.get(adConversionInfo);
            material.setH5Url(h5);
            if (appDownloadUrlField == null) {
                appDownloadUrlField = findField(adConversionInfo, "appDownloadUrl");
                appDownloadUrlField.setAccessible(true);
            }
            String appDownloadUrl = (String) appDownloadUrlField.get(adConversionInfo);

            material.setAppDownloadUrl(appDownloadUrl);

            if (adMaterialInfoField == null) {
                adMaterialInfoField = findField(adInfo, "adMaterialInfo");
                adMaterialInfoField.setAccessible(true);
            }

            Object adMaterialInfo = adMaterialInfoField.get(adInfo);
            if (materialFeatureListField == null) {
                materialFeatureListField = findField(adMaterialInfo, "materialFeatureList");
                materialFeatureListField.setAccessible(true);
            }

            List<Object> materialFeatureList = (List<Object>) materialFeatureListField.get(adMaterialInfo);

            // With no feature entries there is no video URL, but everything set earlier is kept.
            if (materialFeatureList == null || materialFeatureList.size() <= 0) {
                return material;
            }
            // Only the first feature's materialUrl is used, as the video URL. Unlike the draw and
            // splash readers, no cover URL is taken from it.
            Object materialFeature = materialFeatureList.get(0);

            if (materialUrlField == null) {
                materialUrlField = findField(materialFeature, "materialUrl");
                materialUrlField.setAccessible(true);
            }
            String materialUrl = (String) materialUrlField.get(materialFeature);
            material.setVideoUrl(materialUrl);

        } catch (Exception e) {
            // ignore
        }
        return material;
    }

    /**
     * Initialised like the other caches: null until the first lookup, then reused.
     */
    public static Field materialUrlField;
    public static Field appIconUrlField;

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
