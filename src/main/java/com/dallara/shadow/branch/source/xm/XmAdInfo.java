/*
 * Plain mutable holder for one ad's descriptive fields, read and written through the AdMaterial2
 * getters and setters. Every accessor reads or writes its field directly, with no checks or
 * conversion, so nulls and empty strings are stored and returned as given.
 */
package com.dallara.shadow.branch.source.xm;

import com.dallara.shadow.mediation.api.AdMaterial2;

public class XmAdInfo implements AdMaterial2 {

    /**
     * Starts at 0 until setAdvType is called; no range is enforced.
     */
    public int advType;
    /**
     * All string fields start as null and stay null until their setter runs, so a caller must
     * handle null from any getter.
     */
    public String appName;
    public String packageName;
    public String appVersion;
    public String title;
    public String desc;
    public String iconUrl;
    public String cornermark;
    public String permissionUrl;
    public String developerName;
    public String privacyUrl;
    /**
     * The fields are public, so code can assign them directly without the setters; both ways end
     * in the same state.
     */
    public String adId;

    @Override
    public int getAdvType() {
        return advType;
    }

    @Override
    public void setAdvType(int adVType) {
        advType = adVType;
    }

    @Override
    public String getDeveloperName() {
        return developerName;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getAdId() {
        return adId;
    }

    @Override
    public String getPermissionUrl() {
        return permissionUrl;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public String getCornermark() {
        return cornermark;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getPrivacyUrl() {
        return privacyUrl;
    }

    @Override
    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * Each setter replaces the previous value outright, so setting a field twice keeps only the
     * last value.
     */
    @Override
    public void setDeveloperName(String append) {
        developerName = append;
    }

    @Override
    public void setPackageName(String append) {
        packageName = append;
    }

    @Override
    public void setTitle(String append) {
        title = append;
    }

    @Override
    public void setIconUrl(String append) {
        iconUrl = append;
    }

    @Override
    public void setDesc(String append) {
        this.desc = append;
    }

    @Override
    public void setAppVersion(String append) {
        appVersion = append;
    }

    @Override
    public void setCornermark(String append) {
        cornermark = append;
    }

    @Override
    public void setPermissionUrl(String append) {
        permissionUrl = append;
    }

    @Override
    public void setPrivacyUrl(String append) {
        privacyUrl = append;
    }
}
