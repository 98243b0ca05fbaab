/*
 * Supplies the system wall-clock time in milliseconds as a function value.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal object CurrentTimeMillis : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
