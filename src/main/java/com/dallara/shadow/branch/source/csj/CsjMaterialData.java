/*
 * Plain mutable holder for one ad's app and display details. It is exposed both as public fields
 * and through the AdMaterial2 getters and setters. Every field has a matching getter and setter,
 * and they read and write that field directly, with no checks, copying or conversion. A field
 * written directly is therefore seen by its getter, and the reverse also holds. Until something
 * fills them, the string fields read as null and materialType reads as 0.
 */
package com.dallara.shadow.branch.source.csj;

import com.dallara.shadow.mediation.api.AdMaterial2;

public class CsjMaterialData implements AdMaterial2 {
    /**
     * The fields are public, so callers can skip the setters entirely. Nothing validates or
     * normalises what they store.
     */
    public String appDeveloper;//开发者
    public String title;
    public String desc;
    public String permissionUrl;//权限
    public String iconUrl;
    public String versionName;//版本
    public String appName;
    public String privacyUrl; //隐私政策
    public String functionDesc;
    /**
     * Defaults to 0, not -1, when neither the setter nor a direct write has filled it.
     */
    public int materialType;
    public String buttonText;
    public String ecpmLevel;

    @Override
    public int getMaterialType() {
        return materialType;
    }

    @Override
    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String getButtonText() {
        return buttonText;
    }

    @Override
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public String getPermissionUrl() {
        return permissionUrl;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getAppDeveloper() {
        return appDeveloper;
    }

    @Override
    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    @Override
    public String getPrivacyUrl() {
        return privacyUrl;
    }

    @Override
    public void setEcpmLevel(String ecmc) {
        this.ecpmLevel = ecmc;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public void setPermissionUrl(String permissionUrl) {
        this.permissionUrl = permissionUrl;
    }

    @Override
    public String getEcpmLevel() {
        return ecpmLevel;
    }

    @Override
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public void setAppName(String appName) {
        this.appName = appName;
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
    public String getFunctionDesc() {
        return functionDesc;
    }

    @Override
    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    @Override
    public void setAppDeveloper(String appDeveloper) {
        this.appDeveloper = appDeveloper;
    }

    @Override
    public void setFunctionDesc(String functionDesc) {
        this.functionDesc = functionDesc;
    }
}
