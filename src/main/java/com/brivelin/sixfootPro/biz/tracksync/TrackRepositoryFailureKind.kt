/*
 * Why a track repository call failed: NONE, REMOTE_TRACK_MISSING, or some OTHER cause.
 */
package com.brivelin.sixfootPro.biz.tracksync

enum class TrackRepositoryFailureKind {
    NONE,
    REMOTE_TRACK_MISSING,
    OTHER
}
