/*
 * Sends a crash error to a one-time reporter and then always forwards it. The AtomicBoolean allows
 * at most one report for each dispatcher instance.
 */
package com.brivelin.sixfoot.utils

import java.util.concurrent.atomic.AtomicBoolean

class CrashExceptionDispatcher {
    private val reported = AtomicBoolean(false)

    /**
     * 仅对第一个非虚拟机错误调用 report（其异常被忽略），随后总是调用 forward
     */
    fun dispatch(
        error: Throwable,
        report: (Throwable) -> Unit,
        forward: (Throwable) -> Unit
    ) {
        try {
            if (error !is VirtualMachineError && reported.compareAndSet(false, true)) {
                runCatching { report(error) }
            }
        } finally {
            forward(error)
        }
    }
}
