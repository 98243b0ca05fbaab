/*
 * Exposes a wrapped AdMaterial2 through the BaseMaterial getters, mostly by plain delegation with
 * a null check on each call. Some getters read differently named fields: the download URL, and the
 * app developer as advertiser. getImageList parses the cover field, and the media answers are
 * fixed: never video, material type 3.
 */
package com.dallara.shadow.mediation.source;

import com.dallara.shadow.mediation.api.AdMaterial2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Adapts an AdMaterial2 to the material interface. With a null AdMaterial2 every text getter returns null
 * and getAdType returns -1.
 */
public class MaterialWrapper extends BaseMaterial {
    public AdMaterial2 material;

    public MaterialWrapper(AdMaterial2 material) {
        this.material = material;
    }

    @Override
    public int getAdType() {
        AdMaterial2 ad = this.material;
        return ad != null ? ad.getAdvType() : -1;
    }

    @Override
    public String getSlotId() {
        AdMaterial2 adData = this.material;
        if (adData != null) {
            return adData.getSlotId();
        }
        return null;
    }

    @Override
    public String getSourceId() {
        AdMaterial2 adData = this.material;
        if (adData != null) {
            return adData.getSourceId();
        }
        return null;
    }

    @Override
    public String getDownloadUrl() {
        AdMaterial2 adData = this.material;
        if (adData != null) {
            return adData.getAppDownloadUrl();
        }
        return null;
    }

    @Override
    public String getButtonText() {
        AdMaterial2 adData = this.material;
        if (adData != null) {
            return adData.getButtonText();
        }
        return null;
    }

    @Override
    public String getAppName() {
        AdMaterial2 adData = this.material;
        if (adData != null) {
            return adData.getAppName();
        }
        return null;
    }

    @Override
    public String getDesc() {
        AdMaterial2 adData = this.material;
        if (adData != null) {
            return adData.getDesc();
        }
        return null;
    }

    @Override
    public String getIconUrl() {
        AdMaterial2 adData = this.material;
        if (adData != null) {
            return adData.getIconUrl();
        }
        return null;
    }

    @Override
    public List<Image> getImageList() {
        try {
            // The cover field is read as a JSON array string; e.g. ["a","b"] gives two Images and
            // [] gives an empty list, while a null field, a non-array value or malformed JSON
            // yields null.
            if (!(this.material == null || this.material.getCoverUrl() == null)) {
                JSONArray array = new JSONArray(this.material.getCoverUrl());
                int len = array.length();
                List<Image> list = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    // optString never returns null, so each entry becomes an Image even when it is
                    // not a string.
                    list.add(new Image(array.optString(i)));
                }
                return list;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public int getMaterialType() {
        // Fixed value for every wrapped material, whatever the AdMaterial2 holds.
        return 3;
    }

    @Override
    public String getTitle() {
        AdMaterial2 adData = this.material;
        if (adData != null) {
            return adData.getTitle();
        }
        return null;
    }

    @Override
    public String getVideoUrl() {
        // No video support here: the video URL is always null and isVideo is always false.
        return null;
    }

    @Override
    public boolean isDownload() {
        AdMaterial2 adData = this.material;
        // Any non-null download URL, even an empty one, counts as a download.
        return adData != null && adData.getAppDownloadUrl() != null;
    }

    @Override
    public String getPackageName() {
        AdMaterial2 adData = this.material;
        if (adData != null) {
            return adData.getPackageName();
        }
        return null;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public String getAdvertiser() {
        AdMaterial2 adData = this.material;
        if (adData != null) {
            // The advertiser is taken from the app developer field.
            return adData.getAppDeveloper();
        }
        return null;
    }
}
