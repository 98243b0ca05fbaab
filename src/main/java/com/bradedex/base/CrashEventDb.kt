/*
 * Stores CrashEvent records in a single SQLite table, crash_event, through the SqliteStore base
 * class. Each companion operation builds a new CrashEventDb, whose database name comes from
 * SdkInfo, and makes one SqliteStore row call. Rows are matched by the eventId column and carried
 * as ContentValues that CrashEvent produces and reads. createTable builds the table from the
 * column list declared at the bottom.
 */
package com.bradedex.base

import com.bradedex.utils.Logger

import java.util.ArrayList

class CrashEventDb : SqliteStore() {
    override fun getDbName(): String? {
        return SdkInfo.INSTANCE.getDatabaseName()
    }

    /**
     * Returns the instance itself, so SqliteStore operations run on this object rather than on a
     * separate store.
     */
    override fun createDelegate(): SqliteStore {
        return this
    }

    companion object CrashEventStore {
        private fun logMessage(message: String) {
            Logger.log(3, "CrashDbStore", message)
        }


        /**
         * A null event is ignored. The eventId is passed as a bound argument, and every row
         * carrying that id is rewritten with all of the event's fields.
         */
        fun updateEvent(event: CrashEvent?) {
            if (event == null) {
                return
            }
            // 更新的行数
            logMessage("updateEvent: " + CrashEventDb().updateRows(
                    tableName,
                    event.toContentValues(),
                    "$columnEventId=?",  arrayOf(event.getEventId().toString())
                ))
        }


        /**
         * A null event is ignored. Otherwise every row with the event's eventId is deleted.
         */
        fun deleteEvent(event: CrashEvent?) {
            if (event == null) {
                return
            }
            CrashEventDb().deleteRows(tableName, "$columnEventId=? ", arrayOf(event.getEventId() ?: ""))
        }


        fun createTable() {
            CrashEventDb().createTable(tableName, createTableSql)
            logMessage(" createTable")
        }


        /**
         * Reads every row with no selection, ordering or limit, and converts each one through
         * CrashEvent.fromContentValues. An empty table gives an empty list. A row missing its
         * eventId or a numeric column makes the conversion throw.
         */
        fun loadEvents(): ArrayList<CrashEvent> {
            val crashEvents = ArrayList<CrashEvent>()
            val resultSet = CrashEventDb().queryRows(
                tableName, null, null, null, null, null, null, null
            )
            if (!resultSet.isEmpty()) {
                for (values in resultSet) {
                    val curEvent = CrashEvent().fromContentValues(values)
                    crashEvents.add(curEvent)
                }
            }
            return crashEvents
        }

        /**
         * Nothing checks for duplicates. eventId has no UNIQUE constraint, so inserting the same
         * event twice stores two rows with different auto-assigned ids.
         */
        fun insertEvent(event: CrashEvent) {
            CrashEventDb().insertRow(tableName, event.toContentValues())
        }

        const val columnId = "id"
        const val columnEventId = "eventId"
        const val columnCrashName = "crashName"
        const val columnCrashThread = "crashThread"
        const val columnCrashStack = "crashStack"
        const val columnCrashMessage = "crashMessage"
        const val columnRetryCount = "retryCount"
        const val columnRetryInterval = "retryInterval"
        const val columnLastTempts = "lastTempts"
        const val columnEventCreatedTs = "eventCreatedTs"
        const val columnRemark = "remark"
        const val columnCrashType = "crashType"
        const val typeCrash = "crash"
        const val typeCatch = "catch"
        /**
         * Holds only the parenthesised column list; createTable supplies the table name. Every
         * column is NOT NULL. retryInterval, lastTempts and eventCreatedTs are declared TEXT, so
         * under SQLite's type affinity the Long values written into them are stored as text.
         */
        const val createTableSql = "(" +
                "$columnId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "$columnEventId TEXT NOT NULL, " +
                "$columnCrashName TEXT NOT NULL, " +
                "$columnCrashThread TEXT NOT NULL, " +
                "$columnCrashStack TEXT NOT NULL, " +
                "$columnCrashMessage TEXT NOT NULL, " +
                "$columnRetryCount INTEGER NOT NULL, " +
                "$columnRetryInterval TEXT NOT NULL, " +
                "$columnLastTempts TEXT NOT NULL, " +
                "$columnEventCreatedTs TEXT NOT NULL ," +
                "$columnRemark TEXT NOT NULL ," +
                "$columnCrashType TEXT NOT NULL " +
                ")"
        const val tableName = "crash_event"
    }
}
