/*
 * Persists one TrackVersionBaseline per positive track ID as Gson JSON in a private preferences
 * file, keyed by keyFor. Reads fill in null fields that Gson leaves behind. saveBaseline and
 * removeBaseline queue their writes in the background, while updateBaseline writes at once and
 * throws if the write fails. setSyncPending reads the stored baseline through getBaseline, changes
 * it and writes it back through saveBaseline.
 */
package com.brivelin.sixfootPro.biz.tracksync

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * 基于共享偏好的轨迹版本基线存储。
 *
 * 用途：
 * - 提供本地基线读写能力；
 * - 以 Gson JSON 形式持久化；
 * - 不涉及服务端协议，只管理客户端本地持久化数据。
 *
 * 边界条件：
 * - [context] 传入值会自动提升为 application context，避免持有 Activity 强引用。
 * - JSON 损坏时读取返回 null；trackId 非法（<=0）时写入与删除会被忽略。
 */
class SharedPreferencesTrackVersionBaselineStore(
    context: Context,
    private val gson: Gson = Gson()
) : TrackVersionBaselineStore {

    companion object {
        private const val prefsName = "track_version_sync_baselines"
        /**
         * With keyFor, the baseline for track 42 is stored under the key
         * TrackVersionBaseline.v1.42.
         */
        private const val keyPrefix = "TrackVersionBaseline.v1"
    }

    private val prefs = context.applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    override fun getBaseline(trackId: Long): TrackVersionBaseline? {
        // There is no trackId check on reads, so a non-positive ID simply finds no key and returns
        // null; malformed JSON also yields null through runCatching.
        val serialized = prefs.getString(keyFor(trackId), null) ?: return null
        return runCatching {
            gson.fromJson(serialized, TrackVersionBaseline::class.java)
        }.getOrNull()?.let { loaded ->
            // JSON 中缺失的字段可能为 null，补成空值
            loaded.copy(
                objectKey = loaded.objectKey ?: "",
                timezone = loaded.timezone ?: "",
                footprintVersions = loaded.footprintVersions ?: emptyList()
            )
        }
    }

    override fun saveBaseline(trackId: Long, baseline: TrackVersionBaseline) {
        if (trackId <= 0L) return
        val json = gson.toJson(baseline)
        // apply() returns before the data reaches disk and reports no failure to the caller.
        prefs.edit()
            .putString(keyFor(trackId), json)
            .apply()
    }

    override fun removeBaseline(trackId: Long) {
        if (trackId <= 0L) return
        prefs.edit()
            .remove(keyFor(trackId))
            .apply()
    }

    override fun updateBaseline(trackId: Long, baseline: TrackVersionBaseline) {
        if (trackId <= 0L) return
        val json = gson.toJson(baseline)
        val committed = prefs.edit()
            .putString(keyFor(trackId), json)
            .commit()
        if (!committed) {
            throw IllegalStateException("轨迹版本基线持久化失败")
        }
    }

    override fun setSyncPending(trackId: Long, pending: Boolean) {
        if (trackId <= 0L) return
        val current = getBaseline(trackId)
        // A missing or unreadable baseline starts from default values, and pendingRemoteTimestamps
        // is cleared whatever value pending has.
        val next = (current ?: TrackVersionBaseline()).copy(
            manualSyncRequired = pending,
            pendingRemoteTimestamps = null
        )
        saveBaseline(trackId, next)
    }

    private fun keyFor(trackId: Long): String = "$keyPrefix.$trackId"
}
