/*
 * Captures the state of a trip-detail sheet and its scrolling list at one moment as plain values.
 * It can flatten that state into a single line of space-separated key=value pairs.
 */
package com.brivelin.v3.detail.fragment

/**
 * As a data class, snapshots with equal fields compare equal, and copy can change a single field
 * while keeping the rest.
 */
data class TripDetailScrollSnapshot(
    val event: String,
    val sheetState: Int,
    val sheetTop: Int,
    val firstVisible: Int,
    val firstTop: Int,
    val lastVisible: Int,
    val scrollOffset: Int,
    val viewportHeight: Int,
    val focusedPosition: Int,
    val layoutRequested: Boolean,
    val pendingAdapterUpdates: Boolean,
    val canScrollUp: Boolean,
    val scrollEnabled: Boolean,
    val nestedScrollingEnabled: Boolean,
    val scrollState: Int,
    val itemCount: Int,
    val visibleFootprints: Int,
    val totalFootprints: Int,
    val submission: Int,
    val listDy: Int,
) {
    /**
     * Some keys are shorter than their fields: focus, pendingUpdates, nestedScrolling and items.
     * The footprints key joins the visible and total counts, so 3 visible of 12 prints as
     * footprints=3/12.
     */
    fun describe(): String =
        "event=$event " +
            "sheetState=$sheetState " +
            "sheetTop=$sheetTop " +
            "firstVisible=$firstVisible " +
            "firstTop=$firstTop " +
            "lastVisible=$lastVisible " +
            "scrollOffset=$scrollOffset " +
            "viewportHeight=$viewportHeight " +
            "focus=$focusedPosition " +
            "layoutRequested=$layoutRequested " +
            "pendingUpdates=$pendingAdapterUpdates " +
            "canScrollUp=$canScrollUp " +
            "scrollEnabled=$scrollEnabled " +
            "nestedScrolling=$nestedScrollingEnabled " +
            "scrollState=$scrollState " +
            "items=$itemCount " +
            "footprints=$visibleFootprints/$totalFootprints " +
            "submission=$submission " +
            "listDy=$listDy"
}
