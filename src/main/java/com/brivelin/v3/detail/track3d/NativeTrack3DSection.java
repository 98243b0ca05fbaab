/*
 * Immutable pair of ints, start and end, with equality, hashing and copy helpers. The constructor
 * stores any pair as given, including start greater than end.
 */
package com.brivelin.v3.detail.track3d;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class NativeTrack3DSection {
    public static final int $stable = 0;
    public final int start;
    public final int end;

    public NativeTrack3DSection(int start, int end) {
        this.start = start;
        this.end = end;
    }

    // mask 中置位的参数取当前对象的值
    public static NativeTrack3DSection copy$default(NativeTrack3DSection section, int start, int end, int mask,
            Object marker) {
        // Bit 1 keeps start and bit 2 keeps end; mask 1 with end 9 yields the same start and end
        // 9.
        return section.copy((mask & 1) != 0 ? section.start : start, (mask & 2) != 0 ? section.end : end);
    }

    /**
     * component1 returns start and component2 returns end, in constructor order.
     */
    public final int component1() {
        return start;
    }

    public final int component2() {
        return end;
    }

    @NotNull
    public final NativeTrack3DSection copy(int start, int end) {
        return new NativeTrack3DSection(start, end);
    }

    public final int getEnd() {
        return end;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NativeTrack3DSection)) {
            return false;
        }
        NativeTrack3DSection section = (NativeTrack3DSection) other;
        if (start != section.start) {
            return false;
        }
        return end == section.end;
    }

    public final int getStart() {
        return start;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, so start 2 and end 5 hash to 2 * 31 + 5 = 67.
        return Integer.hashCode(start) * 31 + Integer.hashCode(end);
    }

    @Override
    @NotNull
    public String toString() {
        return "NativeTrack3DSection(start=" + start + ", end=" + end + ")";
    }
}
