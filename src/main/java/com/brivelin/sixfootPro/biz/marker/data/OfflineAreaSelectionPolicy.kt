/*
 * Applies editing actions to an offline-area selection as pure functions: each takes an
 * OfflineAreaSelectionState and returns a new state, or the same instance when nothing changes.
 * Many edits go through pushSnapshot, which moves the old current snapshot into a history capped
 * at maxPolygonPoints entries so that undo can step back. Rectangle dragging changes only current,
 * and commitRectangle later records the result in history. resolveGeometry and findGeometryError
 * read the current snapshot to produce or check the area to download.
 */
package com.brivelin.sixfootPro.biz.marker.data

import kotlin.math.max
import kotlin.math.min

object OfflineAreaSelectionPolicy {
    /**
     * Used as the cap on undo history length in pushSnapshot and commitRectangle: with 30 entries
     * kept, adding another drops the oldest.
     */
    const val maxPolygonPoints = 30

    fun switchMode(
        state: OfflineAreaSelectionState,
        mode: OfflineAreaSelectionMode
    ): OfflineAreaSelectionState {
        // Returning the same instance skips a no-op snapshot; pushSnapshot would also ignore it,
        // since the copy would equal current.
        if (state.current.mode == mode) return state
        return pushSnapshot(
            state,
            state.current.copy(mode = mode)
        )
    }

    fun addPoint(
        state: OfflineAreaSelectionState,
        point: OfflineAreaPoint
    ): OfflineAreaSelectionState {
        // Both require calls throw IllegalArgumentException, so callers must be in POLYGON mode
        // and pass finite coordinates within longitude -180..180 and latitude -90..90.
        require(state.current.mode == OfflineAreaSelectionMode.POLYGON)
        require(
            point.longitude.isFinite() && point.latitude.isFinite()
                && point.longitude in -180.0..180.0 && point.latitude in -90.0..90.0
        )
        return pushSnapshot(
            state,
            withPolygonPoints(
                state.current,
                state.current.polygonPoints + point
            )
        )
    }

    fun removeLastPoint(state: OfflineAreaSelectionState): OfflineAreaSelectionState {
        if (state.current.mode != OfflineAreaSelectionMode.POLYGON
            || state.current.polygonPoints.isEmpty()
        ) {
            return state
        }
        // Unlike addPoint, this replaces current without touching history, so undo returns to the
        // snapshot before the last recorded edit rather than to the removed point.
        return state.copy(
            current = withPolygonPoints(
                state.current,
                state.current.polygonPoints.dropLast(1)
            )
        )
    }

    fun clearPoints(state: OfflineAreaSelectionState): OfflineAreaSelectionState {
        // Clears polygonGeometry too, so any holes or extra polygons go with the points, while the
        // rectangle is kept.
        return pushSnapshot(
            state,
            state.current.copy(polygonPoints = emptyList(), polygonGeometry = null)
        )
    }

    fun dragRectangle(
        state: OfflineAreaSelectionState,
        opposite: OfflineAreaPoint,
        moved: OfflineAreaPoint
    ): OfflineAreaSelectionState {
        // An invalid mode or coordinate returns the state unchanged instead of throwing.
        if (state.current.mode != OfflineAreaSelectionMode.RECTANGLE
            || !opposite.isValidCoordinate
            || !moved.isValidCoordinate
        ) {
            return state
        }
        // min/max makes any corner order valid: dragging from (10, 5) to (8, 7) gives west 8,
        // south 5, east 10, north 7. Only current changes; commitRectangle records it in history.
        return state.copy(
            current = state.current.copy(
                rectangle = OfflineAreaGeometry.rectangle(
                    west = min(opposite.longitude, moved.longitude),
                    south = min(opposite.latitude, moved.latitude),
                    east = max(opposite.longitude, moved.longitude),
                    north = max(opposite.latitude, moved.latitude)
                )
            )
        )
    }

    fun applyRectangle(
        state: OfflineAreaSelectionState,
        rectangle: OfflineAreaGeometry
    ): OfflineAreaSelectionState {
        // Applies only while no rectangle exists yet, so it sets an initial rectangle and never
        // overwrites one already dragged.
        if (state.current.mode != OfflineAreaSelectionMode.RECTANGLE
            || state.current.rectangle != null
        ) {
            return state
        }
        // Reached only after the early return, so a non-rectangle or invalid geometry throws only
        // when it would actually be applied.
        require(rectangle.isRectangle && rectangle.validate() == null)
        return state.copy(
            current = state.current.copy(rectangle = rectangle)
        )
    }

    fun commitRectangle(state: OfflineAreaSelectionState): OfflineAreaSelectionState {
        if (state.current.mode != OfflineAreaSelectionMode.RECTANGLE
            || state.current.rectangle == null
        ) {
            return state
        }
        // Appends current without changing it, so history ends with current and the next
        // pushSnapshot does not add it a second time.
        return state.copy(
            history = (state.history + state.current).takeLast(maxPolygonPoints)
        )
    }

    fun adjustZoom(
        state: OfflineAreaSelectionState,
        delta: Double
    ): OfflineAreaSelectionState {
        require(delta.isFinite())
        // Clamped to 3..18: zoom 17.5 with delta 1.0 becomes 18.0, and if the clamp leaves zoom
        // unchanged pushSnapshot returns the state as is. A non-finite delta throws.
        return pushSnapshot(
            state,
            state.current.copy(
                zoom = (state.current.zoom + delta)
                    .coerceIn(3.0, 18.0)
            )
        )
    }

    fun setCenter(
        state: OfflineAreaSelectionState,
        center: OfflineAreaPoint,
        address: String
    ): OfflineAreaSelectionState {
        // Moving the center also resets zoom to 15.0 and records the previous snapshot.
        return pushSnapshot(
            state,
            state.current.copy(center = center, centerAddress = address, zoom = 15.0)
        )
    }

    fun undo(state: OfflineAreaSelectionState): OfflineAreaSelectionState {
        // With an empty history the state is returned unchanged; otherwise the last entry becomes
        // current and is removed, and the replaced current is not kept anywhere.
        val previous = state.history.lastOrNull() ?: return state
        return state.copy(
            current = previous,
            history = state.history.dropLast(1)
        )
    }

    fun reset(state: OfflineAreaSelectionState): OfflineAreaSelectionState {
        // Keeps mode, center and address, clears both shapes and restores zoom 15.0 as one
        // undoable step.
        return pushSnapshot(
            state,
            state.current.copy(
                polygonPoints = emptyList(),
                rectangle = null,
                polygonGeometry = null,
                zoom = 15.0
            )
        )
    }

    fun findGeometryError(state: OfflineAreaSelectionState): String? {
        // Rectangle mode reports no error here; a rectangle is validated in applyRectangle and
        // resolveGeometry.
        if (state.current.mode != OfflineAreaSelectionMode.POLYGON) return null
        // An explicit polygonGeometry, which may carry holes and extra polygons, takes precedence
        // over the bare point list.
        val geometry = state.current.polygonGeometry ?: OfflineAreaGeometry(
            state.current.polygonPoints
        )
        return geometry.validate()
    }

    fun resolveGeometry(
        state: OfflineAreaSelectionState,
        rectangle: OfflineAreaGeometry
    ): OfflineAreaGeometry {
        // The rectangle argument is a fallback used only when rectangle mode has no rectangle yet.
        val geometry = if (state.current.mode == OfflineAreaSelectionMode.RECTANGLE) {
            state.current.rectangle ?: rectangle
        } else {
            state.current.polygonGeometry ?: OfflineAreaGeometry(
                state.current.polygonPoints
            )
        }
        // Throws IllegalArgumentException carrying the validation message, so callers receive only
        // geometry that passes validate.
        require(geometry.validate() == null) { geometry.validate() ?: "下载范围无效" }
        return geometry
    }

    // Moves to the next snapshot, keeping the previous one in a capped undo history.
    fun pushSnapshot(
        state: OfflineAreaSelectionState,
        next: OfflineAreaSelectionSnapshot
    ): OfflineAreaSelectionState {
        // Equal snapshots under data-class equality are not recorded, so a repeated identical
        // action leaves history alone.
        if (next == state.current) return state
        // If history already ends with current, as after commitRectangle, it is not appended
        // again. Example: history [A], current B, next C gives history [A, B] and current C.
        val history = if (state.history.lastOrNull() == state.current) {
            state.history
        } else {
            (state.history + state.current).takeLast(maxPolygonPoints)
        }
        return OfflineAreaSelectionState(next, history)
    }

    private fun withPolygonPoints(
        snapshot: OfflineAreaSelectionSnapshot,
        points: List<OfflineAreaPoint>
    ): OfflineAreaSelectionSnapshot {
        // With an existing polygonGeometry, its points are replaced but holes and
        // additionalPolygons are kept; without one it stays null, and the point list alone defines
        // the shape.
        val geometry = snapshot.polygonGeometry
        return snapshot.copy(
            polygonPoints = points,
            polygonGeometry = geometry?.let { OfflineAreaGeometry(points, it.holes, it.additionalPolygons) }
        )
    }
}
