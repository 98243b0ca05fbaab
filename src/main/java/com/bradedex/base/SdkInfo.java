/*
 * Single SDK identity object, passing the name BMaxAds and SdkConfig's version to SdkBase.
 */
package com.bradedex.base;

/**
 * SDK 基本信息
 */
public final class SdkInfo extends SdkBase {

    public static final SdkInfo INSTANCE = new SdkInfo();

    // SDK 信息
    public SdkInfo() {
        super("BMaxAds", SdkConfig.sdkVersion);
    }
}
