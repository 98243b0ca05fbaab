/*
 * Identifies a tracked track by whether it is local or cloud and by a positive id. The constructor
 * enforces the positive id, and copy goes back through it. equals and hashCode use both fields.
 * toStorageKey turns the pair into a string key.
 */
package com.brivelin.sixfootPro.biz.trackcard;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TrackingTrackIdentity {
    public static final int $stable = 0;
    public final boolean isLocal;
    public final long trackId;

    /**
     * Fields are assigned before the check, but the throw means no instance with trackId <= 0 is
     * ever returned; for example, trackId 0 fails.
     */
    public TrackingTrackIdentity(boolean isLocal, long trackId) {
        this.isLocal = isLocal;
        this.trackId = trackId;
        if (trackId <= 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    /**
     * Bit 1 of mask keeps the existing isLocal and bit 2 keeps the existing trackId. For example,
     * mask 2 with isLocal false yields a cloud copy with the same id.
     */
    public static /* synthetic */ TrackingTrackIdentity copy$default(TrackingTrackIdentity trackingTrackIdentity, boolean isLocal, long trackId, int mask, Object marker) {
        if ((mask & 1) != 0) {
            isLocal = trackingTrackIdentity.isLocal;
        }
        if ((mask & 2) != 0) {
            trackId = trackingTrackIdentity.trackId;
        }
        return trackingTrackIdentity.copy(isLocal, trackId);
    }

    public final boolean component1() {
        return this.isLocal;
    }

    public final long component2() {
        return this.trackId;
    }

    @NotNull
    public final TrackingTrackIdentity copy(boolean isLocal, long trackId) {
        return new TrackingTrackIdentity(isLocal, trackId);
    }

    @NotNull
    public final String toStorageKey() {
        // Example: (true, 42) gives "local:42". The prefix keeps local and cloud tracks with the
        // same id apart.
        return (this.isLocal ? "local" : "cloud") + ':' + this.trackId;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrackingTrackIdentity)) {
            return false;
        }
        TrackingTrackIdentity trackingTrackIdentity = (TrackingTrackIdentity) obj;
        return this.isLocal == trackingTrackIdentity.isLocal && this.trackId == trackingTrackIdentity.trackId;
    }

    public final long getTrackId() {
        return this.trackId;
    }

    public final boolean isLocal() {
        return this.isLocal;
    }

    @Override
    public int hashCode() {
        // Combines both fields with the usual factor 31, in line with equals.
        return (Boolean.hashCode(this.isLocal) * 31) + Long.hashCode(this.trackId);
    }

    @Override
    @NotNull
    public String toString() {
        return "TrackingTrackIdentity(isLocal=" + this.isLocal + ", trackId=" + this.trackId + ')';
    }
}
