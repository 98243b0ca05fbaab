/*
 * Immutable value made of a record status, a track id and a continue-recording flag, checked in
 * the constructor. copy and copy$default build each new instance through that same constructor, so
 * every derived snapshot is checked again. equals and hashCode compare all three fields.
 */
package com.brivelin.sixfootPro.biz.home.data;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class HomeRecordingSnapshot {
    public static final int $stable = 0;
    public final byte recordStatusValue;
    public final long trackIdValue;
    public final boolean continueRecording;

    public HomeRecordingSnapshot(byte recordStatusValue, long trackIdValue, boolean continueRecording) {
        this.recordStatusValue = recordStatusValue;
        this.trackIdValue = trackIdValue;
        this.continueRecording = continueRecording;
        // Only statuses 1, 2 and 3 pass; any other value throws IllegalArgumentException before
        // the instance is returned.
        if (!(recordStatusValue == 1 || recordStatusValue == 2 || recordStatusValue == 3)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Status 1 accepts any track id, while statuses 2 and 3 need one above zero. Example: (2,
        // 0L, false) throws, but (1, 0L, true) is accepted.
        if (!(recordStatusValue == 1 || trackIdValue > 0L)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    // Bits of mask select which fields are taken from the source snapshot instead of the arguments.
    public static HomeRecordingSnapshot copy$default(HomeRecordingSnapshot snapshot, byte recordStatusValue, long trackIdValue, boolean continueRecording, int mask, Object marker) {
        // Example: mask 5 sets bits 1 and 4, so the source status and flag are kept and the new
        // track id is taken; the constructor validates the result, so this can throw.
        return snapshot.copy((mask & 1) != 0 ? snapshot.recordStatusValue : recordStatusValue, (mask & 2) != 0 ? snapshot.trackIdValue : trackIdValue, (mask & 4) != 0 ? snapshot.continueRecording : continueRecording);
    }

    public final byte component1() {
        return this.recordStatusValue;
    }

    public final long component2() {
        return this.trackIdValue;
    }

    public final boolean component3() {
        return this.continueRecording;
    }

    /**
     * Throws on the same status and track id combinations as the constructor.
     */
    @NotNull
    public final HomeRecordingSnapshot copy(byte recordStatusValue, long trackIdValue, boolean continueRecording) {
        return new HomeRecordingSnapshot(recordStatusValue, trackIdValue, continueRecording);
    }

    public final byte getRecordStatusValue() {
        return this.recordStatusValue;
    }

    public final long getTrackIdValue() {
        return this.trackIdValue;
    }

    public final boolean isContinueRecording() {
        return this.continueRecording;
    }

    /**
     * True only for status 2; statuses 1 and 3 return false.
     */
    public final boolean isStatusTwo() {
        return this.recordStatusValue == 2;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HomeRecordingSnapshot)) {
            return false;
        }
        HomeRecordingSnapshot snapshot = (HomeRecordingSnapshot) other;
        if (this.recordStatusValue != snapshot.recordStatusValue) {
            return false;
        }
        if (this.trackIdValue != snapshot.trackIdValue) {
            return false;
        }
        return this.continueRecording == snapshot.continueRecording;
    }

    @Override
    public int hashCode() {
        // Folds the three field hashes with multiplier 31, so snapshots that are equal under
        // equals get the same hash.
        return (Byte.hashCode(this.recordStatusValue) * 31 + Long.hashCode(this.trackIdValue)) * 31 + Boolean.hashCode(this.continueRecording);
    }

    @Override
    @NotNull
    public String toString() {
        return "HomeRecordingSnapshot(recordStatus=" + (int) this.recordStatusValue + ", trackId=" + this.trackIdValue + ", continueRecording=" + this.continueRecording + ")";
    }
}
