/*
 * Holds the resident footprint panel's state and round-trips it through a Bundle under short fixed
 * keys.
 */
package com.brivelin.sixfootPro.biz.record2

import android.os.Bundle

/**
 * As a data class, equality compares all eight fields.
 */
internal data class RecordFootprintResidentSnapshot(
    val recordId: Long,
    val navigationId: Long,
    val type: String,
    val page: Int,
    val state: Int,
    val visible: Boolean,
    val draggable: Boolean,
    val locked: Boolean,
) {
    /**
     * Keys written here must match those read in fromBundle.
     */
    internal fun toBundle(): Bundle = Bundle().apply {
        putLong("record", recordId)
        putLong("navigation", navigationId)
        putString("type", type)
        putInt("page", page)
        putInt("state", state)
        putBoolean("visible", visible)
        putBoolean("draggable", draggable)
        putBoolean("locked", locked)
    }

    internal companion object {
        /**
         * A null bundle yields null, but a bundle missing keys still yields a snapshot, with 0,
         * false and an empty type for the absent values.
         */
        fun fromBundle(bundle: Bundle?): RecordFootprintResidentSnapshot? {
            bundle ?: return null
            return RecordFootprintResidentSnapshot(
                recordId = bundle.getLong("record"),
                navigationId = bundle.getLong("navigation"),
                type = bundle.getString("type").orEmpty(),
                page = bundle.getInt("page"),
                state = bundle.getInt("state"),
                visible = bundle.getBoolean("visible"),
                draggable = bundle.getBoolean("draggable"),
                locked = bundle.getBoolean("locked"),
            )
        }
    }
}
