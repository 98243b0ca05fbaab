/*
 * Measures the distance in meters between two recording points, taken in from-to order.
 */
package com.brivelin.v2.recording.engine;

import com.brivelin.v2.recording.model.RecordingPoint;

import org.jetbrains.annotations.NotNull;

public interface DistanceCalculator {
    double metersBetween(@NotNull RecordingPoint from, @NotNull RecordingPoint to);
}
