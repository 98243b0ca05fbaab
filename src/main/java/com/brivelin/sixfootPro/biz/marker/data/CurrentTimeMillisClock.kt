/*
 * Supplies the current wall-clock time in milliseconds as a function value.
 */
package com.brivelin.sixfootPro.biz.marker.data

private object CurrentTimeMillisClock : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
