/*
 * Holds an exit initiator's category, package name and uid, each nullable; EMPTY sets all three to
 * null.
 */
package com.brivelin.v2.recording.diagnostics

data class ExitInitiator(
    val category: String?,
    val packageName: String?,
    val uid: Int?,
) {
    companion object {
        val EMPTY = ExitInitiator(category = null, packageName = null, uid = null)
    }
}
