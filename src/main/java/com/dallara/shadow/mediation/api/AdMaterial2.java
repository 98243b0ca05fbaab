/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.api;

/** Descriptive data of one ad (texts, app, urls), filled by each source from its SDK object. Every member has a neutral default: sources keep different subsets. */
public interface AdMaterial2 {
    /**
     * Every getter in this interface defaults to null (or 0 for the int ones), so a source that
     * overrides only some of them leaves the rest reading as absent.
     */
    default String getAdId() {
        return null;
    }

    /**
     * Each setter defaults to doing nothing, so a source that overrides the setter but not the
     * matching getter still reads back null.
     */
    default void setAdId(String adId) {
    }

    /**
     * Only a setter is declared for the deep link; nothing here reads it back.
     */
    default void setDeepLink(String deepLink) {
    }

    /**
     * BaseMaterial takes its slot and source ids from the material's AdRequest, not from these two
     * getters.
     */
    default String getSlotId() {
        return null;
    }

    default String getSourceId() {
        return null;
    }

    /**
     * BaseMaterial.getAdvertiser reads this value.
     */
    default String getAppDeveloper() {
        return null;
    }

    default void setAppDeveloper(String appDeveloper) {
    }

    /**
     * A non-null download url is what makes BaseMaterial.isDownload true, so the null default
     * means "not an app download".
     */
    default String getAppDownloadUrl() {
        return null;
    }

    default void setAppDownloadUrl(String appDownloadUrl) {
    }

    default String getAppName() {
        return null;
    }

    default void setAppName(String appName) {
    }

    default String getAppVersion() {
        return null;
    }

    default void setAppVersion(String appVersion) {
    }

    default String getButtonText() {
        return null;
    }

    default void setButtonText(String buttonText) {
    }

    default String getCornermark() {
        return null;
    }

    default void setCornermark(String cornermark) {
    }

    /**
     * Like the icon url below, this is handed on as given, with no check that it is a valid url.
     */
    default String getCoverUrl() {
        return null;
    }

    default void setCoverUrl(String coverUrl) {
    }

    default String getDesc() {
        return null;
    }

    default void setDesc(String desc) {
    }

    default String getDeveloperName() {
        return null;
    }

    default void setDeveloperName(String developerName) {
    }

    default String getEcpmLevel() {
        return null;
    }

    default void setEcpmLevel(String ecpmLevel) {
    }

    default String getExtra() {
        return null;
    }

    default void setExtra(String extra) {
    }

    default String getFunctionDesc() {
        return null;
    }

    default void setFunctionDesc(String functionDesc) {
    }

    default String getH5Url() {
        return null;
    }

    default void setH5Url(String h5Url) {
    }

    default String getIconUrl() {
        return null;
    }

    default void setIconUrl(String iconUrl) {
    }

    default String getLlsid() {
        return null;
    }

    default void setLlsid(String llsid) {
    }

    default String getPackageName() {
        return null;
    }

    default void setPackageName(String packageName) {
    }

    default String getPermissionUrl() {
        return null;
    }

    default void setPermissionUrl(String permissionUrl) {
    }

    default String getPrivacyUrl() {
        return null;
    }

    default void setPrivacyUrl(String privacyUrl) {
    }

    default String getTitle() {
        return null;
    }

    default void setTitle(String title) {
    }

    default String getVersionName() {
        return null;
    }

    default void setVersionName(String versionName) {
    }

    /**
     * BaseMaterial.isVideo is true only when this returns non-null.
     */
    default String getVideoUrl() {
        return null;
    }

    default void setVideoUrl(String videoUrl) {
    }

    /**
     * The default 0 is what BaseMaterial.getAdType returns for a source that keeps no ad type; -1
     * there means the material has no info object at all.
     */
    default int getAdvType() {
        return 0;
    }

    default void setAdvType(int advType) {
    }

    /**
     * BaseMaterial declares its own abstract getMaterialType and does not call this one, for
     * example BannerMaterialBase returns 3 without consulting its info.
     */
    default int getMaterialType() {
        return 0;
    }

    default void setMaterialType(int materialType) {
    }
}
