/*
 * Builds an XmAdInfo material from an interstitial ad by reading its AdSession. It fills in a
 * material type chosen from the ad style, the text fields, the image URLs joined into one JSON
 * array string, and the link and app fields. Any exception along the way is caught, and the object
 * is returned holding whatever was set before the failure, so callers always get a non-null
 * material.
 */
package com.dallara.shadow.branch.source.xm;

import com.dallara.fs.AdItem;
import com.dallara.fs.AdStyles;
import com.dallara.fs.InterstitialAd;
import com.dallara.fs.core.AdSession;
import com.dallara.fs.impl.AdImpl;
import com.dallara.shadow.mediation.api.AdMaterial2;

import java.util.List;

import org.json.JSONArray;

/**
 * @des 将广告实体转换为公共物料结构
 */
public class InterstitialConverter {

    public static AdMaterial2 toMaterial(InterstitialAd materialFrom) {
        // Created before the try block so it can still be returned when the cast or a session call
        // throws.
        AdMaterial2 out = new XmAdInfo();
        try {
            AdImpl nativeObject = (AdImpl) materialFrom;
            AdSession session = nativeObject.getAdSession();
            int adStyle = session.getAdStyle();
            // A style equal to AdStyles.VIDEO sets material type 2; every other style sets 1.
            if (adStyle == AdStyles.VIDEO || adStyle == AdStyles.VIDEO) {
                out.setMaterialType(2);
            } else {
                out.setMaterialType(1);
            }
            out.setTitle(session.getTitle());
            out.setDesc(session.getDescription());
            // The image list is read from the ad object, not from the session. For two items with
            // URLs a and b, the cover URL becomes ["a","b"]; a null or empty list leaves the cover
            // URL unset.
            List<AdItem> items = nativeObject.getImageList();
            if (null != items && !items.isEmpty()) {
                JSONArray array = new JSONArray();
                for (AdItem ad : items) {
                    array.put(ad.getUrl());
                }
                out.setCoverUrl(array.toString());
            }
            out.setIconUrl(session.getIconUrl());
            out.setVideoUrl(session.getVideoUrl());
            out.setH5Url(session.getLandingUrl());
            // The deep link is stored only when the session reports one; otherwise it is set to
            // null explicitly.
            out.setDeepLink(session.hasDeepLink() ? session.getDeepLink() : null);
            out.setAppName(session.getAppName());
            out.setPackageName(session.getPackageName());
        } catch (Exception e) {
            // do nothing
        }
        return out;
    }

}
