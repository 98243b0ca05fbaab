/*
 * Read-only contract through which trip-detail screens get title, place, timing, speed, altitude,
 * pace and segment data from any backing source. Every getter is nullable, so callers must handle
 * each field being absent on its own. The nested DefaultImpls supplies null defaults for ascent
 * and minimum altitude, so implementations do not have to provide those two.
 */
package com.brivelin.v3.detail.model;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 轨迹详情的字段来源。
 */
public interface TrackDetailFieldSource {
    @Nullable
    String getTitle();

    @Nullable
    String getDescription();

    @Nullable
    String getCity();

    @Nullable
    String getRegion();

    @Nullable
    Long getStartTime();

    @Nullable
    Long getEndTime();

    @Nullable
    Long getMoveDuration();

    @Nullable
    Float getTotalDistance();

    @Nullable
    Float getAverageSpeed();

    @Nullable
    Float getMaxSpeed();

    @Nullable
    Float getAverageCadence();

    @Nullable
    Float getAscentMeters();

    @Nullable
    Float getDescentMeters();

    @Nullable
    Float getMinAltitude();

    @Nullable
    Float getMaxAltitude();

    @Nullable
    Float getAveragePace();

    @Nullable
    Float getMaxPace();

    @Nullable
    Integer getPointCount();

    @Nullable
    Long getPausedDuration();

    @Nullable
    Float getCalories();

    @Nullable
    Long getCreatedAt();

    @Nullable
    Long getUpdatedAt();

    @Nullable
    Float getLatitude();

    @Nullable
    Float getLongitude();

    @Nullable
    Integer getRating();

    @Nullable
    Boolean getPublished();

    @Nullable
    String getCoverImageUrl();

    @Nullable
    String getCreatorName();

    @Nullable
    Long getRecordedAt();

    @Nullable
    List<TrackDetailSegment> getSegments();

    /**
     * Both helpers ignore their argument and return null, so a source that relies on them always
     * reports no ascent and no minimum altitude.
     */
    final class DefaultImpls {
        @Nullable
        public static Float getAscentMeters(@NotNull TrackDetailFieldSource trackDetailFieldSource) {
            return null;
        }

        @Nullable
        public static Float getMinAltitude(@NotNull TrackDetailFieldSource trackDetailFieldSource) {
            return null;
        }
    }
}
