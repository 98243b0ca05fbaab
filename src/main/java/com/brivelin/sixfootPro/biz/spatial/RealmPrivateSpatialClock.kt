package com.brivelin.sixfootPro.biz.spatial

import com.brivelin.sixfootPro.models.RMUserMarkerSyncCursorTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import io.realm.Realm
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps one Realm cursor row per owner. Each call opens its own Realm through withRealm and closes
 * it afterwards.
 */
class RealmPrivateSpatialClock(
    private val realmProvider: () -> Realm = { SixfootRealm.getInstance().realm },
    private val systemTime: () -> Long = { System.currentTimeMillis() },
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : PrivateSpatialClock {
    // The cursor is read and written in one transaction, so two calls for the same owner cannot
    // both start from the same stored value.
    override suspend fun currentTimestamp(ownerId: String, localLastContentUpdatedAt: Long): Long = withRealm { realm ->
        var next = 0L
        realm.executeTransaction { transactionRealm ->
            // Reuse the owner's cursor row, creating it on first use
            val cursor = transactionRealm.where(RMUserMarkerSyncCursorTable::class.java)
                .equalTo("ownerId", ownerId)
                .findFirst()
                ?: transactionRealm.createObject(RMUserMarkerSyncCursorTable::class.java, ownerId)
            // (serverTimeOffset, now, httpFloor, sseFloor): the server's now is the offset plus local
            // time, and the result stays above both the stored and the caller's last content time.
            next = MonotonicServerClockPolicy.INSTANCE.nextMonotonicTime(
                cursor.serverTimeOffset,
                systemTime(),
                cursor.lastContentUpdatedAt,
                localLastContentUpdatedAt,
            )
            // Stores the issued value, so the next call for this owner starts from it.
            cursor.lastContentUpdatedAt = next
        }
        next
    }

    override suspend fun recordTimestamp(ownerId: String, serverNow: Long) = withRealm { realm ->
        realm.executeTransaction { transactionRealm ->
            val mutable = transactionRealm.where(RMUserMarkerSyncCursorTable::class.java)
                .equalTo("ownerId", ownerId)
                .findFirst()
                ?: transactionRealm.createObject(RMUserMarkerSyncCursorTable::class.java, ownerId)
            // The offset is server time minus local time. For example, serverNow 10_000 and local
            // 9_400 give an offset of 600.
            mutable.serverTimeOffset = serverNow - systemTime()
            mutable.serverTimeUpdatedAt = systemTime()
        }
    }

    // Opens a Realm from the provider on the IO dispatcher and closes it after the block
    private suspend fun <T> withRealm(block: (Realm) -> T): T = withContext(ioDispatcher) {
        val realm = realmProvider()
        try {
            block(realm)
        } finally {
            realm.close()
        }
    }
}
