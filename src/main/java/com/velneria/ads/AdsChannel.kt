/*
 * Holds the string keys that name each ad platform source.
 */
package com.velneria.ads

/**
 * 广告平台
 */
object AdsChannel {
    const val GDT = "gdt"
    const val TOBID = "tobid"

    const val GM = "gm"
}
