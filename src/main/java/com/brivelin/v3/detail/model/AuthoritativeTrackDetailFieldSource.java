/*
 * Marker interface that adds no members to TrackDetailFieldSource. Its DefaultImpls forwards both
 * defaulted getters to the parent's defaults, which return null for ascent and minimum altitude.
 */
package com.brivelin.v3.detail.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 权威的轨迹详情字段来源。
 */
public interface AuthoritativeTrackDetailFieldSource extends TrackDetailFieldSource {
    final class DefaultImpls {
        @Nullable
        public static Float getAscentMeters(@NotNull AuthoritativeTrackDetailFieldSource authoritativeTrackDetailFieldSource) {
            return TrackDetailFieldSource.DefaultImpls.getAscentMeters(authoritativeTrackDetailFieldSource);
        }

        @Nullable
        public static Float getMinAltitude(@NotNull AuthoritativeTrackDetailFieldSource authoritativeTrackDetailFieldSource) {
            return TrackDetailFieldSource.DefaultImpls.getMinAltitude(authoritativeTrackDetailFieldSource);
        }
    }
}
