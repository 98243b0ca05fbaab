/*
 * Holds the ad fields pulled out by the reader classes in this package, exposed through the
 * AdMaterial2 getters and setters with no checks or conversion. Each reader fills a different
 * subset, and anything it does not find stays null, or 0 for the material type.
 */
package com.dallara.shadow.branch.source.ks;

import com.dallara.shadow.mediation.api.AdMaterial2;

public class KsMaterial implements AdMaterial2 {

    /**
     * The draw, splash and reward video readers set this to 2; the native reader maps the SDK type
     * to 1 or 2.
     */
    public int materialType;
    public String desc;
    public String videoUrl;
    public String iconUrl;
    /**
     * Stored as text: the draw, native and reward readers write it by string concatenation, so a
     * null source value arrives as "null".
     */
    public String llsid;

    /**
     * Only the draw and splash readers set the title, using appName or, when that is empty,
     * productName.
     */
    public String title;
    public String h5Url;
    public String packageName;
    /**
     * None of the readers here set extra.
     */
    public String extra;
    public String appDownloadUrl;
    /**
     * The draw and splash readers store a single URL here, but the native reader stores a JSON
     * array string of image URLs.
     */
    public String coverUrl;
    public String appName;

    @Override
    public int getMaterialType() {
        return materialType;
    }

    @Override
    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public String getLlsid() {
        return llsid;
    }

    @Override
    public void setLlsid(String llsid) {
        this.llsid = llsid;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getH5Url() {
        return this.h5Url;
    }

    @Override
    public void setH5Url(String url) {
        this.h5Url = url;
    }

    @Override
    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String getAppDownloadUrl() {
        return this.appDownloadUrl;
    }

    @Override
    public void setAppDownloadUrl(String downloadUrl) {
        this.appDownloadUrl = downloadUrl;
    }

    @Override
    public String getCoverUrl() {
        return this.coverUrl;
    }

    @Override
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public String getAppName() {
        return this.appName;
    }

    @Override
    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public String getExtra() {
        return this.extra;
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }
}
