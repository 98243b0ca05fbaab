/*
 * Callback that receives a smart-route outcome; either argument may be null.
 */
package com.brivelin.sixfootPro.biz.record.routeplanning;

import org.jetbrains.annotations.Nullable;

public interface SmartRouteCallback {
    void onResult(@Nullable SmartRouteResult result, @Nullable Throwable error);
}
