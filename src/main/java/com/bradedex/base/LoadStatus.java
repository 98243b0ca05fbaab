/*
 * Three lower-case status values kept as shared constants, so a fetch result can be compared
 * against them.
 */
package com.bradedex.base;

public final class LoadStatus {
    // 本次拉取是否加载成功 loading | loaded | failed
    public static final String statusLoading = "loading";
    public static final String statusLoaded = "loaded";
    public static final String statusFailed = "failed";

    public static final LoadStatus INSTANCE = new LoadStatus();
}
