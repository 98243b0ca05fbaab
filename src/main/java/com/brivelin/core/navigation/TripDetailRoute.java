/*
 * Immutable route value carrying a track id and a local flag, with a fixed route name. Equality,
 * hashing and copying use only the id and the flag, so two routes with the same pair are
 * interchangeable as map keys or set members.
 */
package com.brivelin.core.navigation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TripDetailRoute implements RouteContract {

    @NotNull
    public final String routeName;

    public final long trackId;
    public final boolean isLocal;

    public TripDetailRoute(long trackId, boolean isLocal) {
        this.trackId = trackId;
        this.isLocal = isLocal;
        // Constant for every instance, which is why equals and hashCode can ignore it.
        this.routeName = "trip_detail"; // 统一路由名称
    }

    // Copies the route; each bit set in mask keeps the corresponding value of the given route.
    public static TripDetailRoute copy$default(TripDetailRoute route, long trackId, boolean isLocal, int mask, Object marker) {
        return route.copy((mask & 1) != 0 ? route.trackId : trackId, (mask & 2) != 0 ? route.isLocal : isLocal);
    }

    @NotNull
    @Override
    public String getRouteName() {
        return routeName;
    }

    public final long getTrackId() {
        return trackId;
    }

    public final boolean isLocal() {
        return isLocal;
    }

    @NotNull
    public final TripDetailRoute copy(long trackId, boolean isLocal) {
        return new TripDetailRoute(trackId, isLocal);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TripDetailRoute)) {
            return false;
        } else {
            TripDetailRoute that = (TripDetailRoute) other;
            if (this.trackId != that.trackId) {
                return false;
            } else {
                return this.isLocal == that.isLocal;
            }
        }
    }

    public final long getTrackIdValue() {
        return this.trackId;
    }

    public final boolean isLocalTrip() {
        return this.isLocal;
    }

    @Override
    public int hashCode() {
        // Example: trackId 5 and isLocal true give 5 * 31 + 1231 = 1386; only the fields compared
        // in equals are mixed in, keeping hashing consistent with equality.
        return Long.hashCode(this.trackId) * 31 + Boolean.hashCode(this.isLocal);
    }

    @NotNull
    @Override
    public String toString() {
        return "TripDetailRoute(trackId=" + this.trackId + ", isLocal=" + this.isLocal + ")";
    }
}
