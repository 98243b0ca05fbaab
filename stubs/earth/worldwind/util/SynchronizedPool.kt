// Stand-in for WorldWind Kotlin's earth.worldwind.util.SynchronizedPool, AbsentResourceList and
// LruMemoryCache (not served here): an object pool, a list of resources that failed to load, and
// a size-bounded least-recently-used cache.
package earth.worldwind.util

/**
 * The pool hands released objects back oldest first, drops null releases and has no size limit. A
 * resource counts as absent only after maxTrys marks, and only while checkInterval ms have not
 * passed since the last mark. When a put would exceed capacity, the cache evicts oldest-used
 * entries until used plus the new size fits the low-water mark. For example, with capacity 100,
 * low water 75 and 90 used, a put of 20 evicts until at most 55 remain.
 */
open class SynchronizedPool<T> {
    private val entries = ArrayDeque<T>()

    @Synchronized
    fun acquire(): T? = entries.removeFirstOrNull()

    @Synchronized
    fun release(instance: T?) {
        if (instance != null) entries.addLast(instance)
    }
}

/** Resources marked absent stay so for `checkInterval` ms, or for good when marked permanent. */
open class AbsentResourceList<K>(private val maxTrys: Int, private val checkInterval: Long) {
    private class Entry(var trys: Int, var time: Long, var permanent: Boolean)

    private val entries = mutableMapOf<K, Entry>()

    @Synchronized
    fun isResourceAbsent(resourceId: K): Boolean {
        val entry = entries[resourceId] ?: return false
        if (entry.permanent) return true
        return entry.trys >= maxTrys && System.currentTimeMillis() - entry.time < checkInterval
    }

    @Synchronized
    fun markResourceAbsent(resourceId: K, permanent: Boolean = false) {
        val entry = entries.getOrPut(resourceId) { Entry(0, 0L, false) }
        entry.trys++
        entry.time = System.currentTimeMillis()
        entry.permanent = entry.permanent || permanent
    }

    @Synchronized
    fun unmarkResourceAbsent(resourceId: K) {
        entries.remove(resourceId)
    }

    @Synchronized
    fun clear() = entries.clear()
}

open class LruMemoryCache<K : Any, V : Any>(val capacity: Long, protected val lowWater: Long = (capacity * 0.75).toLong()) {
    private class Entry<V>(val value: V, val size: Long, var lastUsed: Long)

    private val entries = LinkedHashMap<K, Entry<V>>()
    private var age = 0L
    var usedCapacity = 0L
        private set

    open operator fun get(key: K): V? = entries[key]?.let { it.lastUsed = ++age; it.value }

    open fun put(key: K, value: V, size: Long): V? {
        if (usedCapacity + size > capacity) makeSpace(size)
        val old = entries.put(key, Entry(value, size, ++age))
        usedCapacity += size
        if (old != null) {
            usedCapacity -= old.size
            if (old.value !== value) entryRemoved(key, old.value, value, false)
        }
        return old?.value
    }

    open fun remove(key: K): V? {
        val old = entries.remove(key) ?: return null
        usedCapacity -= old.size
        entryRemoved(key, old.value, null, false)
        return old.value
    }

    open fun clear() {
        val all = entries.entries.toList()
        entries.clear()
        usedCapacity = 0
        all.forEach { entryRemoved(it.key, it.value.value, null, false) }
    }

    /** Evicts least recently used entries down to the low-water mark. */
    protected open fun makeSpace(spaceRequired: Long) {
        val byAge = entries.entries.sortedBy { it.value.lastUsed }
        for (entry in byAge) {
            if (usedCapacity + spaceRequired <= lowWater && usedCapacity <= lowWater) break
            entries.remove(entry.key)
            usedCapacity -= entry.value.size
            entryRemoved(entry.key, entry.value.value, null, true)
        }
    }

    protected open fun entryRemoved(key: K, oldValue: V, newValue: V?, evicted: Boolean) {}
}
