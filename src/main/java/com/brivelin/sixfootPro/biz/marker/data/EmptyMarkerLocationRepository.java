/*
 * A MarkerLocationRepository that finds nothing. Place search completes at once with an empty
 * list, reverse lookup completes with null, and altitude goes to the interface's DefaultImpls,
 * which also returns null. It is reached through the shared instance field, holds no state, and
 * none of its methods suspends.
 */
package com.brivelin.sixfootPro.biz.marker.data;

import androidx.compose.runtime.internal.StabilityInferred;

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class EmptyMarkerLocationRepository implements MarkerLocationRepository {

    public static final int stabilityFlag = 0;

    /**
     * One shared instance serves every caller, since the class keeps no per-call state.
     */
    @NotNull
    public static final EmptyMarkerLocationRepository instance =
        new EmptyMarkerLocationRepository();

    @Nullable
    @Override
    public Object searchPlaces(
        @NotNull String query,
        @NotNull final Continuation<? super List<MarkerPlaceResult>> continuation
    ) {
        // Returning the list itself rather than a suspension marker means the suspend call
        // finishes immediately. The query is ignored, so every query, including an empty one,
        // yields no results.
        return CollectionsKt.emptyList();
    }

    @Nullable
    @Override
    public Object findPlace(
        @NotNull MarkerCoordinate coordinate,
        @NotNull final Continuation<? super MarkerPlaceResult> continuation
    ) {
        return null;
    }

    @Nullable
    @Override
    public Object fetchAltitude(
        @NotNull MarkerCoordinate coordinate,
        @NotNull final Continuation<? super Double> continuation
    ) {
        return MarkerLocationRepository.DefaultImpls.fetchAltitude(this, coordinate, continuation);
    }
}
