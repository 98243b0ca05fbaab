/*
 * Constants and helpers for reference tracks: three source-type strings, a normalizer that maps
 * unknown or null values to native_trip, and a fixed offset added to positive track ids to move
 * them into a separate id range.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class ReferenceTrackSourceType {
    public static final int $stable = 0;
    @NotNull
    public static final ReferenceTrackSourceType INSTANCE = new ReferenceTrackSourceType();
    @NotNull
    public static final String TYPE_NATIVE_TRIP = "native_trip";
    @NotNull
    public static final String TYPE_SELECTION_ROUTE = "selection_route";
    @NotNull
    public static final String TYPE_OTHER = "other";
    public static final long REFERENCE_OFFSET = 4000000000000000L;

    public final long offsetTrackId(long trackId) {
        // Ids of zero or below map to 0 and are not offset; e.g. 42 becomes 4000000000000042.
        return trackId <= 0 ? 0 : trackId + REFERENCE_OFFSET;
    }

    public final boolean isOffsetTrackId(long trackId) {
        // Any id at or above the offset counts, even one never passed through offsetTrackId, while
        // the 0 returned for non-positive input never does.
        return trackId >= REFERENCE_OFFSET;
    }

    // Known source types are returned as-is; anything else falls back to native_trip.
    @NotNull
    public final String normalizeSourceType(@Nullable String sourceType) {
        if (sourceType == null) {
            return "native_trip";
        }
        // The hash switch narrows to one candidate and equals confirms it, so a different string
        // with a matching hash still falls back to native_trip.
        switch (sourceType.hashCode()) {
            case -1503711786:
                return sourceType.equals(TYPE_SELECTION_ROUTE)
                        ? sourceType
                        : "native_trip";
            case 106069776:
                return sourceType.equals(TYPE_OTHER)
                        ? sourceType
                        : "native_trip";
            case 1751143245:
                return sourceType.equals(TYPE_NATIVE_TRIP)
                        ? sourceType
                        : "native_trip";
            default:
                return "native_trip";
        }
    }
}
