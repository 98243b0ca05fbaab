package com.brivelin.v3.detail.model

/**
 * A footprint's content as shown under its title: the trimmed [other] text, or "" when it is empty
 * or only repeats this title.
 */
fun String?.distinctText(other: String?): String {
    val text = other?.trim().orEmpty()
    return if (text.isEmpty() || text == this?.trim()) "" else text
}
