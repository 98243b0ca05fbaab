/*
 * Collects a sequence of time samples and reports the span from the first accepted sample to the
 * last, but only when every sample was present, finite, in range and strictly larger than the one
 * before. Callers feed values in arrival order through addSample and then read elapsedTime. The
 * monotonic flag acts as a one-way latch that no method resets, so a single bad sample makes
 * elapsedTime return null for the rest of the object's life.
 */
package com.brivelin.sixfootPro.biz.marker.importer;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class SourceTrackElapsedTime {
    public static final int STABILITY_FLAGS = 8;

    @Nullable
    public Double firstValue;

    @Nullable
    public Double lastValue;
    /**
     * Starts true and is only ever set to false, by addSample.
     */
    public boolean monotonic = true;
    public int sampleCount;

    // Rejects missing, non-finite, non-positive and out-of-range samples, and any sample not strictly increasing.
    public final void addSample(@Nullable Double value) {
        // Counted before any check, so rejected samples also count, though any rejection clears
        // monotonic anyway.
        this.sampleCount++;
        if (value == null) {
            this.monotonic = false;
            return;
        }
        double sample = value.doubleValue();
        // The last test keeps the value times 1000 below Long.MAX_VALUE, so that product still
        // fits in a long.
        if (Double.isInfinite(sample) || Double.isNaN(sample) || value.doubleValue() <= 0.0d || value.doubleValue() * 1000.0d >= (double) Long.MAX_VALUE) {
            this.monotonic = false;
            return;
        }
        // Only the first accepted sample is kept here; later accepted samples update lastValue
        // alone.
        if (this.firstValue == null) {
            this.firstValue = value;
        }
        Double previous = this.lastValue;
        if (previous != null && value.doubleValue() <= previous.doubleValue()) {
            this.monotonic = false;
        }
        this.lastValue = value;
    }

    @Nullable
    public final Double elapsedTime() {
        // Needs at least two samples. For example, samples 10.0 then 12.5 give 2.5, while 10.0
        // then 10.0 clear monotonic and give null.
        if (!this.monotonic || this.sampleCount < 2) {
            return null;
        }
        Number last = this.lastValue;
        if (last == null) {
            return null;
        }
        double lastSample = last.doubleValue();
        Number first = this.firstValue;
        Double elapsed = null;
        if (first != null) {
            elapsed = Double.valueOf(lastSample - first.doubleValue());
        }
        // A zero or negative span gives null instead of a number.
        if (elapsed != null && elapsed.doubleValue() > 0.0d) {
            return elapsed;
        }
        return null;
    }
}
