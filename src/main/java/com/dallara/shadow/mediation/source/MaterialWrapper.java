package com.dallara.shadow.mediation.source;

import com.dallara.shadow.mediation.api.AdData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Adapts an AdData to the material interface. With a null AdData every text getter returns null
 * and getAdType returns -1.
 */
public class MaterialWrapper extends BaseMaterial {
    public AdData material;

    public MaterialWrapper(AdData material) {
        this.material = material;
    }

    @Override
    public int getAdType() {
        AdData ad = this.material;
        return ad != null ? ad.getAdType() : -1;
    }

    @Override
    public String getSlotId() {
        AdData adData = this.material;
        if (adData != null) {
            return adData.getSlotId();
        }
        return null;
    }

    @Override
    public String getSourceId() {
        AdData adData = this.material;
        if (adData != null) {
            return adData.getSourceId();
        }
        return null;
    }

    @Override
    public String getDownloadUrl() {
        AdData adData = this.material;
        if (adData != null) {
            return adData.getDownloadUrl();
        }
        return null;
    }

    @Override
    public String getButtonText() {
        AdData adData = this.material;
        if (adData != null) {
            return adData.getButtonText();
        }
        return null;
    }

    @Override
    public String getAppName() {
        AdData adData = this.material;
        if (adData != null) {
            return adData.getAppName();
        }
        return null;
    }

    @Override
    public String getDesc() {
        AdData adData = this.material;
        if (adData != null) {
            return adData.getDesc();
        }
        return null;
    }

    @Override
    public String getIconUrl() {
        AdData adData = this.material;
        if (adData != null) {
            return adData.getIconUrl();
        }
        return null;
    }

    @Override
    public List<Image> getImageList() {
        try {
            if (!(this.material == null || this.material.getImagesJson() == null)) {
                // The images JSON must be an array. Each entry becomes one Image through
                // optString.
                JSONArray array = new JSONArray(this.material.getImagesJson());
                int len = array.length();
                List<Image> list = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    list.add(new Image(array.optString(i)));
                }
                return list;
            }
        } catch (Exception e) {
        }
        // Returns null rather than an empty list when there is no material, no images JSON, or the
        // JSON fails to parse.
        return null;
    }

    @Override
    public int getMaterialType() {
        // Always type 3. This wrapper never carries video, so getVideoUrl returns null and isVideo
        // returns false.
        return 3;
    }

    @Override
    public String getTitle() {
        AdData adData = this.material;
        if (adData != null) {
            return adData.getTitle();
        }
        return null;
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public boolean isDownload() {
        AdData adData = this.material;
        // True whenever a download URL is present, even if it is empty.
        return adData != null && adData.getDownloadUrl() != null;
    }

    @Override
    public String getPackageName() {
        AdData adData = this.material;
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
        AdData adData = this.material;
        if (adData != null) {
            return adData.getAdvertiser();
        }
        return null;
    }
}
