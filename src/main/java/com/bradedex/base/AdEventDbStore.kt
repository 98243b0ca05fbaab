/*
 * Keeps ad tracking events as rows of the ad_event table and converts them to and from SdkEvent2
 * through toContentValues and fromContentValues. Each companion method opens a new AdEventDbStore,
 * runs its insert, update, query or delete, and calls release before returning, so no store is
 * held between calls. Rows move through a simple lifecycle: hasReported is 0 while an event is
 * unreported and 1 once reported. The cleanup and removal paths find rows by a condition but
 * delete them by eventId through deleteEvent.
 */
package com.bradedex.base

import android.content.ContentValues
import com.bradedex.utils.Logger

class AdEventDbStore : SqliteStore() {

    /**
     * The database name is the SDK version code as text, so version code 57 gives a database named
     * "57", and each version code reads and writes its own database.
     */
    public override fun getDbName(): String?
    {
        val versionCode = SdkInfo.INSTANCE.getVersionCode()
        return versionCode.toString()
    }

    /**
     * Returns the same instance, so any delegate the base class asks for is this store itself.
     */
    public override fun createDelegate(): SqliteStore
    {
        return this
    }

    companion object {

        fun createTable()
        {
            // This schema text is the same as TABLE_SCHEMA, so a column change has to be made in
            // both places.
            val adEventDbStore = AdEventDbStore()
            adEventDbStore.createTable("ad_event", "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, eventId TEXT NOT NULL, requestId TEXT NOT NULL, eventType TEXT NOT NULL, placementId TEXT NOT NULL, thirdPartyPlacementId TEXT NOT NULL, networkLatency TEXT NOT NULL, retryCount INTEGER NOT NULL, retryInterval TEXT NOT NULL, lastAttemptTs TEXT NOT NULL, eventCreatedTs TEXT NOT NULL, hasReported INTEGER NOT NULL, error TEXT, channelName TEXT NOT NULL, auctionStrategy INTEGER NOT NULL, adnName TEXT NOT NULL, advPrice INTEGER NOT NULL, pubPrice INTEGER NOT NULL, placementType INTEGER NOT NULL, url TEXT NOT NULL, placementGroupId TEXT , placementGroupName TEXT , experimentId TEXT , experimentTag TEXT , remark TEXT  )")
            adEventDbStore.release()
            logMessage(" createTable")
        }

        fun updateEvent(event: SdkEvent2?)
        {
            if (event == null) {
                return
            }
            val adEventDbStore = AdEventDbStore()
            // Rows are matched on requestId, eventId and eventType together, bound as arguments.
            // toString on a null field yields the text "null", which then matches only rows
            // holding that text. The logged value is whatever updateRows returns.
            logMessage("updateEvent: " + adEventDbStore.updateRows("ad_event", event.toContentValues(), "requestId=? and eventId=? and eventType=?",arrayOf(event.requestId.toString(),event.eventId.toString(),event.eventType.toString())))
            adEventDbStore.release()
        }

        // Deletes events that have no retries left or were already reported.
        fun retryPendingEvents()
        {
            val adEventDbStore = AdEventDbStore()
            // The selection keeps rows whose retryCount has reached 0 or that are marked reported.
            // This store stays open while the loop below deletes them.
            val queryRows: List<ContentValues>? = adEventDbStore.queryRows("ad_event", null, "retryCount= 0 or hasReported='1'", null, null, null, null, null)
            if (queryRows == null ||  queryRows.isEmpty()) {
                adEventDbStore.release()
                return
            }
            for (values in queryRows) {
                // Each row is rebuilt as an SdkEvent2 only to pass its eventId to deleteEvent.
                // That call opens a second store per row and removes every row sharing that
                // eventId.
                deleteEvent(SdkEvent2().fromContentValues(values))
            }
            adEventDbStore.release()
        }

        fun addEvent(event: SdkEvent2)
        {
            val adEventDbStore = AdEventDbStore()
            val stringBuilder = StringBuilder()
            stringBuilder.append("addEvent result=")
            stringBuilder.append(adEventDbStore.insertRow("ad_event", event.toContentValues()))
            logMessage(stringBuilder.toString())
            adEventDbStore.release()
        }

        fun removeEvents(requestId: String)
        {
            // An empty id returns early; findReportedEvent would also return null for it.
            if (requestId.isEmpty()) {
                return
            }
            // Only one reported click row and one reported impression row for the request are
            // looked up. Because deleteEvent works by eventId, other rows with the same eventId go
            // as well.
            var evt = findReportedEvent(requestId, "click")
            if (evt != null)
            {
                deleteEvent(evt)
                logMessage("removeEvent: click")

            }

            evt = findReportedEvent(requestId, "impression")
            if (evt != null)
            {
                deleteEvent(evt)
                logMessage("removeEvent: imp")

            }
        }

        fun getUnreportedEvents(): List<SdkEvent2>
        {
            val adEventDbStore = AdEventDbStore()
            val list = java.util.ArrayList<SdkEvent2>()
            // Only rows with hasReported 0 are returned. The result is a new list, empty rather
            // than null when nothing matches.
            val queryRows: List<ContentValues>? = adEventDbStore.queryRows("ad_event", null, " hasReported='0'", null, null, null, null, null)
            if (queryRows == null || queryRows.isEmpty())
            {
                adEventDbStore.release()
                return list
            }
            for (values in queryRows)
            {
                list.add(SdkEvent2().fromContentValues(values))
            }
            adEventDbStore.release()
            return list
        }

        fun findReportedEvent(requestId: String, trackerType: String): SdkEvent2?
        {
            if (requestId.isEmpty()) {
                return null
            }
            // Double single quotes so the values stay inside the SQL string literals
            val safeRequestId = requestId.replace("'", "''")
            val safeTrackerType = trackerType.replace("'", "''")
            val adEventDbStore = AdEventDbStore()
            // Unlike the other queries, the values are written into the selection text instead of
            // bound as arguments. For example, an id of a'b appears as 'a''b' in the SQL.
            val queryRows = adEventDbStore.queryRows("ad_event", null, " requestId='$safeRequestId' and eventType='$safeTrackerType' and hasReported='1'", null, null, null, null, null)
            if (queryRows == null || queryRows.isEmpty())
            {
                adEventDbStore.release()
                return null
            }
            adEventDbStore.release()
            // Only the first matching row becomes an event. Releasing the store first is fine
            // because queryRows has already returned the rows as ContentValues.
            return SdkEvent2().fromContentValues(queryRows.first())
        }

        fun deleteEvent(event: SdkEvent2?)
        {
            if (event == null)
            {
                return
            }
            val adEventDbStore = AdEventDbStore()
            // Deletion uses eventId alone, so requestId and eventType play no part, and all rows
            // sharing that id are removed.
            adEventDbStore.deleteRows("ad_event", "eventId=? ",  arrayOf(event.eventId  ?: ""))
            adEventDbStore.release()
        }

        private fun logMessage(message: String?)
        {
            // Every message from this class uses the same log level and the tag AdEventDbStore.
            Logger.log(3.toByte(), "AdEventDbStore", message)
        }

        /**
         * This is the same column list that createTable passes to the store.
         */
        private const val TABLE_SCHEMA = "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, eventId TEXT NOT NULL, requestId TEXT NOT NULL, eventType TEXT NOT NULL, placementId TEXT NOT NULL, thirdPartyPlacementId TEXT NOT NULL, networkLatency TEXT NOT NULL, retryCount INTEGER NOT NULL, retryInterval TEXT NOT NULL, lastAttemptTs TEXT NOT NULL, eventCreatedTs TEXT NOT NULL, hasReported INTEGER NOT NULL, error TEXT, channelName TEXT NOT NULL, auctionStrategy INTEGER NOT NULL, adnName TEXT NOT NULL, advPrice INTEGER NOT NULL, pubPrice INTEGER NOT NULL, placementType INTEGER NOT NULL, url TEXT NOT NULL, placementGroupId TEXT , placementGroupName TEXT , experimentId TEXT , experimentTag TEXT , remark TEXT  )"

        /**
         * These column-name constants mirror the names in the schema string.
         */
        private const val ADN_NAME_COLUMN = "adnName"
        private const val ADV_PRICE_COLUMN = "advPrice"

        private const val AUCTION_STRATEGY_COLUMN = "auctionStrategy"

        private const val CHANNEL_NAME_COLUMN = "channelName"

        private const val ERROR_COLUMN = "error"

        private const val EVENT_CREATED_TS_COLUMN = "eventCreatedTs"

        private const val EVENT_ID_COLUMN = "eventId"

        private const val EVENT_TYPE_COLUMN = "eventType"

        private const val HAS_REPORTED_COLUMN = "hasReported"

        private const val ID_COLUMN = "id"

        private const val LAST_ATTEMPT_TS_COLUMN = "lastAttemptTs"


        private const val NETWORK_LATENCY_COLUMN = "networkLatency"


        private const val PLACEMENT_ID_COLUMN = "placementId"

        private const val PLACEMENT_TYPE_COLUMN = "placementType"

        private const val PLACEMENT_GROUP_ID_COLUMN = "placementGroupId"

        private const val PLACEMENT_GROUP_NAME_COLUMN = "placementGroupName"

        private const val EXPERIMENT_ID_COLUMN = "experimentId"

        private const val EXPERIMENT_TAG_COLUMN = "experimentTag"

        private const val REMARK_COLUMN = "remark"

        private const val PUB_PRICE_COLUMN = "pubPrice"

        private const val REQUEST_ID_COLUMN = "requestId"

        private const val RETRY_COUNT_COLUMN = "retryCount"

        private const val RETRY_INTERVAL_COLUMN = "retryInterval"

        /**
         * The table name is internal so other classes in the module can refer to it.
         */
        internal const val TABLE_NAME = "ad_event"

        private const val THIRD_PARTY_PLACEMENT_ID_COLUMN = "thirdPartyPlacementId"

        private const val URL_COLUMN = "url"


    }
}
