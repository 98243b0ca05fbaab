package com.brivelin.sixfootPro.biz.record2

/**
 * Start control state: idle, a start request sent, or waiting for the service to confirm it.
 */
enum class RecordingStartUiState {
    IDLE,
    STARTING,
    CONFIRMING
}
