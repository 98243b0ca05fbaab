/*
 * Immutable wrapper around a single long id, compared, hashed and printed by that id alone, so two
 * tickets built with the same id are equal and interchangeable as map keys.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class RecordFootprintPanelTicket {
    public static final int $stable = 0;
    public final long id;

    public RecordFootprintPanelTicket(long id) {
        this.id = id;
    }

    // Bits set in mask keep this instance's value for that parameter.
    public static RecordFootprintPanelTicket copy$default(
            RecordFootprintPanelTicket ticket,
            long id,
            int mask,
            Object marker) {
        // Mask bit 1 set keeps the ticket's own id; e.g. copy$default(t, 9, 1, null) ignores 9 and
        // returns a copy with t's id.
        if ((mask & 1) != 0) {
            id = ticket.id;
        }
        return ticket.copy(id);
    }

    public final long component1() {
        return id;
    }

    @NotNull
    public final RecordFootprintPanelTicket copy(long id) {
        return new RecordFootprintPanelTicket(id);
    }

    public final long getId() {
        return id;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RecordFootprintPanelTicket)) {
            return false;
        }
        RecordFootprintPanelTicket otherTicket = (RecordFootprintPanelTicket) other;
        return id == otherTicket.id;
    }

    @Override
    public int hashCode() {
        // Long.hashCode XORs the high and low 32 bits, so ids 1 and 4294967296 both hash to 1;
        // equals still tells them apart.
        return Long.hashCode(id);
    }

    @Override
    @NotNull
    public String toString() {
        return "RecordFootprintPanelTicket(id=" + id + ")";
    }
}
