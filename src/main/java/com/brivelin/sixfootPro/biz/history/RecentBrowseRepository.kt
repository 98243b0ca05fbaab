/*
 * Resets the last visit time of stored remote tracks to zero for a set of ids in an async Realm
 * transaction, and reports the outcome through the caller's callbacks.
 */
package com.brivelin.sixfootPro.biz.history

import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import io.realm.Realm

class RecentBrowseRepository(private val realm: Realm) {

    fun clearVisitTimes(
        ids: Set<Long>,
        onSuccess: Realm.Transaction.OnSuccess,
        onError: Realm.Transaction.OnError
    ) {
        // Non-positive ids are dropped, so {0, 5, -2} becomes {5}. If no ids are left, success is
        // reported at once and no transaction is opened.
        val validIds = ids.filter { it > 0L }.toSet()
        if (validIds.isEmpty()) {
            onSuccess.onSuccess()
            return
        }

        try {
            realm.executeTransactionAsync(
                { transactionRealm -> resetVisitTimesInRealm(validIds, transactionRealm) },
                onSuccess,
                onError
            )
        } catch (exception: RuntimeException) {
            // A synchronous throw while scheduling the transaction reaches the same error
            // callback.
            onError.onError(exception)
        }
    }

    private companion object {
        fun resetVisitTimesInRealm(ids: Set<Long>, transactionRealm: Realm) {
            // An id with no matching row is skipped.
            ids.forEach { webTrackId ->
                transactionRealm.where(RMRemoteTrackTable::class.java)
                    .equalTo("webTrackId", webTrackId)
                    .findFirst()
                    ?.lastVisitTime = 0L
            }
        }
    }
}
