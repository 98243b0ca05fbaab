/*
 * Immutable snapshot of eight boolean flags, compared field by field, with positional component
 * accessors in constructor order and copy helpers that rebuild a snapshot with some flags
 * replaced. Nothing here derives one flag from another or validates combinations, so any of the
 * 256 combinations can be built.
 */
package com.brivelin.sixfootPro.biz.record2.media;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class RecordingCapturePresentation {
    public static final int STABILITY_MARKER = 0;

    /**
     * All eight fields are public and final, so they can be read directly and never change after
     * construction.
     */
    public final boolean ownerForeground;

    public final boolean ready;

    public final boolean resumed;

    public final boolean stablePanel;

    public final boolean halfExpanded;

    public final boolean recordingPageSelected;

    public final boolean recording;

    public final boolean anchorFullyVisible;

    /**
     * Parameter order fixes the meaning of componentN and of the mask bits in copy$default:
     * ownerForeground is first and bit 1, and anchorFullyVisible is eighth and bit 0x80.
     */
    public RecordingCapturePresentation(
            boolean ownerForeground, boolean ready, boolean resumed,
            boolean stablePanel, boolean halfExpanded,
            boolean recordingPageSelected, boolean recording,
            boolean anchorFullyVisible) {
        this.ownerForeground = ownerForeground;
        this.ready = ready;
        this.resumed = resumed;
        this.stablePanel = stablePanel;
        this.halfExpanded = halfExpanded;
        this.recordingPageSelected = recordingPageSelected;
        this.recording = recording;
        this.anchorFullyVisible = anchorFullyVisible;
    }

    /**
     * The named accessors return the same fields as component1 to component8, so either form reads
     * the same value.
     */
    public final boolean ownerForeground() {
        return ownerForeground;
    }

    public final boolean ready() {
        return ready;
    }

    public final boolean resumed() {
        return resumed;
    }

    public final boolean stablePanel() {
        return stablePanel;
    }

    public final boolean halfExpanded() {
        return halfExpanded;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof RecordingCapturePresentation)) return false;
        RecordingCapturePresentation recordingCapturePresentation = (RecordingCapturePresentation) other;
        // Checks every flag in declaration order and returns false at the first difference; a null
        // or foreign-type argument fails instanceof first.
        if (this.ownerForeground != recordingCapturePresentation.ownerForeground) return false;
        if (this.ready != recordingCapturePresentation.ready) return false;
        if (this.resumed != recordingCapturePresentation.resumed) return false;
        if (this.stablePanel != recordingCapturePresentation.stablePanel) return false;
        if (this.halfExpanded != recordingCapturePresentation.halfExpanded) return false;
        if (this.recordingPageSelected != recordingCapturePresentation.recordingPageSelected) return false;
        if (this.recording != recordingCapturePresentation.recording) return false;
        return this.anchorFullyVisible == recordingCapturePresentation.anchorFullyVisible;
    }

    public final boolean recordingPageSelected() {
        return recordingPageSelected;
    }

    public final boolean recording() {
        return recording;
    }

    public final boolean anchorFullyVisible() {
        return anchorFullyVisible;
    }

    @Override
    public int hashCode() {
        // Folds the eight flags with multiplier 31 in int arithmetic, first flag outermost.
        // Boolean.hashCode gives 1231 for true and 1237 for false, and because position matters,
        // swapping two differing flags generally changes the hash; equal snapshots always hash
        // alike.
        return (((((((((((((Boolean.hashCode(ownerForeground) * 31) + Boolean.hashCode(ready)) * 31) + Boolean.hashCode(resumed)) * 31) + Boolean.hashCode(stablePanel)) * 31) + Boolean.hashCode(halfExpanded)) * 31) + Boolean.hashCode(recordingPageSelected)) * 31) + Boolean.hashCode(recording)) * 31) + Boolean.hashCode(anchorFullyVisible);
    }

    /**
     * component1 to component8 follow constructor order, so positional destructuring depends on
     * that order staying fixed.
     */
    public final boolean component1() {
        return ownerForeground;
    }

    public final boolean component2() {
        return ready;
    }

    public final boolean component3() {
        return resumed;
    }

    public final boolean component4() {
        return stablePanel;
    }

    public final boolean component5() {
        return halfExpanded;
    }

    public final boolean component6() {
        return recordingPageSelected;
    }

    public final boolean component7() {
        return recording;
    }

    public final boolean component8() {
        return anchorFullyVisible;
    }

    @NotNull
    public final RecordingCapturePresentation copy(boolean ownerForeground, boolean ready, boolean resumed, boolean stablePanel, boolean halfExpanded, boolean recordingPageSelected, boolean recording, boolean anchorFullyVisible) {
        // Builds a new instance from all eight arguments; no value is taken from this object.
        return new RecordingCapturePresentation(
                ownerForeground,
                ready,
                resumed,
                stablePanel,
                halfExpanded,
                recordingPageSelected,
                recording,
                anchorFullyVisible
        );
    }

    // Each set bit in mask keeps the current value of that field instead of the given one.
    public static RecordingCapturePresentation copy$default(RecordingCapturePresentation presentation,
            boolean ownerForeground, boolean ready, boolean resumed, boolean stablePanel, boolean halfExpanded,
            boolean recordingPageSelected, boolean recording, boolean anchorFullyVisible, int mask, Object marker) {
        // Example: mask 0x41 keeps the current ownerForeground and recording and takes the other
        // six flags from the arguments; mask 0xFF returns a snapshot equal to the original.
        return presentation.copy(
                (mask & 1) != 0 ? presentation.ownerForeground : ownerForeground,
                (mask & 2) != 0 ? presentation.ready : ready,
                (mask & 4) != 0 ? presentation.resumed : resumed,
                (mask & 0x8) != 0 ? presentation.stablePanel : stablePanel,
                (mask & 0x10) != 0 ? presentation.halfExpanded : halfExpanded,
                (mask & 0x20) != 0 ? presentation.recordingPageSelected : recordingPageSelected,
                (mask & 0x40) != 0 ? presentation.recording : recording,
                (mask & 0x80) != 0 ? presentation.anchorFullyVisible : anchorFullyVisible
        );
    }

    @NotNull
    public String toString() {
        // Lists every flag by name in constructor order; equal snapshots produce equal strings.
        return "RecordingCapturePresentation(ownerForeground=" + this.ownerForeground + ", ready=" + this.ready + ", resumed=" + this.resumed + ", stablePanel=" + this.stablePanel + ", halfExpanded=" + this.halfExpanded + ", recordingPageSelected=" + this.recordingPageSelected + ", recording=" + this.recording + ", anchorFullyVisible=" + this.anchorFullyVisible + ")";
    }
}
