/*
 * Declares a once-only check keyed by a string, answering with one of the three emission gate
 * results.
 */
package com.brivelin.v2.recording.telemetry;

import org.jetbrains.annotations.NotNull;

/**
 Once-only gate for a recording summary emission key.
 */
public interface RecordingSummaryEmissionGate {
    @NotNull
    RecordingSummaryEmissionGateResult tryAcquire(@NotNull String emissionKey);
}
