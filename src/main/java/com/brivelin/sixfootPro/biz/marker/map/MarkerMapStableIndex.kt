/*
 * Indexes markers with attached values by the string id that stableId returns, in insertion order,
 * so a different marker object with the same id finds the same entry.
 */
package com.brivelin.sixfootPro.biz.marker.map

class MarkerMapStableIndex<MarkerType, ValueType>(
    stableId: (MarkerType) -> String,
    removeMarker: (MarkerType) -> Unit,
) {
    private val stableIdProvider = stableId
    private val markerRemover = removeMarker

    data class Entry<MarkerType, ValueType>(
        val marker: MarkerType,
        val value: ValueType,
    )

    private val entries = LinkedHashMap<String, Entry<MarkerType, ValueType>>()

    fun clearAll() {
        entries.values.forEach { markerRemover(it.marker) }
        entries.clear()
    }

    fun allEntries(): Collection<Entry<MarkerType, ValueType>> {
        return entries.values
    }

    fun findEntry(marker: MarkerType): Entry<MarkerType, ValueType>? {
        return getEntryById(stableIdProvider(marker))
    }

    fun getEntryById(markerId: String): Entry<MarkerType, ValueType>? {
        return entries[markerId]
    }

    fun putMarker(marker: MarkerType, value: ValueType) {
        // Putting a marker whose id is already present replaces that entry without calling
        // markerRemover on the old marker.
        entries[stableIdProvider(marker)] = Entry(marker = marker, value = value)
    }

    fun removeMarker(marker: MarkerType) {
        // markerRemover receives the stored marker, which may be a different object from the
        // argument that shares its id.
        entries.remove(stableIdProvider(marker))?.let { markerRemover(it.marker) }
    }

    fun getValue(marker: MarkerType): ValueType? {
        return findEntry(marker)?.value
    }

    fun getValues(): List<ValueType> {
        return entries.values.map { it.value }
    }
}
