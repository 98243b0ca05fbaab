/*
 * Fills a KsMaterial from a native ad in two stages. First, public getters supply the description,
 * app name, images, video and icon URLs and material type. Then reflection reads llsid, the
 * package name, the H5 URL and the download URL from private SDK fields. Because the getter values
 * are set before any reflection, a reflection failure leaves them in place. Field handles are
 * cached in static fields after their first lookup, and every exception is swallowed before the
 * material is returned.
 */
package com.dallara.shadow.branch.source.ks;

import com.dallara.shadow.mediation.api.AdMaterial2;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.core.response.model.AdInfo;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;

public class KsNativeMaterialReader {

    /**
     * Each cached handle is null until its first lookup and is then reused for every later ad, so
     * all ads are expected to share the same runtime classes.
     */
    public static Field innerField;
    public static Field adInfoListField;
    public static Field adBaseInfoField;
    public static Field adConversionInfoField;
    public static Field llsidField;
    public static Field appPackageNameField;
    public static Field h5UrlField;
    public static Field appDownloadUrlField;

    public static AdMaterial2 buildNativeMaterial(KsNativeAd nativeAd) {
        final KsMaterial material = new KsMaterial();
        try {
            material.setDesc(nativeAd.getAdDescription());
            material.setAppName(nativeAd.getAppName());
            List<KsImage> imageList = nativeAd.getImageList();
            if (imageList != null) {
                // Image URLs are packed into one JSON array string stored as the cover URL. For
                // two images the value looks like ["u1","u2"], and an empty list gives [].
                final JSONArray array = new JSONArray();
                for (KsImage image : imageList) {
                    array.put(image.getImageUrl());
                }
                material.setCoverUrl(array.toString());
            }
            material.setVideoUrl(nativeAd.getVideoUrl());
            material.setIconUrl(nativeAd.getAppIconUrl());
            // SDK type 1 maps to 2 and every other value maps to 1; for example, SDK type 3
            // becomes 1.
            material.setMaterialType(nativeAd.getMaterialType() == 1 ? 2 : 1);
            if (innerField == null) {
                innerField = findField(nativeAd, "a");
                // A null result from findField makes setAccessible throw, which ends the
                // reflective part. The getter values set above are kept, and the cache stays null
                // for a retry next call.
                innerField.setAccessible(true);
            }
            Object source = innerField.get(nativeAd);
            if (adInfoListField == null) {
                adInfoListField = findField(source, "adInfoList");
                adInfoListField.setAccessible(true);
            }
            if (llsidField == null) {
                llsidField = findField(source, "llsid");
                llsidField.setAccessible(true);
            }

            // Concatenation stores a null llsid as the text "null".
            material.setLlsid("" + llsidField.get(source));
            List<AdInfo> adInfoList = (List<AdInfo>) adInfoListField.get(source);
            if (adInfoList != null && adInfoList.size() > 0) {
                // Only the first ad info is read; the other entries are ignored.
                Object o = adInfoList.get(0);

                if (adBaseInfoField == null) {
                    adBaseInfoField = findField(o, "adBaseInfo");
                    adBaseInfoField.setAccessible(true);
                }
                // Nested values are read as plain Objects, so their handles are found on their
                // runtime classes. A null adBaseInfo or adConversionInfo makes the next lookup or
                // get throw, ending the read with whatever was set before it.
                Object adBaseInfo = adBaseInfoField.get(o);
                if (appPackageNameField == null) {
                    appPackageNameField = findField(adBaseInfo, "appPackageName");
                    appPackageNameField.setAccessible(true);
                }

                String appPackageName = (String) appPackageNameField.get(adBaseInfo);
                material.setPackageName(appPackageName);

                if (adConversionInfoField == null) {
                    adConversionInfoField = findField(o, "adConversionInfo");
                    adConversionInfoField.setAccessible(true);
                }
                Object adConversionInfo = adConversionInfoField.get(o);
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
