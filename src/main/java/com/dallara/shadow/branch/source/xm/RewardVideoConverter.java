/*
 * Builds an XmAdInfo material from a reward video ad by reading its AdSession. The material type
 * is always set to 2. Text, image URLs as a JSON array string, links and app fields are then
 * copied. Any exception is caught, and the partly filled object is returned.
 */
package com.dallara.shadow.branch.source.xm;

import com.dallara.fs.AdItem;
import com.dallara.fs.RewardVideoAd;
import com.dallara.fs.core.AdSession;
import com.dallara.fs.impl.RewardVideoAdImpl;
import com.dallara.shadow.mediation.api.AdMaterial2;

import java.util.List;

import org.json.JSONArray;

/**
 * @des: 物料解析实现
 */
public class RewardVideoConverter {

    public static AdMaterial2 toMaterial(RewardVideoAd materialFrom) {
        // Created outside the try block so a failed cast still returns a non-null material.
        AdMaterial2 out = new XmAdInfo();
        try {
            // The cast requires a RewardVideoAdImpl; any other type leaves every field unset.
            RewardVideoAdImpl nativeObject = (RewardVideoAdImpl) materialFrom;
            AdSession session = nativeObject.getAdSession();
            out.setMaterialType(2);
            out.setTitle(session.getTitle());
            out.setDesc(session.getDescription());
            // Images are read from the session. Two items with URLs a and b give ["a","b"]; a null
            // or empty list leaves the cover URL unset.
            List<AdItem> items = session.getImageList();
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
            // With no deep link reported, the field is set to null explicitly.
            out.setDeepLink(session.hasDeepLink() ? session.getDeepLink() : null);
            out.setAppName(session.getAppName());
            out.setPackageName(session.getPackageName());
        } catch (Exception e) {
            // do nothing
        }
        return out;
    }

}
