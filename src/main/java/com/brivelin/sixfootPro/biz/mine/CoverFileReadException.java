/*
 * An IOException subtype with a fixed built-in message and no cause, so callers can catch this
 * failure separately from other I/O errors.
 */
package com.brivelin.sixfootPro.biz.mine;

import androidx.compose.runtime.internal.StabilityInferred;

import java.io.IOException;

@StabilityInferred(parameters = 1)
public final class CoverFileReadException extends IOException {
    public static final int STABILITY_VERSION = 0;

    public CoverFileReadException() {
        super("\u5c01\u9762\u6587\u4ef6\u65e0\u6cd5\u8bfb\u53d6");
    }
}
