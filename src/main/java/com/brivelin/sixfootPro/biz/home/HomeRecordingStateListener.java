/*
 * Callback contract that is handed a non-null HomeRecordingUiState.
 */
package com.brivelin.sixfootPro.biz.home;

import org.jetbrains.annotations.NotNull;

public interface HomeRecordingStateListener {
    void onStateChanged(@NotNull HomeRecordingUiState state);
}
