package com.brivelin.sixfoot.beans

/**
 * Coros binding state response
 */
data class CorosBindStateResponse(
    val result: String? = null,
    val message: String? = null,
    val data: CorosBindStateData? = null,
    // Also support direct bindState field
    val bindState: Int? = null
) {
    /**
     * Check if Coros is bound
     * Checks both data.bindState and bindState fields
     */
    fun isBound(): Boolean {
        // True when either field equals 1; a null data object or null field counts as unbound.
        return data?.bindState == 1 || bindState == 1
    }
}
