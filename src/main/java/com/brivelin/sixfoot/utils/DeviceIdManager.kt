/*
 * Produces one identifier string per device and keeps it for the rest of the process in a volatile
 * cache. getDeviceId tries its sources in a fixed order. On API 34 and up it tries the formatted
 * Android ID first. It then tries a hidden file in the shared Documents folder, read through
 * MediaStore on API 29+ and through a plain File below that. Next come the Android ID on older
 * versions, a SharedPreferences value, and finally a new random UUID. A preference value or a new
 * UUID is written back to the shared file, so the file step finds it on a later uncached lookup.
 * Each read and write helper catches and logs its own exceptions, so a failing source falls
 * through to the next one.
 */
package com.brivelin.sixfoot.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import com.ads.base.utils.Trace
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.UUID

/**
 * Because this is an object, the cache below is shared by every caller in the process.
 */
object DeviceIdManager {

    private const val TAG = "DeviceIdManager"
    /**
     * The leading dot is part of the name. The same name is used as the MediaStore display name to
     * search for and as the file name under Documents.
     */
    private const val FILE_NAME = ".sixfoot_device_id"
    /**
     * Only ever read here, in readFromLegacyStorage. No method in this object writes this key.
     */
    private const val PREF_KEY = "kSixfootDeviceId"
    private const val ANDROID_ID_KEY = "kAndroidDeviceId"

    // volatile 防止多线程读取到部分写入的缓存值
    // getDeviceId() 本身加锁防止首次初始化时竞争
    @Volatile
    private var cachedDeviceId: String? = null

    /**
     * 获取或创建设备ID（同步方法）
     * Android 14+: 优先使用 Android ID（uuid格式）
     * Android 14-:  继续沿用第一次生成的id
     * Android 13-: 优先从公共存储读取，兼容旧版本
     * 都没有时生成随机 UUID
     */
    @Synchronized
    @JvmStatic
    fun getDeviceId(context: Context): String {
        // 1. 检查内存缓存
        cachedDeviceId?.let { return it }

        // 2. Android 14+: 优先获取 Android ID（uuid格式）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // On API 34+, a usable Android ID takes priority over the stored file. A UUID saved to
            // the file earlier is then not returned while the Android ID is available.
            val androidId = getAndroidId(context)
            if (!androidId.isNullOrEmpty()) {
                cachedDeviceId = androidId
                Trace.debug(TAG, "[getDeviceId] 使用 Android ID (Android 14+)")
                return androidId
            }
        }

        // 3. 尝试从公共存储读取设备ID
        val publicDeviceId = readFromPublicStorage(context)
        // A value is cached and returned only when it is non-empty. An empty first line in the
        // file counts as no value.
        if (!publicDeviceId.isNullOrEmpty()) {
            cachedDeviceId = publicDeviceId
            Trace.debug(TAG, "[getDeviceId] 从公共存储读取设备ID")
            return publicDeviceId
        }

        // 4. 尝试获取 Android ID
        val androidId = getAndroidId(context)
        if (!androidId.isNullOrEmpty()) {
            cachedDeviceId = androidId
            Trace.debug(TAG, "[getDeviceId] 使用 Android ID")
            return androidId
        }

        // 5. 尝试从旧版本存储读取设备ID
        val legacyDeviceId = readFromLegacyStorage(context)
        if (!legacyDeviceId.isNullOrEmpty()) {
            // 迁移旧存储到公共存储
            saveToPublicStorage(context, legacyDeviceId)
            cachedDeviceId = legacyDeviceId
            Trace.debug(TAG, "[getDeviceId] 迁移旧设备ID到公共存储")
            return legacyDeviceId
        }

        // 6. 生成新的随机UUID
        val newId = UUID.randomUUID().toString()
        saveToPublicStorage(context, newId)
        cachedDeviceId = newId
        Trace.debug(TAG, "[getDeviceId] 生成新设备ID")
        return newId
    }

    /**
     * 判断设备ID是否可用
     */
    @JvmStatic
    fun hasDeviceId(context: Context): Boolean {
        // Runs without the lock and never generates or caches a value. It stops at the first
        // source that has a value, and it checks the Android ID first on every API level.
        return cachedDeviceId != null ||
                !getAndroidId(context).isNullOrEmpty() ||
                !readFromPublicStorage(context).isNullOrEmpty() ||
                !readFromLegacyStorage(context).isNullOrEmpty()
    }

    // ===== 私有方法 =====

    /**
     * MediaStore 中查找已存在的设备ID文件 URI
     */
    private fun findExistingFileUri(context: Context): Uri? {
        // Below API 29 the file is handled through File paths, so there is nothing to look up
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null
        return try {
            val collection = MediaStore.Files.getContentUri("external_primary")
            context.contentResolver.query(
                collection,
                arrayOf(MediaStore.Files.FileColumns._ID),
                "${MediaStore.Files.FileColumns.DISPLAY_NAME} = ?",
                arrayOf(FILE_NAME),
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // Only the first matching row is used. With a null sort order, which row comes
                    // first is left to the provider when several files share the name.
                    val idCol = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                    Uri.withAppendedPath(collection, cursor.getLong(idCol).toString())
                } else null
            }
        } catch (e: Exception) {
            Trace.error(TAG, "[findExistingFileUri] 查找失败: ${e.message}")
            null
        }
    }

    /**
     * 格式化 Android ID（16位 hex → 标准UUID格式）
     * e.g. "0123456789abcdef" → "01234567-89ab-cdef-0000-000000000000"
     */
    private fun formatAndroidId(id: String): String {
        return try {
            // Only 16-character input is reshaped into the 8-4-4-4-12 layout, and the last two
            // groups are zero padding. For example, "a1b2c3d4e5f60718" becomes
            // "a1b2c3d4-e5f6-0718-0000-000000000000". A 15-character value is returned unchanged.
            if (id.length == 16) {
                "${id.substring(0, 8)}-" +
                        "${id.substring(8, 12)}-" +
                        "${id.substring(12, 16)}-0000-000000000000"
            } else id
        } catch (e: Exception) {
            id
        }
    }

    /**
     * 获取 Android ID（带格式化）
     */
    private fun getAndroidId(context: Context): String? {
        return try {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // 过滤无效值
            if (androidId.isNullOrEmpty() || androidId == "9774d56d682e549c") {
                null
            } else {
                formatAndroidId(androidId)
            }
        } catch (e: Exception) {
            Trace.error(TAG, "[getAndroidId] 获取失败: ${e.message}")
            null
        }
    }

    /**
     * 从传统公共目录读取（Android 10以下）
     */
    private fun readFromLegacyFile(): String? {
        return try {
            val docDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS
            )
            val file = File(docDir, FILE_NAME)
            if (file.exists()) {
                // Surrounding whitespace is trimmed, and a blank file yields null rather than "".
                file.readText().trim().ifEmpty { null }
            } else null
        } catch (e: Exception) {
            Trace.error(TAG, "[readFromLegacyFile] 读取失败: ${e.message}")
            null
        }
    }

    /**
     * 从 SharedPreferences 读取（旧版本）
     */
    private fun readFromLegacyStorage(context: Context): String? {
        return try {
            val sp = EasySharePreference.getPrefInstance(context)
            // Returns null when the key is missing.
            sp.getString(PREF_KEY, null)
        } catch (e: Exception) {
            Trace.error(TAG, "[readFromLegacyStorage] 读取失败: ${e.message}")
            null
        }
    }

    /**
     * 使用 MediaStore 读取（Android 10+）
     */
    private fun readFromMediaStore(context: Context): String? {
        return try {
            // This return exits the whole function before any query.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null

            val resolver = context.contentResolver
            val collection = MediaStore.Files.getContentUri("external_primary")
            val projection = arrayOf(
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DISPLAY_NAME
            )
            val selection = "${MediaStore.Files.FileColumns.DISPLAY_NAME} = ?"
            val selectionArgs = arrayOf(FILE_NAME)

            // Looks up the same display name as findExistingFileUri, so it reads the file that
            // saveToMediaStore overwrites.
            resolver.query(collection, projection, selection, selectionArgs, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                    val id = cursor.getLong(idColumn)
                    val uri = Uri.withAppendedPath(collection, id.toString())

                    resolver.openInputStream(uri)?.use { inputStream ->
                        BufferedReader(InputStreamReader(inputStream)).use { reader ->
                            return reader.readLine()?.trim()
                        }
                    }
                }
                // Reached when no row matches or the input stream is null.
                null
            }
        } catch (e: Exception) {
            Trace.error(TAG, "[readFromMediaStore] 读取失败: ${e.message}")
            null
        }
    }

    /**
     * 从公共存储读取（统一入口）
     */
    private fun readFromPublicStorage(context: Context): String? {
        return try {
            // Uses the same API 29 split as saveToPublicStorage, so reads look where writes went.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                readFromMediaStore(context)
            } else {
                readFromLegacyFile()
            }
        } catch (e: Exception) {
            Trace.error(TAG, "[readFromPublicStorage] 读取失败: ${e.message}")
            null
        }
    }

    /**
     * 保存到公共存储
     */
    private fun saveToPublicStorage(context: Context, id: String) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveToMediaStore(context, id)
            } else {
                saveToLegacyFile(id)
            }
        } catch (e: Exception) {
            Trace.error(TAG, "[saveToPublicStorage] 保存失败: ${e.message}")
        }
    }

    /**
     * 保存到传统公共目录（Android 10以下）
     */
    private fun saveToLegacyFile(id: String) {
        try {
            val docDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS
            )
            // The mkdirs result is not checked. If the folder still does not exist, writeText
            // throws and the catch below logs it.
            if (!docDir.exists()) docDir.mkdirs()

            val file = File(docDir, FILE_NAME)
            file.writeText(id)

            Trace.debug(TAG, "[saveToLegacyFile] 保存设备ID到: ${file.absolutePath}")
        } catch (e: Exception) {
            Trace.error(TAG, "[saveToLegacyFile] 保存失败: ${e.message}")
        }
    }

    /**
     * 使用 MediaStore 保存（Android 10+）
     * 优先查找并覆盖已存在的文件，避免重复创建
     */
    private fun saveToMediaStore(context: Context, id: String) {
        try {
            val resolver = context.contentResolver

            // 先检查是否已有文件，有则直接覆盖
            val existingUri = findExistingFileUri(context)
            if (existingUri != null) {
                resolver.openOutputStream(existingUri)?.use { outputStream ->
                    OutputStreamWriter(outputStream).use { writer ->
                        writer.write(id)
                    }
                }
                Trace.debug(TAG, "[saveToMediaStore] 更新设备ID文件: $existingUri")
                return
            }

            // 没有已存在的文件，创建新的
            val contentValues = ContentValues().apply {
                put(MediaStore.Files.FileColumns.DISPLAY_NAME, FILE_NAME)
                put(MediaStore.Files.FileColumns.MIME_TYPE, "text/plain")
                // Puts the new entry in Documents, the same folder the pre-API-29 path uses.
                put(MediaStore.Files.FileColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // IS_PENDING 0 marks the entry as not pending from the moment it is inserted.
                    put(MediaStore.Files.FileColumns.IS_PENDING, 0)
                }
            }

            val collection = MediaStore.Files.getContentUri("external_primary")
            // A null insert result ends the method quietly, without writing and without logging.
            val uri = resolver.insert(collection, contentValues) ?: return

            resolver.openOutputStream(uri)?.use { outputStream ->
                OutputStreamWriter(outputStream).use { writer ->
                    writer.write(id)
                }
            }

            Trace.debug(TAG, "[saveToMediaStore] 创建设备ID文件: $uri")
        } catch (e: Exception) {
            Trace.error(TAG, "[saveToMediaStore] 保存失败: ${e.message}")
        }
    }

    /**
     * 清除缓存的设备ID
     */
    @JvmStatic
    @Suppress("unused")
    fun clearCachedDeviceId() {
        // Clears only the memory copy. The next getDeviceId call runs the lookup again and usually
        // finds the same stored or Android ID value.
        cachedDeviceId = null
    }
}
