/*
 * Declares one yes-or-no query for whether telemetry consent is granted.
 */
package com.brivelin.v2.recording.telemetry;

/**
 Source of telemetry consent.
 */
public interface RecordingTelemetryConsent {
    boolean isGranted();
}
