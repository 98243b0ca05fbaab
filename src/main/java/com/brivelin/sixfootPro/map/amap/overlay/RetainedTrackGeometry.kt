/*
 * Keeps map handles keyed by string across redraw passes: call begin, then put for each wanted
 * key, then end, which removes the handles of keys not put since begin. put reuses a handle when
 * the style matches and updates it only when the points changed; otherwise it creates a new
 * handle.
 */
package com.brivelin.sixfootPro.map.amap.overlay

class RetainedTrackGeometry<Point, Style, Handle>(
    private val create: (List<Point>, Style) -> Handle?,
    private val updatePoints: (Handle, List<Point>) -> Unit,
    private val remove: (Handle) -> Unit,
) {
    data class Entry<Point, Style, Handle>(
        val points: List<Point>,
        val style: Style,
        val handle: Handle,
    )

    private val entries = LinkedHashMap<String, Entry<Point, Style, Handle>>()
    private val seen = HashSet<String>()

    fun begin() {
        seen.clear()
    }

    fun put(key: String, points: List<Point>, style: Style): Boolean {
        seen.add(key)
        val current = entries[key]
        if (current != null && current.style == style) {
            if (current.points != points) {
                updatePoints(current.handle, points)
                entries[key] = current.copy(points = points.toList())
            }
            return true
        }
        // A failed create returns false and leaves any existing entry in place. The old handle is
        // removed only after its replacement is stored.
        val handle = create(points, style) ?: return false
        entries[key] = Entry(points.toList(), style, handle)
        current?.let { remove(it.handle) }
        return true
    }

    fun end() {
        val stale = entries.keys.filterNot(seen::contains)
        stale.forEach { key ->
            entries.remove(key)?.let { remove(it.handle) }
        }
    }

    fun clear() {
        entries.values.forEach { remove(it.handle) }
        entries.clear()
        seen.clear()
    }
}
