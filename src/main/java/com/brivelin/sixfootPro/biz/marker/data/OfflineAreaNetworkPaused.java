/*
 * An IllegalStateException subtype with a fixed message and no constructor arguments. Because it
 * extends IllegalStateException, handlers for that broader type also catch it, and code that must
 * tell the two apart has to check for this type first.
 */
package com.brivelin.sixfootPro.biz.marker.data;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class OfflineAreaNetworkPaused extends IllegalStateException {

    public static final int stabilityFlag = 0;

    public OfflineAreaNetworkPaused() {
        super("\u79bb\u7ebf\u8d44\u6e90\u7b49\u5f85\u7f51\u7edc\u6062\u590d");
    }
}
