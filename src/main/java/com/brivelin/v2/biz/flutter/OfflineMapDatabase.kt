/*
 * Keeps a registry of offline map downloads in one SQLite table and hands it out as JSON strings.
 * The singleton opens a single database file under the storage base directory when it is first
 * touched, and creates the table on first run. Every method then works through that one shared
 * connection. Writes run in short transactions, download progress lives in the percentage column,
 * and reads turn each row into a JSON object column by column, based on the type each value was
 * stored with. A separate import reads tiles from a second database file and writes each tile's
 * bytes to its own file path.
 */
package com.brivelin.v2.biz.flutter

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.obverio.maps.applib.utils.StorageUtils
import java.io.File
import java.io.FileOutputStream
import org.json.JSONArray
import org.json.JSONObject

/**
 * Kotlin initialises this object on first access, so the database open and the init block run
 * before any member call.
 */
object OfflineMapDatabase{

    /**
     * The coordinate columns have INTEGER affinity, but insertMap stores Doubles into them. SQLite
     * keeps 116.397428 as REAL and turns 116.0 into the integer 116, so the JSON readers meet both
     * the INTEGER and the FLOAT branches for the same column.
     */
    private val CREATE_TABLE_SQL = """
                CREATE TABLE "MapTable" (
                    "id"	INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,
                    "name"	TEXT NOT NULL,
                    "place"	TEXT,
                    "zooms"	TEXT NOT NULL,
                    "startLat"	INTEGER NOT NULL,
                    "startLng"	INTEGER NOT NULL,
                    "endLat"	INTEGER NOT NULL,
                    "endLng"	INTEGER NOT NULL,
                    "centerLat"	INTEGER NOT NULL,
                    "centerLng"	INTEGER NOT NULL,
                    "isSixfootNet"	BLOB NOT NULL DEFAULT 0,
                    "isMap"	BLOB NOT NULL DEFAULT 0,
                    "paused"	BLOB NOT NULL DEFAULT 0,
                    "totalSize"	INTEGER NOT NULL DEFAULT 0,
                    "mapType"	TEXT NOT NULL,
                    "percentage"	INTEGER DEFAULT 0
                )
            """.trimIndent()
    /**
     * openOrCreateDatabase creates the file if it does not exist. This handle is the only one the
     * object ever opens, and it is reused for the object's whole life.
     */
    private var db: SQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(StorageUtils.getBaseDir() + "/map/offlineMap.db",null)
    init {
        // needUpgrade(1) is true while the file's user_version is below 1, as in a freshly created
        // file. Setting version to 1 then makes later loads of the same file skip the CREATE.
        if (db.needUpgrade(1)){
            db.version=1
            db.execSQL(CREATE_TABLE_SQL) //数据表中的内容
        }
    }


    /**
     * Nothing in this object reopens the handle after this call; updatePercentage checks isOpen
     * and returns early once it is closed.
     */
    fun close(){
        if (db.isOpen){
            db.close()
        }
    }
    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails. The paused
     * column is left at its default of 0.
     */
    fun insertMap(name:String, place:String, zooms:String,
                  startLat:Double, startLng:Double,
                  endLat:Double, endLng:Double,
                  centerLat:Double, centerLng:Double,
                  isSixfootNet:Boolean, isMap:Boolean,
                  totalSize:Int, mapType:String, percentage:Int):Long{
        db.beginTransaction()
        val cv = ContentValues()
        cv.put("name",name)
        cv.put("zooms",zooms)
        cv.put("place",place)
        cv.put("startLat",startLat)
        cv.put("startLng",startLng)
        cv.put("endLat",endLat)
        cv.put("endLng",endLng)
        cv.put("centerLat",centerLat)
        cv.put("centerLng",centerLng)
        cv.put("isSixfootNet",isSixfootNet)
        cv.put("isMap",isMap)
        cv.put("totalSize",totalSize)
        cv.put("mapType",mapType)
        cv.put("percentage",percentage)
        // insert reports SQL errors by returning -1 rather than throwing, so the transaction is
        // still marked successful and ended.
        val result = db.insert("MapTable",null,cv)
        db.setTransactionSuccessful()
        db.endTransaction()
        return result
    }

    /**
     * percentage and id are typed Int and Long, so interpolating them always yields plain numeric
     * literals in the SQL.
     */
    fun updatePercentage(percentage:Int, id : Long){
        if (!db.isOpen) return
        db.beginTransaction()
        val cv = ContentValues()
        cv.put("percentage",percentage)
        val percentageSql = """
            update MapTable set percentage = $percentage where id = $id
        """.trimIndent()
        db.execSQL(percentageSql)
        db.setTransactionSuccessful()
        db.endTransaction()
    }

    fun ensureOpen(){
        // Does nothing; the database is opened once when this object is initialised.
    }

    /**
     * Counts rows whose percentage is below 100. A NULL percentage fails the comparison and is not
     * counted. If the query throws, the exception is only printed and 0 is returned.
     */
    fun countUnfinished():Int{
        // 先明确地宣告游标
        var cursor: Cursor? = null
        val percentageSql = """
                select count(*) from MapTable where percentage < 100
            """.trimIndent()
        var result = 0
        try{
            val path = StorageUtils.getBaseDir() + "/map/test.db"
            cursor = db.rawQuery(percentageSql, null)
            if (cursor.moveToFirst()){
                result = cursor.getInt(0)
            }
            cursor.close()
        }catch (e : Exception){
            //java中的异常
            e.printStackTrace()
        }finally {
            // On success the cursor is already closed inside try. This only closes it when the
            // query succeeded and a later step threw.
            if (cursor != null && !cursor.isClosed){
                //查询到值才需要close
                cursor.close()
            }
        }
        return result
    }

    /**
     * Returns the id of the first returned row whose percentage is not exactly 100, or 0 when
     * there is none. Without ORDER BY, SQLite decides which matching row comes first.
     */
    fun getFirstUnfinishedId():Int{
        val cursor = db.rawQuery("select * from MapTable where percentage != 100", null)
        var result = 0
        if (cursor.moveToFirst()){
            result = cursor.getInt(cursor.getColumnIndex("id"))
        }
        cursor.close()
        return result
    }

    /**
     * id is the primary key, so the array holds zero or one object; an unknown id gives "[]".
     */
    fun getMapJsonById(id : Long):String{
        val cursor = db.rawQuery("select * from MapTable where id = $id",null)
        val jsonArray = JSONArray()
        if (cursor.count > 0){
            cursor.moveToFirst()
            do {
                val jsonObject = JSONObject()
                for (columnName in cursor.columnNames) {
                    val columnIndex = cursor.getColumnIndex(columnName)
                    // Values are mapped by their stored type, not their declared one. NULL becomes
                    // an empty string. A Boolean put through ContentValues is bound as 1 or 0, so
                    // isMap stored as true reads back through getInt as 1.
                    when (cursor.getType(columnIndex)) {
                        Cursor.FIELD_TYPE_NULL -> {
                            jsonObject.put(columnName, "")
                        }
                        Cursor.FIELD_TYPE_INTEGER -> {
                            jsonObject.put(columnName, cursor.getInt(columnIndex))
                        }
                        Cursor.FIELD_TYPE_FLOAT -> {
                            // getDouble keeps the full 64-bit value, so all significant digits
                            // of a coordinate survive, e.g. 116.397428.
                            jsonObject.put(columnName, cursor.getDouble(columnIndex))
                        }
                        Cursor.FIELD_TYPE_STRING -> {
                            jsonObject.put(columnName, cursor.getString(columnIndex))
                        }
                        Cursor.FIELD_TYPE_BLOB -> {
                            jsonObject.put(columnName, cursor.getBlob(columnIndex))
                        }
                    }
                }
                jsonArray.put(jsonObject)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return jsonArray.toString()
    }

    /**
     * A delete that matches no row runs without error and affects nothing.
     */
    fun deleteMap(id:Int){
        if (!db.isOpen) ensureOpen()
        val deleteSql = """
            delete from MapTable where id = $id
        """.trimIndent()
        db.beginTransaction()
        db.execSQL(deleteSql)
        db.setTransactionSuccessful()
        db.endTransaction()
    }

    /**
     * Stores 1 or 0, which the JSON readers later report through the INTEGER branch.
     */
    fun setPaused(id:Int, isPause : Boolean){
        val pausedSql = """
            update MapTable set paused = ${if(isPause) 1 else 0} where id = $id
        """.trimIndent()
        db.beginTransaction()
        db.execSQL(pausedSql)
        db.setTransactionSuccessful()
        db.endTransaction()
    }

    /**
     * name is bound through the ? placeholder, so quotes in it are stored literally; only the Int
     * id is interpolated.
     */
    fun renameMap(id:Int, name : String){
        if (!db.isOpen) ensureOpen()
        val renameSql = """
            update MapTable set name = ? where id = $id
        """.trimIndent()
        db.beginTransaction()
        db.execSQL(renameSql, arrayOf<Any>(name))
        db.setTransactionSuccessful()
        db.endTransaction()
    }


    /**
     * Ids autoincrement, so ordering by id descending lists the newest rows first; an empty table
     * yields "[]". Columns map to JSON exactly as in getMapJsonById.
     */
    fun getAllMapsJson():String{
        if (!db.isOpen) ensureOpen()

        val cursor = db.rawQuery("select * from MapTable order by id desc",null)
        val jsonArray = JSONArray()
        if (cursor.count > 0){
            cursor.moveToFirst()
            do {
                val jsonObject = JSONObject()
                for (columnName in cursor.columnNames) {
                    val columnIndex = cursor.getColumnIndex(columnName)
                    when (cursor.getType(columnIndex)) {
                        Cursor.FIELD_TYPE_NULL -> {
                            jsonObject.put(columnName, "")
                        }
                        Cursor.FIELD_TYPE_INTEGER -> {
                            jsonObject.put(columnName, cursor.getInt(columnIndex))
                        }
                        Cursor.FIELD_TYPE_FLOAT -> {
                            jsonObject.put(columnName, cursor.getDouble(columnIndex))
                        }
                        Cursor.FIELD_TYPE_STRING -> {
                            jsonObject.put(columnName, cursor.getString(columnIndex))
                        }
                        Cursor.FIELD_TYPE_BLOB -> {
                            jsonObject.put(columnName, cursor.getBlob(columnIndex))
                        }
                    }
                }
                jsonArray.put(jsonObject)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return jsonArray.toString()
    }

    /**
     * Joins map rows with images on tile_id in test.db. For each row it reads columns 0 to 2 as
     * zoom, x and y, and column 5 as the tile bytes, then writes them to the path
     * StorageUtils.getMapTilePath gives for "mbTileGoogle". Because tile_data follows map.*, index
     * 5 is tile_data only when map has exactly five columns. The first exception ends the loop
     * after being printed, and finally closes whatever is still open.
     */
    fun importTiles(context: Context) {

        if (!db.isOpen) ensureOpen()

            var cursor : Cursor? = null
            var database : SQLiteDatabase? = null
        try{
            database = SQLiteDatabase.openOrCreateDatabase(StorageUtils.getBaseDir() + "/map/test.db", null)
            val query="select map.*, images.tile_data from map left join images where map.tile_id = images.tile_id"
            cursor = database.rawQuery(query,null)
            cursor.moveToFirst()
            do {
                val zoom = cursor.getInt(0)
                val x = cursor.getInt(1)
                val y = cursor.getInt(2)
                val bytes = cursor.getBlob(5)
                val path = StorageUtils.getMapTilePath("mbTileGoogle",x,y,zoom)
                val file = File(path)
                file.deleteOnExit()
                writeFile(bytes, path)
            }while (cursor.moveToNext())
            cursor.close()
            database.close()
        }catch (e : Exception){
            //java中的异常
            e.printStackTrace()
        }finally {
            if (cursor != null && !cursor.isClosed){
                //查询到值才需要close
                cursor.close()
            }
            if (database != null && database.isOpen){
                database.close()
            }
        }
    }

    /**
     * Replaces the file at path with bytes. Write failures are printed and swallowed, and errors
     * from flush or close are ignored, so the caller gets no sign of whether the tile was written.
     */
    private fun writeFile(bytes : ByteArray, path:String){
        var fos : FileOutputStream? = null
        try{
            fos = FileOutputStream(File(path))
            fos.write(bytes)
        }catch (e : Exception){
            e.printStackTrace()
        }finally {
            try{
                fos?.flush()
                fos?.close()
            }catch (e : Throwable){ }
        }
    }



}
