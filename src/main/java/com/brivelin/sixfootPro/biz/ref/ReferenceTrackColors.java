/*
 * An immutable pair of integer colors, one for normal use and one for automatic mode. Beside the
 * data-class members it offers colorFor, which chooses which color to draw with, and withColor,
 * which builds a new pair. An automatic value of zero is treated as unset.
 */
package com.brivelin.sixfootPro.biz.ref;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class ReferenceTrackColors {
    public static final int STABILITY_PARAMETERS = 0;
    public final int normal;
    public final int automatic;

    public ReferenceTrackColors(int normal, int automatic) {
        this.normal = normal;
        this.automatic = automatic;
    }

    /**
     * Mask bit 1 keeps the current normal and bit 2 keeps the current automatic. With mask 2 and
     * normal 5, the result has normal 5 and the old automatic.
     */
    public static ReferenceTrackColors copy$default(ReferenceTrackColors referenceTrackColors, int normal, int automatic, int mask, Object handler) {
        if ((mask & 1) != 0) {
            normal = referenceTrackColors.normal;
        }
        if ((mask & 2) != 0) {
            automatic = referenceTrackColors.automatic;
        }
        return referenceTrackColors.copy(normal, automatic);
    }

    public final int component1() {
        return this.normal;
    }

    public final int component2() {
        return this.automatic;
    }

    @NotNull
    public final ReferenceTrackColors copy(int normal, int automatic) {
        return new ReferenceTrackColors(normal, automatic);
    }

    // Falls back to the normal color when no automatic color is set.
    public final int colorFor(boolean automaticMode) {
        // With normal 7 and automatic 0, colorFor(true) returns 7; with automatic 9 it returns 9.
        // colorFor(false) returns normal whatever automatic holds.
        if (automaticMode) {
            int automaticColor = this.automatic;
            if (automaticColor != 0) {
                return automaticColor;
            }
        }
        return this.normal;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReferenceTrackColors)) {
            return false;
        }
        ReferenceTrackColors referenceTrackColors = (ReferenceTrackColors) other;
        return this.normal == referenceTrackColors.normal && this.automatic == referenceTrackColors.automatic;
    }

    public final int getAutomatic() {
        return this.automatic;
    }

    public final int getNormal() {
        return this.normal;
    }

    @NotNull
    public final ReferenceTrackColors withColor(int color, boolean applyToAutomatic) {
        // Normal is always replaced, and automatic changes only when applyToAutomatic is true. On
        // the pair (1, 2), withColor(4, false) gives (4, 2) and withColor(4, true) gives (4, 4).
        return new ReferenceTrackColors(color, applyToAutomatic ? color : this.automatic);
    }

    @Override
    public int hashCode() {
        // The two hashes are combined with the multiplier 31, following the field order equals
        // uses.
        return (Integer.hashCode(this.normal) * 31) + Integer.hashCode(this.automatic);
    }

    @Override
    @NotNull
    public String toString() {
        return "ReferenceTrackColors(normal=" + this.normal + ", automatic=" + this.automatic + ')';
    }
}
