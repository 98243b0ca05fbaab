/*
 * Planner with no state that picks the primary source and the auxiliary mode for a recording
 * session. The useAmap flag chooses the AMAP source id over SYSTEM_GPS.
 */
package com.brivelin.v2.recording.policy;

import androidx.compose.runtime.internal.StabilityInferred;

import com.brivelin.v2.recording.port.RecordingLocationSourceId;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class Week1RecordingLocationSourcePlanner implements RecordingLocationSourcePlanner {

    public static final int $stable = 0;

    @Override
    @NotNull
    public RecordingLocationSourcePlan plan(boolean useAmap, @Nullable String reuseServiceFlag) {
        // The flag is compared with "ON" ignoring case, so "on" and "On" also select reuse of the
        // primary source. A null flag or any other value selects legacy subscriptions.
        return new RecordingLocationSourcePlan(
                useAmap ? RecordingLocationSourceId.AMAP : RecordingLocationSourceId.SYSTEM_GPS,
                StringsKt.equals(reuseServiceFlag, "ON", true)
                        ? RecordingLocationAuxiliaryMode.REUSE_PRIMARY_SOURCE
                        : RecordingLocationAuxiliaryMode.LEGACY_SUBSCRIPTIONS
        );
    }
}
