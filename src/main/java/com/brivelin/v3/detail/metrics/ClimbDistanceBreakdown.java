/*
 * Immutable value holding one trip's distance split into climbing, descending and flat parts, all
 * in kilometres. Instances are built once and never changed: copy and copy$default make new
 * instances with some fields replaced. Equality, hashing and toString are all derived from the
 * three floats, so two breakdowns with the same numbers are interchangeable as map keys or in
 * Compose state.
 */
package com.brivelin.v3.detail.metrics;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class ClimbDistanceBreakdown {

    /**
     * 上坡距离（公里）
     */
    public final float climbKm;

    /**
     * 下坡距离（公里）
     */
    public final float descentKm;

    /**
     * 平路距离（公里）
     */
    public final float flatKm;

    /**
     * Values are stored exactly as given with no range check, so negative, NaN or infinite
     * distances pass through unchanged.
     */
    public ClimbDistanceBreakdown(float climbKm, float descentKm, float flatKm) {
        this.climbKm = climbKm;
        this.descentKm = descentKm;
        this.flatKm = flatKm;
    }

    /**
     * Each set bit in mask keeps the current field instead of the argument: 1 keeps climbKm, 2 keeps
     * descentKm, 4 keeps flatKm. For example, mask = 6 replaces only climbKm.
     */
    public static /* synthetic */ ClimbDistanceBreakdown copy$default(
            ClimbDistanceBreakdown breakdown,
            float climbKm,
            float descentKm,
            float flatKm,
            int mask,
            Object marker
    ) {
        if ((mask & 1) != 0) {
            climbKm = breakdown.climbKm;
        }
        if ((mask & 2) != 0) {
            descentKm = breakdown.descentKm;
        }
        if ((mask & 4) != 0) {
            flatKm = breakdown.flatKm;
        }
        return breakdown.copy(climbKm, descentKm, flatKm);
    }

    public final float getClimbKm() {
        return climbKm;
    }

    public final float getDescentKm() {
        return descentKm;
    }

    public final float getFlatKm() {
        return flatKm;
    }

    @NotNull
    public final ClimbDistanceBreakdown copy(float climbKm, float descentKm, float flatKm) {
        return new ClimbDistanceBreakdown(climbKm, descentKm, flatKm);
    }

    /**
     * The read* accessors return the same fields as the matching get* accessors.
     */
    public final float readClimbKm() {
        return climbKm;
    }

    public final float readDescentKm() {
        return descentKm;
    }

    public final float readFlatKm() {
        return flatKm;
    }

    /**
     * Fields are compared with Float.compare rather than ==, so two NaN values count as equal
     * while 0.0f and -0.0f count as different.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ClimbDistanceBreakdown)) {
            return false;
        }

        ClimbDistanceBreakdown other = (ClimbDistanceBreakdown) obj;
        if (Float.compare(this.climbKm, other.climbKm) != 0) {
            return false;
        }
        if (Float.compare(this.descentKm, other.descentKm) != 0) {
            return false;
        }
        return Float.compare(this.flatKm, other.flatKm) == 0;
    }

    @Override
    public int hashCode() {
        // Built on Float.hashCode, which agrees with the Float.compare equality above, so equal
        // instances always hash alike. Example: for (1, 2, 3) the result is (h(1)*31 + h(2))*31 +
        // h(3).
        return ((Float.hashCode(this.climbKm) * 31) + Float.hashCode(this.descentKm)) * 31 +
                Float.hashCode(this.flatKm);
    }

    @Override
    @NotNull
    public String toString() {
        // Output lists the fields in constructor order, for example
        // ClimbDistanceBreakdown(climbKm=1.5, descentKm=0.8, flatKm=3.2).
        return "ClimbDistanceBreakdown(climbKm=" + this.climbKm + ", descentKm=" + this.descentKm +
                ", flatKm=" + this.flatKm + ")";
    }

    public static final int stableFlags = 0;
}
