/*
 * Reports whether a platform SDK level is 35 or newer.
 */
package com.brivelin.sixfootPro.biz.trip;

public final class LegacyFootprintPreviewInsetsKt {
    public static final boolean isSdkAtLeast35(int sdkInt) {
        return sdkInt >= 35;
    }
}
