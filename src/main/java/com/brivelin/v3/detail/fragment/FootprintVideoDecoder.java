/*
 * Capability contract for a video decoder: maximum dimensions, hardware acceleration, a name, and
 * whether a given size and frame rate can be decoded.
 */
package com.brivelin.v3.detail.fragment;

import org.jetbrains.annotations.NotNull;

public interface FootprintVideoDecoder {
    int getMaxWidth();

    boolean supportsSize(int width, int height, float frameRateFps, int frameRate);

    int getMaxHeight();

    boolean isHardwareAccelerated();

    @NotNull
    String getName();
}
