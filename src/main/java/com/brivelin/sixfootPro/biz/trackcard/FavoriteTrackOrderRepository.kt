/*
 * Keeps a per-user order of favorite track ids in SharedPreferences as a JSON array, keyed by
 * favoriteServerOrderKey of the current user id. Each mutating method is synchronized and reads
 * the list, changes it and writes it back, so promote, merge and remove calls on one instance
 * don't interleave. sortByOrder reads the saved order and hands it to FavoriteTrackOrderPolicy.
 */
package com.brivelin.sixfootPro.biz.trackcard

import android.content.Context

import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.trackcard.TrackTemporalOrderRepositoryKt.favoriteServerOrderKey

import org.json.JSONArray

class FavoriteTrackOrderRepository @JvmOverloads constructor(
    context: Context = SixfootLibApplication.getInstance().getApplicationContext(),
    private val userIdProvider: () -> Long = {
        runCatching { UserInfoInstance.instance.userInfo?.user_id ?: 0L }.getOrDefault(0L)
    },
) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @Synchronized
    fun getOrderedIds(): List<Long> = loadIds()

    @Synchronized
    fun promoteTrack(id: Long) {
        if (id <= 0) return
        // Moves the id to the front. For example, [4,7,9] promoted with 9 becomes [9,4,7].
        saveIds(listOf(id) + loadIds().filterNot { it == id })
    }

    fun <T> sortByOrder(items: List<T>, id: (T) -> Long): List<T> {
        return FavoriteTrackOrderPolicy.sortByIdOrder(items, getOrderedIds(), id)
    }

    @Synchronized
    fun mergeAndSave(ids: List<Long>, preserveLoadedOrder: Boolean): List<Long> {
        return FavoriteTrackOrderPolicy
            .mergeOrderedIds(
                stored = loadIds(),
                loadedIds = ids,
                preserveLoadedOrder = preserveLoadedOrder,
            )
            .also(::saveIds)
    }

    @Synchronized
    fun removeTrack(id: Long) {
        saveIds(loadIds().filterNot { it == id })
    }

    private fun loadIds(): List<Long> {
        val raw = runCatching {
            // A missing or unparseable value gives an empty array. optLong returns 0 for
            // non-numeric entries, and those are dropped along with negatives.
            JSONArray(prefs.getString(storageKey(), "[]") ?: "[]")
        }.getOrDefault(JSONArray())
        return (0 until raw.length()).mapNotNull { index ->
            raw.optLong(index).takeIf { it > 0 }
        }.distinct()
    }

    private fun saveIds(ids: List<Long>) {
        prefs.edit()
            .putString(storageKey(), JSONArray(ids.distinct()).toString())
            .apply()
    }

    // The key is worked out on every call, so a change of user switches which stored list is read
    // and written.
    private fun storageKey(): String = favoriteServerOrderKey(userIdProvider())

    companion object {
        @Deprecated("Replaced by user-scoped favorite order keys.")
        private const val PREFS_NAME = "track_temporal_order"
    }
}
