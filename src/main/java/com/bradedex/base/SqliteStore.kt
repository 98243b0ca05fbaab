/*
 * Base class for SQLite-backed stores: each instance opens a writable database named by getDbName
 * when constructed. It offers table creation and row insert, query, update and delete. Each logs
 * any exception and returns -1 or the rows gathered so far instead of throwing. acquire counts a
 * caller and lazily creates one delegate through createDelegate; release decrements the count and,
 * at zero, closes the database and drops the delegate. Callers pair each acquire with one release.
 */
package com.bradedex.base

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.bradedex.utils.Logger

abstract class SqliteStore {
    private val tag: String = "DbStore"
    private val lock = Any()

    /**
     * Volatile so the unlocked first read in acquire sees a fully published delegate.
     */
    @Volatile
    private var delegate: SqliteStore? = null
    private var database: SQLiteDatabase? = null
    /**
     * Number of acquire calls not yet matched by release, changed only under lock.
     */
    var refCount = 0

    abstract fun getDbName(): String?

    abstract fun createDelegate(): SqliteStore

    /**
     * Returns the delegate, not this instance; repeated calls return the same delegate until
     * release drops it at zero.
     */
    fun acquire(): SqliteStore {
        synchronized(lock) { refCount++ }

        var local = delegate
        if (local == null) {
            synchronized(this) {
                local = delegate
                if (local == null) {
                    local = createDelegate()
                    delegate = local
                }
            }
        }
        return local!!
    }

    fun createTable(tableName: String, tableSchema: String) {
        try {
            // If opening failed in init, database is null, and the resulting exception is caught
            // and logged. tableSchema must carry its own parentheses, e.g. "(id INTEGER PRIMARY
            // KEY, name TEXT)".
            database!!.execSQL("CREATE TABLE IF NOT EXISTS $tableName $tableSchema")
        } catch (ex: Exception) {
            Logger.log(tag, "Exception occurred while creating table $tableName", ex)
        }
    }

    fun insertRow(tableName: String, contentValues: ContentValues): Long {
        var rowId = -1L
        try {
            // With CONFLICT_IGNORE a row breaking a constraint is skipped and -1 is returned, the
            // same value as on an exception.
            rowId = database!!.insertWithOnConflict(
                tableName,
                null,
                contentValues,
                SQLiteDatabase.CONFLICT_IGNORE
            )
        } catch (ex: Exception) {
            Logger.log(tag, "Exception occurred while inserting into DB table $tableName", ex)
        }
        return rowId
    }

    fun queryRows(
        tableName: String, columns: Array<String?>?,
        selection: String?, selectionArgs: Array<String?>?,
        groupBy: String?, having: String?,
        orderBy: String?, limit: String?
    ): MutableList<ContentValues> {
        val records: MutableList<ContentValues> = ArrayList()
        var cursor: Cursor? = null
        try {
            cursor = database!!.query(
                tableName, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit
            )
            // Each row is copied into its own ContentValues; an empty result gives an empty list,
            // and on an exception the rows read so far are kept.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val values = ContentValues()
                    DatabaseUtils.cursorRowToContentValues(cursor, values)
                    records.add(values)
                } while (cursor.moveToNext())
            }
        } catch (ex: Exception) {
            Logger.log(tag, "Exception occurred while querying the DB for table $tableName", ex)
        } finally {
            cursor?.close()
        }
        return records
    }

    fun updateRows(
        tableName: String,
        contentValues: ContentValues,
        whereClause: String,
        whereArgs: Array<String?>
    ): Int {
        var rowsAffected = -1
        try {
            // Returns the number of rows changed, or -1 if the call threw.
            rowsAffected = database!!.updateWithOnConflict(
                tableName, contentValues, whereClause,
                whereArgs, SQLiteDatabase.CONFLICT_IGNORE
            )
        } catch (ex: Exception) {
            Logger.log(tag, "Exception occurred while updating in DB", ex)
        }
        return rowsAffected
    }

    fun deleteRows(tableName: String, whereClause: String, whereArgs: Array<String?>): Int {
        var rowsAffected = -1
        try {
            // Returns the number of rows deleted, or -1 if the call threw.
            rowsAffected = database!!.delete(tableName, whereClause, whereArgs)
        } catch (ex: Exception) {
            Logger.log(tag, "Exception occurred while deleting from DB for table $tableName", ex)
        }
        return rowsAffected
    }

    fun release() {
        try {
            synchronized(lock) {
                // The release that brings the count to 0 closes the database and clears delegate,
                // so the next acquire builds a new one.
                refCount--

                if (refCount == 0) {
                    database!!.close()
                    delegate = null
                }
            }
        } catch (ex: Exception) {
            Logger.log(tag, "Exception occurred while closing the database instance", ex)
        }
    }

    init {
        try {
            // getDbName runs during base-class construction, before subclass properties are set.
            // SdkGlobals.appContext must already be set; otherwise the exception is logged and
            // database stays null.
            val dbHelper = SdkDatabaseHelper(getDbName(), SdkGlobals.appContext!!)

            database = dbHelper.writableDatabase
        } catch (ex: Exception) {
            Logger.log(tag, "Exception occurred while getting writable Database connection", ex)
        }
    }
}
