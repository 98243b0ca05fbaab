/*
 * Reads several preference values with a single content-provider query against the tray backup
 * URI. The result is a map keyed by KEY, and requested keys that have no row are simply absent
 * from it. It returns null on a null cursor, on an unrequested or duplicate key, or on any
 * RuntimeException.
 */
package com.brivelin.sixfootPro.biz.record2.settings

import android.content.Context
import android.net.Uri

/**
 * 用一次 tray backup 查询读取若干偏好。
 * 返回 `null` 表示 key、provider 或列异常。
 */
object RecordVoicePreferenceBatch {

    fun loadPreferences(context: Context, keys: Array<String>): Map<String, String?>? {
        return try {
            val packageName = context.packageName
            val uri = Uri.parse(
                "content://$packageName.tray/preferences/$packageName?backup=true"
            )
            // Three keys give "KEY IN (?,?,?)", and the keys are bound as selection arguments
            // rather than placed in the SQL text.
            val selection = "KEY IN (${keys.joinToString(",") { "?" }})"
            context.contentResolver.query(
                uri,
                arrayOf("KEY", "VALUE"),
                selection,
                keys,
                null,
            )?.use { cursor ->
                val keyIndex = cursor.getColumnIndexOrThrow("KEY")
                // getColumnIndexOrThrow throws IllegalArgumentException, which the catch below
                // turns into null.
                val valueIndex = cursor.getColumnIndexOrThrow("VALUE")
                val result = LinkedHashMap<String, String?>(keys.size)
                while (cursor.moveToNext()) {
                    val key = cursor.getString(keyIndex)
                    // 出现未请求的键或重复键时放弃整批结果。
                    if (key !in keys || result.containsKey(key)) return null
                    // A null VALUE is still stored, so containsKey separates a stored null from a
                    // key with no row.
                    result[key] = cursor.getString(valueIndex)
                }
                result
            }
        } catch (e: RuntimeException) {
            // provider 或列异常时返回 null。
            null
        }
    }
}
