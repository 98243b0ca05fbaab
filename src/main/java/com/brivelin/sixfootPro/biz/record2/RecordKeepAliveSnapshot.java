/*
 * Immutable record of three device flags: whether battery optimizations are ignored, whether
 * power-save mode is on, and whether OEM keep-alive settings are present. Equality, hashing and
 * text output cover all three flags, so two snapshots are equal exactly when every flag matches.
 * copy and copy$default produce variants with some flags changed, and componentN accessors return
 * the flags in constructor order.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class RecordKeepAliveSnapshot {
    public static final int $stable = 0;
    public final boolean isIgnoringBatteryOptimizations;
    public final boolean isPowerSaveMode;
    public final boolean hasOemKeepAliveSettings;

    public RecordKeepAliveSnapshot(boolean isIgnoringBatteryOptimizations, boolean isPowerSaveMode, boolean hasOemKeepAliveSettings) {
        this.isIgnoringBatteryOptimizations = isIgnoringBatteryOptimizations;
        this.isPowerSaveMode = isPowerSaveMode;
        this.hasOemKeepAliveSettings = hasOemKeepAliveSettings;
    }

    // Bits set in mask keep this instance's value for that parameter.
    public static RecordKeepAliveSnapshot copy$default(
            RecordKeepAliveSnapshot snapshot,
            boolean isIgnoringBatteryOptimizations,
            boolean isPowerSaveMode,
            boolean hasOemKeepAliveSettings,
            int mask,
            Object marker) {
        // Mask bits 1, 2 and 4 map to the three flags in parameter order; e.g. mask 6 keeps this
        // snapshot's power-save and OEM flags and applies only the passed
        // isIgnoringBatteryOptimizations.
        if ((mask & 1) != 0) {
            isIgnoringBatteryOptimizations = snapshot.isIgnoringBatteryOptimizations;
        }
        if ((mask & 2) != 0) {
            isPowerSaveMode = snapshot.isPowerSaveMode;
        }
        if ((mask & 4) != 0) {
            hasOemKeepAliveSettings = snapshot.hasOemKeepAliveSettings;
        }
        return snapshot.copy(isIgnoringBatteryOptimizations, isPowerSaveMode, hasOemKeepAliveSettings);
    }

    /**
     * componentN return the fields in constructor order for destructuring; reordering the
     * constructor parameters would silently reorder them.
     */
    public final boolean component1() {
        return isIgnoringBatteryOptimizations;
    }

    public final boolean component2() {
        return isPowerSaveMode;
    }

    public final boolean component3() {
        return hasOemKeepAliveSettings;
    }

    /**
     * Plain accessors keep the flags' is/has prefixes instead of a get prefix, and each returns
     * its field unchanged.
     */
    public final boolean isIgnoringBatteryOptimizations() {
        return isIgnoringBatteryOptimizations;
    }

    public final boolean isPowerSaveMode() {
        return isPowerSaveMode;
    }

    public final boolean hasOemKeepAliveSettings() {
        return hasOemKeepAliveSettings;
    }

    @NotNull
    public final RecordKeepAliveSnapshot copy(boolean isIgnoringBatteryOptimizations, boolean isPowerSaveMode, boolean hasOemKeepAliveSettings) {
        return new RecordKeepAliveSnapshot(isIgnoringBatteryOptimizations, isPowerSaveMode, hasOemKeepAliveSettings);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RecordKeepAliveSnapshot)) {
            return false;
        }
        RecordKeepAliveSnapshot otherSnapshot = (RecordKeepAliveSnapshot) other;
        // Compares the same three fields that hashCode reads, which keeps equal snapshots hashing
        // alike.
        return isIgnoringBatteryOptimizations == otherSnapshot.isIgnoringBatteryOptimizations
                && isPowerSaveMode == otherSnapshot.isPowerSaveMode
                && hasOemKeepAliveSettings == otherSnapshot.hasOemKeepAliveSettings;
    }

    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, and the 31-multiplier chain
        // makes field order matter; e.g. all false gives 1237 * 993 = 1228341.
        return (Boolean.hashCode(isIgnoringBatteryOptimizations) * 31
                + Boolean.hashCode(isPowerSaveMode)) * 31
                + Boolean.hashCode(hasOemKeepAliveSettings);
    }

    @Override
    @NotNull
    public String toString() {
        return "RecordKeepAliveSnapshot(isIgnoringBatteryOptimizations=" + isIgnoringBatteryOptimizations
                + ", isPowerSaveMode=" + isPowerSaveMode
                + ", hasOemKeepAliveSettings=" + hasOemKeepAliveSettings + ")";
    }
}
