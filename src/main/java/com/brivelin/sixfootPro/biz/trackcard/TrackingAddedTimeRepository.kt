/*
 * Persists a per-user identity-to-time map as one JSON string in private shared preferences, keyed
 * by the current user id. The synchronized mutators load the whole map, change it (mostly through
 * the policy object) and write it back with an asynchronous apply, so the lock keeps these
 * read-modify-write cycles in one instance from interleaving. Reconciliation skips the write when
 * nothing changed.
 */
package com.brivelin.sixfootPro.biz.trackcard

import android.content.Context
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.trackcard.TrackTemporalOrderRepositoryKt.trackingAddedTimeKey
import org.json.JSONObject

class TrackingAddedTimeRepository @JvmOverloads constructor(
    context: Context = SixfootLibApplication.getInstance().applicationContext,
    private val userIdProvider: () -> Long = ::currentUserId,
) {
    companion object {
        private const val preferencesFileName = "track_temporal_order"

        /**
         * A missing user or any thrown exception yields 0, so all such cases share the storage key
         * built for id 0.
         */
        private fun currentUserId(): Long = runCatching {
            UserInfoInstance.instance.userInfo?.user_id ?: 0L
        }.getOrDefault(0L)
    }

    private val preferences = context.getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE)

    fun loadOrder(): Map<TrackingTrackIdentity, Long> {
        val json = runCatching {
            // Absent or unparseable stored text falls back to an empty object and so loads as an
            // empty map.
            JSONObject(preferences.getString(storageKey(), "{}") ?: "{}")
        }.getOrDefault(JSONObject())

        // Keys have the form "<source>:<id>"; entries with a non-positive id or time are skipped.
        return json.keys().asSequence()
            .mapNotNull { key ->
                val parts = key.split(':', limit = 2)
                val type = parts.getOrNull(1)?.toLongOrNull()?.takeIf { it > 0L } ?: return@mapNotNull null
                // Any prefix other than "local" gives false as the first constructor argument.
                val identity = TrackingTrackIdentity(parts.first() == "local", type)
                val timestamp = json.optLong(key, 0L).takeIf { it > 0L } ?: return@mapNotNull null
                identity to timestamp
            }
            .toMap()
    }

    @Synchronized
    fun reconcileOrder(
        sourceOrder: List<TrackingTrackIdentity>,
        timestamp: Long = System.currentTimeMillis(),
    ): Map<TrackingTrackIdentity, Long> {
        val current = loadOrder()
        val next = TrackingAddedTimePolicy.reconcileOrder(sourceOrder, current, timestamp)
        // Comparing maps avoids rewriting preferences when reconciliation changes nothing.
        if (next != current) save(next)
        return next
    }

    @JvmOverloads
    @Synchronized
    fun stamp(identity: TrackingTrackIdentity, timestamp: Long = System.currentTimeMillis()) {
        save(
            TrackingAddedTimePolicy.stampIdentity(
                identity = identity,
                stored = loadOrder(),
                timestamp = timestamp,
            ),
        )
    }

    @Synchronized
    fun renameIdentity(oldIdentity: TrackingTrackIdentity, newIdentity: TrackingTrackIdentity) {
        save(
            TrackingAddedTimePolicy.renameIdentity(
                oldIdentity = oldIdentity,
                newIdentity = newIdentity,
                stored = loadOrder(),
            ),
        )
    }

    @Synchronized
    fun removeIdentity(identity: TrackingTrackIdentity) {
        val next = loadOrder().toMutableMap()
        next.remove(identity)
        save(next)
    }

    @Synchronized
    fun clearOrder() {
        // Removes only the current user's entry; other users' stored maps remain.
        preferences.edit().remove(storageKey()).apply()
    }

    private fun save(order: Map<TrackingTrackIdentity, Long>) {
        val json = JSONObject()
        order.forEach { (identity, timestamp) ->
            json.put(identity.toStorageKey(), timestamp)
        }
        preferences.edit().putString(storageKey(), json.toString()).apply()
    }

    /**
     * The key is recomputed on every call, so a user switch redirects later loads and saves
     * without a new instance.
     */
    private fun storageKey(): String = trackingAddedTimeKey(userIdProvider())
}
