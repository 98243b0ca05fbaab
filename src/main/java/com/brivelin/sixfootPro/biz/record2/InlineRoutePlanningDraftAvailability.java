/*
 * Immutable pair of flags reporting whether a route-planning draft exists and whether its source
 * exists. It is the result type of InlineRoutePlanningDraftStore.hasDraft, with value equality on
 * both flags.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class InlineRoutePlanningDraftAvailability {
    public static final int $stable = 0;
    /**
     * True when the draft itself is present.
     */
    public final boolean draftExists;
    /**
     * True when the draft's source is present. It is independent of draftExists, so any of the
     * four combinations can occur.
     */
    public final boolean sourceExists;

    public InlineRoutePlanningDraftAvailability(
            final boolean draftExists,
            final boolean sourceExists
    ) {
        this.draftExists = draftExists;
        this.sourceExists = sourceExists;
    }

    /**
     * Mask bit 1 keeps draftExists and bit 2 keeps sourceExists from the existing instance. For
     * example, mask 2 takes the new draftExists but keeps sourceExists.
     */
    public static InlineRoutePlanningDraftAvailability copy$default(InlineRoutePlanningDraftAvailability availability,
            boolean draftExists, boolean sourceExists, int mask, Object ignored) {
        return availability.copy((mask & 1) != 0 ? availability.draftExists : draftExists,
                (mask & 2) != 0 ? availability.sourceExists : sourceExists);
    }

    public final boolean getDraftExists() {
        return this.draftExists;
    }

    public final boolean getSourceExists() {
        return this.sourceExists;
    }

    @NotNull
    public final InlineRoutePlanningDraftAvailability copy(final boolean draftExists, final boolean sourceExists) {
        return new InlineRoutePlanningDraftAvailability(draftExists, sourceExists);
    }

    /**
     * Same value as getDraftExists. getSourceExistsValue likewise duplicates getSourceExists.
     */
    public final boolean getDraftExistsValue() {
        return this.draftExists;
    }

    @Override
    public boolean equals(@Nullable final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InlineRoutePlanningDraftAvailability)) {
            return false;
        }

        final InlineRoutePlanningDraftAvailability that = (InlineRoutePlanningDraftAvailability)other;
        // Two instances are equal only when both flags match.
        if (this.draftExists != that.draftExists) {
            return false;
        }
        return this.sourceExists == that.sourceExists;
    }

    public final boolean getSourceExistsValue() {
        return this.sourceExists;
    }

    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so (true, false) hashes to
        // 1231*31 + 1237 = 39398.
        return Boolean.hashCode(this.draftExists) * 31 + Boolean.hashCode(this.sourceExists);
    }

    @Override
    @NotNull
    public String toString() {
        return "InlineRoutePlanningDraftAvailability(draftExists=" + this.draftExists + ", sourceExists=" + this.sourceExists + ")";
    }
}
