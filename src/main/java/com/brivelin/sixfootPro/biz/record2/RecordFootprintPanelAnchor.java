/*
 * Immutable value pair of a state index and a top position. componentN accessors support
 * destructuring, copy and copy$default build altered copies, and equals, hashCode and toString all
 * use both fields.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class RecordFootprintPanelAnchor {
    public static final int $stable = 0;
    public final int stateIndex;
    public final int topPosition;

    public RecordFootprintPanelAnchor(int stateIndex, int topPosition) {
        this.stateIndex = stateIndex;
        this.topPosition = topPosition;
    }

    // Bits set in mask keep this instance's value for that parameter.
    public static RecordFootprintPanelAnchor copy$default(
            RecordFootprintPanelAnchor anchor,
            int stateIndex,
            int topPosition,
            int mask,
            Object marker) {
        // Example: copy$default(a, 0, 50, 1, null) keeps a's stateIndex, ignores the passed 0 and
        // takes top 50; mask 3 returns an equal copy of a.
        if ((mask & 1) != 0) {
            stateIndex = anchor.stateIndex;
        }
        if ((mask & 2) != 0) {
            topPosition = anchor.topPosition;
        }
        return anchor.copy(stateIndex, topPosition);
    }

    public final int component1() {
        return stateIndex;
    }

    public final int component2() {
        return topPosition;
    }

    @NotNull
    public final RecordFootprintPanelAnchor copy(int stateIndex, int topPosition) {
        return new RecordFootprintPanelAnchor(stateIndex, topPosition);
    }

    public final int getStateIndex() {
        return stateIndex;
    }

    public final int getTopPosition() {
        return topPosition;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RecordFootprintPanelAnchor)) {
            return false;
        }
        RecordFootprintPanelAnchor otherAnchor = (RecordFootprintPanelAnchor) other;
        return stateIndex == otherAnchor.stateIndex && topPosition == otherAnchor.topPosition;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, so the hash is 31 * stateIndex + topPosition;
        // e.g. (2, 10) hashes to 72, and it stays consistent with equals over the same two fields.
        return Integer.hashCode(stateIndex) * 31 + Integer.hashCode(topPosition);
    }

    @Override
    @NotNull
    public String toString() {
        // The labels read "state" and "top", not the field names, so log parsing must match these
        // shorter keys.
        return "RecordFootprintPanelAnchor(state=" + stateIndex + ", top=" + topPosition + ")";
    }
}
