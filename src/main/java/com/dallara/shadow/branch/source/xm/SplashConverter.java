/*
 * Builds an XmAdInfo material from a splash ad through its AdSession. The material type is always
 * 1. Text, image URLs as a JSON array string, links and app fields are then copied. Any exception
 * is swallowed, and the partly filled object is returned, never null.
 */
package com.dallara.shadow.branch.source.xm;

import com.dallara.fs.AdItem;
import com.dallara.fs.SplashAd;
import com.dallara.fs.core.AdSession;
import com.dallara.fs.impl.AdImageBinder;
import com.dallara.shadow.mediation.api.AdMaterial2;

import java.util.List;

import org.json.JSONArray;

/**
 * @des 将广告实体转换为公共物料结构
 */
public class SplashConverter {

    public static AdMaterial2 toMaterial(SplashAd materialFrom) {
        // Created outside the try block so a failed cast or session call still yields a material.
        AdMaterial2 out = new XmAdInfo();
        try {
            // The splash ad must be an AdImageBinder; otherwise the ClassCastException is caught
            // and all fields stay unset.
            AdImageBinder nativeObject = (AdImageBinder) materialFrom;
            AdSession session = nativeObject.getAdSession();
            out.setMaterialType(1);
            out.setTitle(session.getTitle());
            out.setDesc(session.getDescription());
            // Images come from the session. Two items with URLs a and b give ["a","b"]; a null or
            // empty list sets no cover URL.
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
            // When the session has no deep link, the field is set to null.
            out.setDeepLink(session.hasDeepLink() ? session.getDeepLink() : null);
            out.setAppName(session.getAppName());
            out.setPackageName(session.getPackageName());
        } catch (Exception e) {
            // do nothing
        }
        return out;
    }

}
