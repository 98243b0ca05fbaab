/*
 * Popup dialog settings: show type, picture, scheme and timing; duration defaults to 0.
 */
package com.brivelin.sixfoot.lib.bean

data class DialogInfo(
        val showType: String?,
        val pic: String?,
        val scheme: String?,
        val duration: Int? = 0,
        val showTime: Int?
)
