/*
 * Keeps a SQLite table of offline map downloads in map/offlineMap.db under the app root path, and
 * hands rows out either as JSON array strings or as OfflineMapRecord lists. The shared instance is
 * built lazily, and its constructor opens, creates and migrates the database, so every method can
 * expect `database` to be assigned. Most writers reopen the handle when it has been closed. Each
 * row carries a percentage, a paused flag, error and pause reasons and an update time, and the
 * queue helpers build the running and recovery lists from these. A separate in-memory counter
 * tracks active downloads, and importTiles copies tiles out of a side database into tile files.
 */
package com.brivelin.v2.biz.flutter

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.obverio.maps.applib.utils.FilePathUtils
import java.io.File
import java.io.FileOutputStream
import org.json.JSONArray
import org.json.JSONObject

class OfflineMapManagerUtils {
    /**
     * Reassigned every time openDatabase runs; the isOpen checks in the methods below decide
     * whether to reopen before use.
     */
    private lateinit var database: SQLiteDatabase

    /**
     * Under SQLite type affinity, a Double put into these INTEGER columns keeps its fraction
     * (30.25 stays REAL) unless it is whole (30.0 is stored as 30). That is why the readers below
     * use getDouble, or branch on the stored type.
     */
    private val createTableSql = "CREATE TABLE \"MapTable\" (\n" +
            "    \"id\"\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,\n" +
            "    \"name\"\tTEXT NOT NULL,\n" +
            "    \"place\"\tTEXT,\n" +
            "    \"zooms\"\tTEXT NOT NULL,\n" +
            "    \"startLat\"\tINTEGER NOT NULL,\n" +
            "    \"startLng\"\tINTEGER NOT NULL,\n" +
            "    \"endLat\"\tINTEGER NOT NULL,\n" +
            "    \"endLng\"\tINTEGER NOT NULL,\n" +
            "    \"centerLat\"\tINTEGER NOT NULL,\n" +
            "    \"centerLng\"\tINTEGER NOT NULL,\n" +
            "    \"isSixfootNet\"\tBLOB NOT NULL DEFAULT 0,\n" +
            "    \"isMap\"\tBLOB NOT NULL DEFAULT 0,\n" +
            "    \"paused\"\tBLOB NOT NULL DEFAULT 0,\n" +
            "    \"totalSize\"\tINTEGER NOT NULL DEFAULT 0,\n" +
            "    \"mapType\"\tTEXT NOT NULL,\n" +
            "    \"percentage\"\tINTEGER DEFAULT 0\n" +
            ")"

    companion object {
        /**
         * SYNCHRONIZED ensures that only one instance is built, and so only one open and migration
         * happens, even when the first calls come from several threads at once.
         */
        private val shared: OfflineMapManagerUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            OfflineMapManagerUtils()
        }

        @JvmStatic
        fun getInstance(): OfflineMapManagerUtils = shared

        /** The shared instance with its database open (older callers' name). */
        fun openDatabase(): OfflineMapManagerUtils = shared

        /** Columns added for the download queue (schema version 2). */
        private val QUEUE_COLUMNS = listOf(
            "travelKey TEXT NOT NULL DEFAULT ''",
            "includeContourVectorZip INTEGER NOT NULL DEFAULT 0",
            "includeFootprintsBundle INTEGER NOT NULL DEFAULT 0",
            "contourBboxGcjToWgs INTEGER NOT NULL DEFAULT 0",
            "contourMinLon REAL",
            "contourMinLat REAL",
            "contourMaxLon REAL",
            "contourMaxLat REAL",
            "errorReason TEXT NOT NULL DEFAULT ''",
            "pauseReason TEXT NOT NULL DEFAULT ''",
            "updatedAt INTEGER NOT NULL DEFAULT 0",
        )
    }

    /** Downloads running in the service (started and not yet stopped). */
    @Volatile
    private var downloadingCount = 0

    /**
     * An unqualified call resolves to the instance member openDatabase, not the companion's, so
     * building the singleton opens the file.
     */
    init {
        openDatabase()
    }

    /**
     * 打开数据库
     */
    @Synchronized
    fun openDatabase() {
        val path = FilePathUtils.getRootPath() + "/map/offlineMap.db"
        val file = File(path)
        try {
            if (!file.exists()) {
                // A failure to create the file is printed and ignored; openOrCreateDatabase still
                // runs. The map folder is made first (a fresh install has none).
                file.parentFile?.mkdirs()
                file.createNewFile()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        database = SQLiteDatabase.openOrCreateDatabase(path, null)
        // needUpgrade(n) is true while the stored version is below n. A fresh file at version 0
        // runs both branches in one call: it creates the table, sets version 1, adds the eleven
        // queue columns and sets version 2. A version-1 file only gets the columns, and a
        // version-2 file runs neither.
        val needUpgrade = database.needUpgrade(1)

        if (needUpgrade) {
            database.version = 1
            database.execSQL(createTableSql)
        }
        if (database.needUpgrade(2)) {
            // Thanks to the column defaults, rows that already exist read back '' or 0 for the new
            // fields, and NULL for the four contour bounds.
            QUEUE_COLUMNS.forEach { database.execSQL("ALTER TABLE MapTable ADD COLUMN $it") }
            database.version = 2
        }
    }

    /**
     * After this, methods that check isOpen reopen the file on their next call.
     */
    fun close() {
        if (database.isOpen) {
            database.close()
        }
    }

    /**
     * 插入地图数据
     */
    fun insertMap(
        name: String,
        place: String,
        zooms: String,
        startLat: Double,
        startLng: Double,
        endLat: Double,
        endLng: Double,
        centerLat: Double,
        centerLng: Double,
        isSixfootNet: Boolean,
        isMap: Boolean,
        totalSize: Int,
        mapType: String,
        percentage: Int
    ): Long {
        if (!database.isOpen) {
            openDatabase()
        }
        database.beginTransaction()

        val cv = ContentValues()
        cv.put("name", name)
        cv.put("zooms", zooms)
        cv.put("place", place)
        cv.put("startLat", startLat)
        cv.put("startLng", startLng)
        cv.put("endLat", endLat)
        cv.put("endLng", endLng)
        cv.put("centerLat", centerLat)
        cv.put("centerLng", centerLng)
        cv.put("isSixfootNet", isSixfootNet)
        cv.put("isMap", isMap)
        cv.put("totalSize", totalSize)
        cv.put("mapType", mapType)
        cv.put("percentage", percentage)
        // insert returns the new row id, or -1 on failure. The queue columns keep their defaults
        // here, so updatedAt stays 0 and travelKey stays ''.
        val addtoId = database.insert("MapTable", null, cv)

        database.setTransactionSuccessful()
        database.endTransaction()
        return addtoId
    }

    /**
     * 更新离线地图进度
     * @param percentage 进度
     * @param id 要更新的地图ID
     */
    fun updatePercentage(percentage: Int, id: Long) {
        // When the handle is closed this returns without writing, whereas updatePercent reopens
        // the database first.
        if (!database.isOpen) {
            return
        }

        database.beginTransaction()
        val cv = ContentValues()
        cv.put("percentage", percentage)

        // Both numbers go straight into the SQL text; the ContentValues above are not used by
        // execSQL.
        val updateSql = """
            update MapTable set percentage = $percentage where id = $id
        """.trimIndent()

        database.execSQL(updateSql)
        database.setTransactionSuccessful()
        database.endTransaction()
    }

    /**
     * 统计未完成的地图数
     */
    fun countUnfinished(): Int {
        var cursor: Cursor? = null
        var result = 0

        try {
            // Paused and failed rows count too. A NULL percentage is left out, because NULL < 100
            // is not true.
            var sql = "select count(*) from MapTable where percentage < 100"
            cursor = database.rawQuery(sql, null)
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0)
            }
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed) {
                    cursor.close()
                }
            }
        }

        return result
    }

    /**
     * 获取第一个未完成地图的ID
     */
    fun firstUnfinishedId(): Int {
        // Without an ORDER BY, SQLite decides which unfinished row comes first. The result is 0
        // when no row matches, and AUTOINCREMENT ids start at 1.
        val sql = "select * from MapTable where percentage != 100"
        val cursor: Cursor = database.rawQuery(sql, null)
        var id = 0
        if (cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex("id"))
        }
        cursor.close()
        return id
    }

    /**
     * 根据ID获取离线地图
     */
    fun queryMapById(id: Long): String {
        // Because id is the primary key, the JSON array holds at most one object, and it is "[]"
        // when nothing matches.
        val sql = "select * from MapTable where id = $id"

        val cursor = database.rawQuery(sql, null)
        val allMapArray = JSONArray()
        // moveToFirst plus the do-while visits every row; the count check keeps the loop from
        // reading when there are no rows.
        if (cursor.count > 0) {
            cursor.moveToFirst()
            do {
                val jsonObject = JSONObject()
                val columnNames = cursor.columnNames
                for (item in columnNames) {
                    val columnIndex = cursor.getColumnIndex(item)
                    // Each column becomes a JSON field by its stored type: INTEGER goes through
                    // getLong; REAL goes through getDouble, so
                    // coordinates keep all their digits; NULL becomes an empty
                    // string.
                    when (cursor.getType(columnIndex)) {
                        Cursor.FIELD_TYPE_BLOB -> jsonObject.put(item, cursor.getBlob(columnIndex))
                        Cursor.FIELD_TYPE_FLOAT -> jsonObject.put(item, cursor.getDouble(columnIndex))
                        Cursor.FIELD_TYPE_INTEGER -> jsonObject.put(item, cursor.getLong(columnIndex))
                        Cursor.FIELD_TYPE_STRING -> jsonObject.put(item, cursor.getString(columnIndex))
                        Cursor.FIELD_TYPE_NULL -> jsonObject.put(item, "")
                    }
                }
                allMapArray.put(jsonObject)
            } while (cursor.moveToNext())
        }
        cursor.close()

        return allMapArray.toString()
    }

    /**
     * 删除一条指定ID的地图
     */
    fun deleteMap(id: Int) {
        if (!database.isOpen) {
            openDatabase()
        }
        // Only the table row is removed; the bundle folder is left in place, and
        // deleteItemAndBundle is the method that removes both.
        val sql = """
           delete from MapTable where id = $id
        """.trimIndent()

        database.beginTransaction()
        database.execSQL(sql)
        database.setTransactionSuccessful()
        database.endTransaction()
    }

    fun setPaused(id: Int, paused: Boolean) {
        val pause = if (paused) 1 else 0
        // Only the paused flag changes: pauseReason and updatedAt stay as they were, unlike
        // pauseItem. This method does not reopen a closed handle.
        val sql = """
           update MapTable set paused = $pause where id = $id
        """.trimIndent()

        database.beginTransaction()
        database.execSQL(sql)
        database.setTransactionSuccessful()
        database.endTransaction()
    }

    /**
     * 重命名一条离线地图
     * @param id 目标id
     * @param name 新名字
     */
    fun renameMap(id: Int, name: String) {
        if (!database.isOpen) {
            openDatabase()
        }
        // The name is bound as a parameter, so quotes inside it are stored as typed, while the id
        // goes into the text.
        val sql = """
           update MapTable set name = ? where id = $id
        """.trimIndent()

        database.beginTransaction()
        database.execSQL(sql, arrayOf<Any>(name))
        database.setTransactionSuccessful()
        database.endTransaction()
    }

    /**
     * 列出所有的离线地图
     */
    fun listMapsJson(): String {
        var cursor: Cursor? = null
        if (!database.isOpen) {
            openDatabase()
        }
        val allMapArray = JSONArray()
        try {
            // Newest first. Columns are typed the same way as in queryMapById, so NULL contour
            // bounds appear as "" strings.
            val sql = "select *" + " from MapTable" + " order by id desc"
            cursor = database.rawQuery(sql, null)
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    val jsonObject = JSONObject()
                    val columnNames = cursor.columnNames
                    for (item in columnNames) {
                        val columnIndex = cursor.getColumnIndex(item)
                        when (cursor.getType(columnIndex)) {
                            Cursor.FIELD_TYPE_BLOB -> jsonObject.put(item, cursor.getBlob(columnIndex))
                            Cursor.FIELD_TYPE_FLOAT -> jsonObject.put(item, cursor.getDouble(columnIndex))
                            Cursor.FIELD_TYPE_INTEGER -> jsonObject.put(item, cursor.getLong(columnIndex))
                            Cursor.FIELD_TYPE_STRING -> jsonObject.put(item, cursor.getString(columnIndex))
                            Cursor.FIELD_TYPE_NULL -> jsonObject.put(item, "")
                        }
                    }
                    allMapArray.put(jsonObject)
                } while (cursor.moveToNext())
            }
        } finally {
            // There is no catch here, so a query error reaches the caller, but the cursor is still
            // closed.
            if (cursor != null) {
                cursor.close()
            }
        }

        return allMapArray.toString()
    }

    /** The download service began a download. */
    @Synchronized
    fun onDownloadStarted() {
        downloadingCount++
    }

    /** The download service ended (finished, stopped or failed). */
    @Synchronized
    fun onDownloadStopped() {
        // The floor at 0 means a stop without a matching start cannot push the count negative.
        if (downloadingCount > 0) downloadingCount--
    }

    /**
     * Reads the volatile field without taking the lock, and sees the result of the last completed
     * start or stop.
     */
    fun getDownloadingCount(): Int = downloadingCount

    fun updateProgress(percentage: Int, id: Long) = updatePercent(percentage, id)

    /**
     * The values are bound rather than pasted into the text, no transaction is used, and updatedAt
     * is stamped with the current epoch milliseconds.
     */
    fun updatePercent(percentage: Int, id: Long) {
        if (!database.isOpen) openDatabase()
        database.execSQL(
            "update MapTable set percentage = ?, updatedAt = ? where id = ?",
            arrayOf<Any>(percentage, System.currentTimeMillis(), id)
        )
    }

    /**
     * Runs a fresh COUNT query on every read.
     */
    val unCompletedCount: Int get() = countUnfinished()

    /** Registers a download; returns its id (-1 when the insert fails). */
    @JvmOverloads
    fun insertData(
        name: String,
        place: String,
        zooms: String,
        startLat: Double,
        startLng: Double,
        endLat: Double,
        endLng: Double,
        centerLat: Double,
        centerLng: Double,
        isSixfootNet: Boolean,
        isMap: Boolean,
        totalSize: Int,
        mapType: String,
        percentage: Int,
        includeContourVectorZip: Boolean = false,
        travelKey: String = "",
        includeFootprintsBundle: Boolean = false,
        contourBboxGcjToWgs: Boolean = false,
        contourMinLon: Double? = null,
        contourMinLat: Double? = null,
        contourMaxLon: Double? = null,
        contourMaxLat: Double? = null,
        errorReason: String = "",
        paused: Boolean = false
    ): Long {
        if (!database.isOpen) openDatabase()
        val cv = ContentValues()
        cv.put("name", name)
        cv.put("place", place)
        cv.put("zooms", zooms)
        cv.put("startLat", startLat)
        cv.put("startLng", startLng)
        cv.put("endLat", endLat)
        cv.put("endLng", endLng)
        cv.put("centerLat", centerLat)
        cv.put("centerLng", centerLng)
        cv.put("isSixfootNet", isSixfootNet)
        cv.put("isMap", isMap)
        cv.put("totalSize", totalSize)
        cv.put("mapType", mapType)
        cv.put("percentage", percentage)
        cv.put("includeContourVectorZip", includeContourVectorZip)
        cv.put("travelKey", travelKey)
        cv.put("includeFootprintsBundle", includeFootprintsBundle)
        cv.put("contourBboxGcjToWgs", contourBboxGcjToWgs)
        // A null Double puts SQL NULL, which optDbl in query reads back as null.
        cv.put("contourMinLon", contourMinLon)
        cv.put("contourMinLat", contourMinLat)
        cv.put("contourMaxLon", contourMaxLon)
        cv.put("contourMaxLat", contourMaxLat)
        cv.put("errorReason", errorReason)
        cv.put("paused", paused)
        cv.put("updatedAt", System.currentTimeMillis())
        return database.insert("MapTable", null, cv)
    }

    /**
     * where and args go straight to SQLiteDatabase.query; a null where selects every row, and the
     * default order "id" is oldest first.
     */
    private fun query(where: String?, args: Array<String>?, order: String = "id"): List<OfflineMapRecord> {
        if (!database.isOpen) openDatabase()
        val records = ArrayList<OfflineMapRecord>()
        // use closes the cursor even when a column lookup throws.
        database.query("MapTable", null, where, args, null, null, order).use { c ->
            fun str(col: String) = c.getString(c.getColumnIndexOrThrow(col)) ?: ""
            // getDouble also reads coordinates that SQLite stored as integers.
            fun dbl(col: String) = c.getDouble(c.getColumnIndexOrThrow(col))
            fun int(col: String) = c.getInt(c.getColumnIndexOrThrow(col))
            // Keeps NULL as null instead of the 0.0 that getDouble would return.
            fun optDbl(col: String) = c.getColumnIndexOrThrow(col).let { if (c.isNull(it)) null else c.getDouble(it) }
            // The cursor starts before the first row, so this loop visits every row; an empty
            // table gives an empty list.
            while (c.moveToNext()) {
                // getColumnIndexOrThrow throws if a queue column is missing, which openDatabase's
                // version-2 migration prevents.
                records += OfflineMapRecord(
                    id = c.getLong(c.getColumnIndexOrThrow("id")),
                    name = str("name"),
                    place = str("place"),
                    travelKey = str("travelKey"),
                    zooms = str("zooms"),
                    startLat = dbl("startLat"),
                    startLng = dbl("startLng"),
                    endLat = dbl("endLat"),
                    endLng = dbl("endLng"),
                    centerLat = dbl("centerLat"),
                    centerLng = dbl("centerLng"),
                    isSixfootNet = int("isSixfootNet") != 0,
                    isMap = int("isMap") != 0,
                    totalSize = int("totalSize"),
                    mapType = str("mapType"),
                    includeContourVectorZip = int("includeContourVectorZip") != 0,
                    includeFootprintsBundle = int("includeFootprintsBundle") != 0,
                    contourBboxGcjToWgs = int("contourBboxGcjToWgs") != 0,
                    contourMinLon = optDbl("contourMinLon"),
                    contourMinLat = optDbl("contourMinLat"),
                    contourMaxLon = optDbl("contourMaxLon"),
                    contourMaxLat = optDbl("contourMaxLat"),
                    errorReason = str("errorReason"),
                    pauseReason = str("pauseReason"),
                    updatedAt = c.getLong(c.getColumnIndexOrThrow("updatedAt")),
                    percentage = int("percentage"),
                    paused = int("paused") != 0
                )
            }
        }
        return records
    }

    fun fetchOneRecord(id: Long): OfflineMapRecord? = query("id = ?", arrayOf(id.toString())).firstOrNull()

    /** All downloads, oldest first. */
    fun fetchRecords(): List<OfflineMapRecord> = query(null, null)

    /** All downloads, newest first (the list screen's order). */
    fun getAllItems(): List<OfflineMapRecord> = query(null, null, "id desc")

    /**
     * This includes paused and failed rows; the callers filter them further.
     */
    fun fetchUncompletedRecords(): List<OfflineMapRecord> = query("percentage < 100", null)

    /** The download in progress (started, not paused, not failed), other than [exceptId]. */
    @JvmOverloads
    fun findCurrentRunningRecord(exceptId: Long? = null): OfflineMapRecord? =
        fetchUncompletedRecords().firstOrNull {
            // Rows are scanned oldest first. A row at 0% counts as queued, not running, and one at
            // 100 is never fetched: for example, percentages 0, 45 (paused), 60 pick the 60% row
            // unless it has an error reason or is exceptId.
            it.id != exceptId && !it.paused && it.percentage in 1..99 && it.errorReason.isBlank()
        }

    fun findRecordsByTravelKeysOrName(travelKeys: Collection<String>, name: String): List<OfflineMapRecord> =
        fetchRecords().filter { it.travelKey in travelKeys || (name.isNotBlank() && it.name == name) }

    fun findLatestRecordByTravelKey(travelKey: String): OfflineMapRecord? =
        query("travelKey = ?", arrayOf(travelKey), "id desc").firstOrNull()

    /** The newest download of this key that is not finished and not failed. */
    fun findLatestActiveRecordByTravelKey(travelKey: String): OfflineMapRecord? =
        query("travelKey = ? and percentage < 100 and errorReason = ''", arrayOf(travelKey), "id desc").firstOrNull()

    /** Deletes the other downloads of this key; returns their ids. */
    fun deleteRecordsByTravelKey(travelKey: String, keepId: Long): List<Long> {
        // A blank key would otherwise match every row still holding the default '' key.
        if (travelKey.isBlank()) return emptyList()
        // The ids are collected before any deletion, and keepId is never among them.
        val ids = query("travelKey = ? and id != ?", arrayOf(travelKey, keepId.toString())).map { it.id }
        // Each delete goes through deleteMap, so only the rows go and their bundle folders stay.
        ids.forEach { deleteItem(it.toInt()) }
        return ids
    }

    /**
     * After a restart no download runs: the unfinished ones are returned for the dispatcher to
     * start again (failed ones stay as they are).
     */
    fun normalizePendingRecordsForRecovery(): List<OfflineMapRecord> =
        fetchUncompletedRecords().filter { it.errorReason.isBlank() }

    fun deleteItem(id: Int) = deleteMap(id)

    /** Deletes the download and its offline bundle folder (map/offlineMaps/<id>). */
    fun deleteItemAndBundle(id: Int) {
        // The row is deleted first. The Boolean from deleteRecursively is ignored, so a folder
        // that is only partly removed goes unreported.
        deleteMap(id)
        File(FilePathUtils.getMainFolder(), "map/offlineMaps/$id").deleteRecursively()
    }

    @JvmOverloads
    fun pauseItem(id: Int, paused: Boolean, pauseReason: String = if (paused) OfflineMapRecord.PAUSE_REASON_MANUAL else "") {
        if (!database.isOpen) openDatabase()
        database.execSQL(
            "update MapTable set paused = ?, pauseReason = ?, updatedAt = ? where id = ?",
            arrayOf<Any>(if (paused) 1 else 0, pauseReason, System.currentTimeMillis(), id)
        )
    }

    fun renameItem(id: Int, name: String) = renameMap(id, name)

    @JvmOverloads
    fun updateError(id: Long, errorReason: String, paused: Boolean, pauseReason: String = "") {
        if (!database.isOpen) openDatabase()
        database.execSQL(
            "update MapTable set errorReason = ?, paused = ?, pauseReason = ?, updatedAt = ? where id = ?",
            arrayOf<Any>(errorReason, if (paused) 1 else 0, pauseReason, System.currentTimeMillis(), id)
        )
    }

    fun updateComponentFlags(id: Int, isMap: Boolean? = null, isSixfootNet: Boolean? = null, includeContourVectorZip: Boolean? = null) {
        if (!database.isOpen) openDatabase()
        // Only the flags that are passed become SET clauses, in the fixed order isMap,
        // isSixfootNet, includeContourVectorZip.
        val flags = listOfNotNull(isMap?.let { "isMap" to it }, isSixfootNet?.let { "isSixfootNet" to it }, includeContourVectorZip?.let { "includeContourVectorZip" to it })
        if (flags.isEmpty()) return
        // Example: isMap = true and includeContourVectorZip = false give "update MapTable set
        // isMap = ?, includeContourVectorZip = ? where id = ?" with the arguments [1, 0, id].
        database.execSQL("update MapTable set ${flags.joinToString { "${it.first} = ?" }} where id = ?", (flags.map { if (it.second) 1 else 0 } + id).toTypedArray<Any>())
    }

    /** The bundle's contour package was removed. */
    fun clearContourFlag(id: Int) {
        if (!database.isOpen) openDatabase()
        database.execSQL("update MapTable set includeContourVectorZip = 0 where id = ?", arrayOf<Any>(id))
    }

    fun clearAllContourFlags() {
        if (!database.isOpen) openDatabase()
        // With no WHERE clause, this clears the flag on every row.
        database.execSQL("update MapTable set includeContourVectorZip = 0")
    }

    /**
     * 将 test.db 中的瓦片逐个写出为缓存文件
     */
    fun importTiles(context: Context) {
        var cursor: Cursor? = null
        var testDb: SQLiteDatabase? = null
        if (!database.isOpen) {
            openDatabase()
        }
        try {
            val testDatabasePath = FilePathUtils.getRootPath() + "/map/test.db"
            testDb = SQLiteDatabase.openOrCreateDatabase(testDatabasePath, null)
            // The reads below go by position: columns 0, 1 and 2 are taken as zoom, column and
            // row, and column 5 as the tile bytes, so they depend on the column order of map.*.
            val sql = "select map.*, images.tile_data from map left join images where map.tile_id = images.tile_id"
            cursor = testDb.rawQuery(sql, null)
            // If there are no rows, the first read throws; the catch prints the error and no file
            // is written.
            cursor.moveToFirst()
            do {
                val zoom: Int = cursor.getInt(0)
                val col: Int = cursor.getInt(1)
                val row: Int = cursor.getInt(2)
                val data: ByteArray = cursor.getBlob(5)
                val path = FilePathUtils.getTilePath("mbTileGoogle", col, row, zoom)
                File(path).deleteOnExit()
                // Each tile is written to its own file, and a file that already exists is
                // overwritten.
                writeBytes(data, path)
            } while (cursor.moveToNext())
            cursor.close()
            testDb.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed) {
                    cursor.close()
                }
            }
            if (testDb != null && testDb.isOpen) {
                testDb.close()
            }
        }
    }

    private fun writeBytes(data: ByteArray, path: String) {
        var fileOutputStream: FileOutputStream? = null
        try {
            val file = File(path)
            fileOutputStream = FileOutputStream(file)
            fileOutputStream.write(data)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Errors from flush or close are swallowed, so a failed close is not reported to the
            // caller.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.flush()
                    fileOutputStream.close()
                }
            } catch (e: Throwable) { }
        }
    }
}
