/*
 * Declares the single operation for handing one product analytics event to its destination.
 */
package com.brivelin.v2.recording.telemetry;

import org.jetbrains.annotations.NotNull;

/**
 Publisher for product analytics events.
 */
public interface RecordingAnalyticsEventPublisher {
    void publish(@NotNull RecordingAnalyticsEvent event);
}
