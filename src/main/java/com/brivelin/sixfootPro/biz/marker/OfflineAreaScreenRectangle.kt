/*
 * Four float edges whose defaults form a box inset from every side.
 */
package com.brivelin.sixfootPro.biz.marker

data class OfflineAreaScreenRectangle(
    val left: Float = 0.08f,
    val top: Float = 0.18f,
    val right: Float = 0.92f,
    val bottom: Float = 0.84f,
)
