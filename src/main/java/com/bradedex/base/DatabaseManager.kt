package com.bradedex.base

import android.content.ContentValues

/**
 * The SQLite access SdkEventDao goes through (absent from the tree; written from its caller): a
 * SqliteStore on the SDK's default database (a null name makes SdkDatabaseHelper use
 * DATABASE_NAME), one instance per getInstance, released by close.
 */
class DatabaseManager private constructor() : SqliteStore() {
    override fun getDbName(): String? = null

    override fun createDelegate(): SqliteStore = this

    fun insert(tableName: String, values: ContentValues): Long = insertRow(tableName, values)

    fun query(
        tableName: String, columns: Array<String?>?, selection: String?, selectionArgs: Array<String?>?,
        groupBy: String?, having: String?, orderBy: String?, limit: String?
    ): List<ContentValues> = queryRows(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit)

    fun update(tableName: String, values: ContentValues, whereClause: String, whereArgs: Array<String?>): Int =
        updateRows(tableName, values, whereClause, whereArgs)

    fun delete(tableName: String, whereClause: String, whereArgs: Array<String?>): Int =
        deleteRows(tableName, whereClause, whereArgs)

    fun count(tableName: String): Int = queryRows(tableName, null, null, null, null, null, null, null).size

    fun close() = release()

    companion object {
        @JvmStatic
        fun getInstance(): DatabaseManager = DatabaseManager()
    }
}
