/*
 * Base retry state that defaults to three retries 15000 ms apart, with both time fields starting
 * at STATE_IDLE.
 */
package com.bradedex.base

open class RetryEvent(
    open var lastAttemptedTime: Long = STATE_IDLE.toLong(),
    open var retryCount: Int = 3,
    open var retryInterval: Long = 15000L,
    val createdTime: Long = STATE_IDLE.toLong()
) {

    companion object {
        const val STATE_IDLE = 0
        const val STATE_PENDING = 1
    }
}
