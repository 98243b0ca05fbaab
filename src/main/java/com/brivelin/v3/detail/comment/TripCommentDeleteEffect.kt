/*
 * Describes one delete outcome; deletedCommentId is set only on success.
 */
package com.brivelin.v3.detail.comment

data class TripCommentDeleteEffect(
    val sequence: Long,
    val deletedCommentId: Long? = null,
    val message: String
)
