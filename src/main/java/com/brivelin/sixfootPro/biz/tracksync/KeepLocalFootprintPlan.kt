/*
 * Holds the remote footprint ids to reupload, modify or delete when local data is kept.
 */
package com.brivelin.sixfootPro.biz.tracksync

data class KeepLocalFootprintPlan(
    val reuploadRemoteIds: Set<Long> = emptySet(),
    val modifyRemoteIds: Set<Long> = emptySet(),
    val deleteRemoteIds: Set<Long> = emptySet()
)
