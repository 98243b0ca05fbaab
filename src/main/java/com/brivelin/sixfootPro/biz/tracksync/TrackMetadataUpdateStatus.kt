/*
 * Three outcomes a track metadata update can report: SUCCESS, CONFLICT or FAILURE.
 */
package com.brivelin.sixfootPro.biz.tracksync

enum class TrackMetadataUpdateStatus {
    SUCCESS,
    CONFLICT,
    FAILURE
}
