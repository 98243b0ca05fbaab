/*
 * Immutable value of an angle, a radius percentage and a color int, with field-by-field equality,
 * a matching hash, a readable toString and copy helpers that derive a changed instance instead of
 * mutating this one.
 */
package com.brivelin.sixfootPro.biz.marker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class AreaColorChoice {
    public final double angle;
    public final float radiusPercent;
    public final int color;

    public AreaColorChoice(double angle, float radiusPercent, int color) {
        this.angle = angle;
        this.radiusPercent = radiusPercent;
        this.color = color;
    }

    /**
     * Each set mask bit keeps the existing field: bit 0 angle, bit 1 radiusPercent, bit 2 color.
     * For choice (30.0, 0.5f, 7), arguments (90.0, 0f, 3) with mask 2 give (90.0, 0.5f, 3); marker
     * is ignored.
     */
    public static AreaColorChoice copy$default(AreaColorChoice choice, double angle, float radiusPercent, int color, int mask, Object marker) {
        return choice.copy((mask & 1) != 0 ? choice.angle : angle, (mask & 2) != 0 ? choice.radiusPercent : radiusPercent, (mask & 4) != 0 ? choice.color : color);
    }

    public final double getAngle() {
        return this.angle;
    }

    public final float getRadiusPercent() {
        return this.radiusPercent;
    }

    public final int getColor() {
        return this.color;
    }

    public final double component1() {
        return this.angle;
    }

    public final float component2() {
        return this.radiusPercent;
    }

    public final int component3() {
        return this.color;
    }

    @NotNull
    public final AreaColorChoice copy(double angle, float radiusPercent, int color) {
        return new AreaColorChoice(angle, radiusPercent, color);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AreaColorChoice)) {
            return false;
        }
        AreaColorChoice that = (AreaColorChoice) o;
        // Double.compare and Float.compare make NaN equal to NaN and 0.0 differ from -0.0, unlike
        // ==; hashCode hashes the same fields, so equal values hash alike.
        return Double.compare(this.angle, that.angle) == 0 && Float.compare(this.radiusPercent, that.radiusPercent) == 0 && this.color == that.color;
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(this.angle);
        result = result * 31 + Float.hashCode(this.radiusPercent);
        result = result * 31 + Integer.hashCode(this.color);
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        return "AreaColorChoice(angle=" + this.angle + ", radiusPercent=" + this.radiusPercent + ", color=" + this.color + ")";
    }
}
