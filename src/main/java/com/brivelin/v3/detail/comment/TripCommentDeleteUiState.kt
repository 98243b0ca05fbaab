/*
 * Holds the id of the comment being deleted, or null when idle.
 */
package com.brivelin.v3.detail.comment

data class TripCommentDeleteUiState(
    val deletingCommentId: Long? = null
)
