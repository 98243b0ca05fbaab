/*
 * Bind replies count as successful on result "0", null or empty; unbind success needs "0000".
 */
package com.brivelin.sixfoot.beans

data class BindStateResponse(
    val result: String? = null,
    val msg: String? = null
) {
    fun isSuccess(): Boolean {
        return result == "0" || result.isNullOrEmpty()
    }
    
    fun isUnbindSuccess(): Boolean {
        return result == "0000"
    }
}
