/*
 * Holds one shared message string as a public static constant.
 */
package com.brivelin.sixfootPro.biz.tracksync;

import org.jetbrains.annotations.NotNull;

public final class AutoTrackSyncCoordinatorKt {

    @NotNull
    public static final String networkUnavailableMessage = "网络不可用，请稍后重试";
}
