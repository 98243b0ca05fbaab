/*
 * Provides lenient number parsing that never throws and falls back to a default on null or
 * malformed input.
 */
package com.ads.base.utils

object Lang {
    /**
     * A null value or a parse failure yields defaultValue, or -1.0 when that default is itself
     * null. For example, "abc" returns -1.0 and "2.5" returns 2.5.
     */
    fun parseDouble(value: String?, defaultValue: Double? = -1.0): Double {
        var v = -1.0
        try {
            v = if (value != null) {
                java.lang.Double.parseDouble(value)
            } else {
                defaultValue ?: v
            }
        } catch (e: Exception) {
            v = defaultValue ?: v
        }
        return v
    }

    /**
     * Same fallback rules as parseDouble, except the last-resort value is 0. For example, "12x"
     * returns 0.
     */
    fun parseLong(value: String?, defaultValue: Long? = 0): Long {
        var v = 0L
        try {
            v = if (value != null) {
                java.lang.Long.parseLong(value)
            } else {
                defaultValue ?: v
            }
        } catch (e: Exception) {
            v = defaultValue ?: v
        }
        return v
    }


}
