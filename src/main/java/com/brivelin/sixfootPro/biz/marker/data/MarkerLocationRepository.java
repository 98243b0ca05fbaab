/*
 * Contract for place lookups around marker coordinates, written as suspend functions: each takes a
 * Continuation and returns either its result or a suspension marker. Text search yields a list,
 * while reverse lookup and altitude yield one value each. DefaultImpls supplies an altitude
 * behaviour that implementations can delegate to, as EmptyMarkerLocationRepository does.
 */
package com.brivelin.sixfootPro.biz.marker.data;

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MarkerLocationRepository {

    @Nullable
    Object searchPlaces(
        @NotNull String query,
        @NotNull Continuation<? super List<MarkerPlaceResult>> continuation
    );

    @Nullable
    Object findPlace(
        @NotNull MarkerCoordinate coordinate,
        @NotNull Continuation<? super MarkerPlaceResult> continuation
    );

    /**
     * An implementation without its own altitude source can forward to DefaultImpls.fetchAltitude,
     * passing itself as the repository argument.
     */
    @Nullable
    Object fetchAltitude(
        @NotNull MarkerCoordinate coordinate,
        @NotNull Continuation<? super Double> continuation
    );

    /**
     * fetchAltitude falls back to this when an implementation does not override it. It returns
     * null at once, so the caller receives no altitude.
     */
    final class DefaultImpls {

        @Nullable
        public static Object fetchAltitude(
            @NotNull final MarkerLocationRepository repository, @NotNull final MarkerCoordinate coordinate,
            @NotNull final Continuation<? super Double> continuation
        )
        {
            return null;
        }
    }
}
