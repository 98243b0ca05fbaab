package com.bradedex.base;

/**
 * Name and version of the BMax SDK, the base of SdkInfo (absent from the tree; written from its
 * callers: SdkInfo, SdkDatabaseHelper, SdkInitializer, SdkInitManager, the event requests and the
 * SQLite stores). The version is "base-suffix" style: "2.9.0" has base "2.9.0" and no suffix.
 */
public class SdkBase {
    private final String sdkName;
    private final String sdkVersion;

    public SdkBase(String sdkName, String sdkVersion) {
        this.sdkName = sdkName;
        this.sdkVersion = sdkVersion;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getSdkTag() {
        return "[" + sdkName + "]";
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getDatabaseName() {
        return sdkName + ".db";
    }

    /** The version digits as one number: "2.9.0" gives 290. */
    public int getVersionCode() {
        return Integer.parseInt(getBaseVersion().replaceAll("[^0-9]", ""));
    }

    public String getBaseVersion() {
        int dash = sdkVersion.indexOf('-');
        return dash < 0 ? sdkVersion : sdkVersion.substring(0, dash);
    }

    public String getVersionSuffix() {
        int dash = sdkVersion.indexOf('-');
        return dash < 0 ? "" : sdkVersion.substring(dash);
    }
}
