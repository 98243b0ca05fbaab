/*
 * A three-state start guard kept in a StateFlow: tryStart moves IDLE to STARTING, confirmStart
 * moves STARTING to CONFIRMING, and reset returns to IDLE from any state. state exposes a
 * read-only view of the public mutable flow.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 0)
public final class RecordingStartUiController {
    public static final int $stable = 8;
    @NotNull
    public final MutableStateFlow<RecordingStartUiState> mutableState = StateFlowKt.MutableStateFlow(RecordingStartUiState.IDLE);
    @NotNull
    public final StateFlow<RecordingStartUiState> state = FlowKt.asStateFlow(mutableState);

    @NotNull
    public final StateFlow<RecordingStartUiState> getState() {
        return state;
    }

    public final boolean tryStart() {
        // compareAndSet checks IDLE and switches in one atomic step, so of two racing callers only
        // one gets true.
        return mutableState.compareAndSet(RecordingStartUiState.IDLE, RecordingStartUiState.STARTING);
    }

    public final void confirmStart() {
        // Does nothing unless the state is STARTING, so calling it before tryStart leaves the
        // state IDLE.
        mutableState.compareAndSet(RecordingStartUiState.STARTING, RecordingStartUiState.CONFIRMING);
    }

    public final void reset() {
        mutableState.setValue(RecordingStartUiState.IDLE);
    }
}
