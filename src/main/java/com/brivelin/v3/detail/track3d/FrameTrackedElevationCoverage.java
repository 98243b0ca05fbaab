/*
 * Declares a lifecycle contract with start, stop and reset plus ready and finished flags, taking
 * pairs of doubles in and handing FrameElevationSamples out.
 */
package com.brivelin.v3.detail.track3d;

import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public interface FrameTrackedElevationCoverage {

    boolean isReady();

    void start();

    void stop();

    void reset();

    void setSamples(@NotNull List<Pair<Double, Double>> samples);

    @NotNull
    FrameElevationSamples getSamples();

    boolean isFinished();
}
