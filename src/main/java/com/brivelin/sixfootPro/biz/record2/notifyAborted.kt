/*
 * Invokes the callback directly and does no other work.
 */
package com.brivelin.sixfootPro.biz.record2

internal fun notifyAborted(
    onDone: () -> Unit,
) {
    onDone()
}
