/*
 * One conflict list entry: the local track id, its title, both time labels and an action label
 * that defaults to "处理 ›".
 */
package com.brivelin.sixfootPro.biz.mine

internal data class TrackConflictListRow(
    val localTrackId: Long,
    val title: String,
    val localTimeText: String,
    val remoteTimeText: String,
    val actionText: String = "处理 ›"
)
