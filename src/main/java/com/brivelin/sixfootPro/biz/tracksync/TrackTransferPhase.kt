/*
 * Four transfer phases, declared in this order: PREPARING, INITIALIZING, UPLOADING_FILE,
 * SUBMITTING.
 */
package com.brivelin.sixfootPro.biz.tracksync

enum class TrackTransferPhase {
    PREPARING,
    INITIALIZING,
    UPLOADING_FILE,
    SUBMITTING
}
