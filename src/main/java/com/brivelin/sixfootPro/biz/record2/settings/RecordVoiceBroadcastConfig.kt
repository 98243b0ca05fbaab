/*
 * Keeps voice-broadcast settings in AppPreferences: an 11-slot on/off array for broadcast content,
 * stored as JSON, plus an enabled flag and an interval index for each of the distance, elevation
 * and time modes. Every mode read or write first runs loadEnabledModes. That migrates the legacy
 * single-choice keys "voice_play_method_str"/"voice_play_method_item" into per-mode flags,
 * re-applies them when they differ from the stored snapshot, and cuts several enabled modes down
 * to one. Writes end in syncPreferences, which copies the enabled mode back into the legacy keys
 * and refreshes the snapshot. Interval indices 1..5 are turned into real values through integer
 * array resources.
 */
package com.brivelin.sixfootPro.biz.record2.settings

import android.content.Context
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfootPro.biz.record2.RecordingServicePreferences
import net.grandcentrix.tray.AppPreferences

/**
 * 语音播报配置管理
 *
 * 负责：
 * - 三种模式（距离/爬升/时间）的开关和间隔管理
 * - 播报内容的增删改查
 * - 偏好持久化
 * - 多选模式互斥逻辑
 */
object RecordVoiceBroadcastConfig {

    // 偏好 keys
    const val KEY_MODE_DISTANCE_ON = "voice_play_mode_distance_on"
    const val KEY_MODE_ELEVATION_ON = "voice_play_mode_elevation_on"
    const val KEY_MODE_TIME_ON = "voice_play_mode_time_on"
    const val KEY_INTERVAL_DISTANCE = "voice_play_interval_distance"
    const val KEY_INTERVAL_ELEVATION = "voice_play_interval_elevation"
    const val KEY_INTERVAL_TIME = "voice_play_interval_time"
    /**
     * The migrated flag is set once, on first migration. The two snapshot keys hold the legacy
     * method/item pair last seen or written, so a later difference shows the legacy keys were
     * changed since then.
     */
    const val KEY_MODES_MIGRATED = "voice_play_modes_migrated"
    const val KEY_LEGACY_METHOD_SNAPSHOT = "voice_play_legacy_method_snapshot"
    const val KEY_LEGACY_ITEM_SNAPSHOT = "voice_play_legacy_item_snapshot"

    // 播报项数量
    const val ITEM_COUNT = 11

    // 间隔索引范围
    const val MIN_INTERVAL = 1
    /**
     * Index 0 is never stored for a mode; only the legacy item uses 0, where it means broadcasting
     * is off (see findModeByMethod).
     */
    const val MAX_INTERVAL = 5

    // 批量偏好读取的 key 列表
    @JvmField
    val ALL_KEYS: Array<String> = arrayOf(
        "voice_play_method_str",
        "voice_play_method_item",
        KEY_MODES_MIGRATED,
        KEY_LEGACY_METHOD_SNAPSHOT,
        KEY_LEGACY_ITEM_SNAPSHOT,
        KEY_MODE_DISTANCE_ON,
        KEY_MODE_ELEVATION_ON,
        KEY_MODE_TIME_ON,
        KEY_INTERVAL_DISTANCE,
        KEY_INTERVAL_ELEVATION,
        KEY_INTERVAL_TIME
    )

    // 时间模式的静态标签
    @JvmField
    val TIME_LABELS: List<String> = listOf(
        "10分钟/次", "15分钟/次", "20分钟/次", "30分钟/次", "1小时/次"
    )

    // ================================================================
    // 播报项操作
    // ================================================================

    /**
     * 获取播报项位值数组
     * 长度固定为 ITEM_COUNT
     *
     * @return IntArray，1=启用，0=禁用
     */
    @JvmStatic
    fun getPlayVoiceValues(context: Context): IntArray {
        // copyOf pads with zeros or truncates, so the defaults always have exactly ITEM_COUNT
        // slots; a 9-entry resource gives slots 9 and 10 as 0.
        val defaults = context.resources.getIntArray(R.array.voicePlayItemsValue)
        val safeDefaults = defaults.copyOf(ITEM_COUNT)
        // Both a missing key and an empty string fall back to the resource defaults.
        val json = getPreferences(context).getString("playVoiceValues", null) ?: return safeDefaults
        if (json.isEmpty()) return safeDefaults

        return try {
            val parsed = GsonSingleton.getGson().fromJson(json, IntArray::class.java)
            // A JSON literal null parses to null here and is treated like a missing value.
            if (parsed == null) {
                safeDefaults
            } else {
                // The parsed values are copied into a fresh zeroed array: extra entries are
                // dropped, and short arrays leave the trailing slots 0, not the defaults. For
                // example, [1,0,1] becomes [1,0,1,0,0,0,0,0,0,0,0].
                IntArray(ITEM_COUNT).also { result ->
                    parsed.forEachIndexed { index, value ->
                        if (index < result.size) {
                            result[index] = value
                        }
                    }
                }
            }
        } catch (_: RuntimeException) {
            // 解析失败时使用默认值
            safeDefaults
        }
    }

    @JvmStatic
    fun savePlayVoiceValues(
        context: Context,
        bits: IntArray
    ) {
        // Normalised to ITEM_COUNT slots in the same way as on read, so later lookups by
        // item.index stay in bounds.
        val safeBits = IntArray(ITEM_COUNT).also { result ->
            bits.forEachIndexed { index, value ->
                if (index < result.size) {
                    result[index] = value
                }
            }
        }

        getPreferences(context).put(
            "playVoiceValues",
            GsonSingleton.getGson().toJson(safeBits, IntArray::class.java)
        )
    }

    @JvmStatic
    fun toggleItem(
        context: Context,
        item: RecordVoiceContent
    ) {
        val values = getPlayVoiceValues(context)
        // Only 1 counts as on, so any other stored value becomes 1. item.index must be below
        // ITEM_COUNT. The read and the save are separate steps.
        values[item.index] = if (values[item.index] == 1) 0 else 1
        savePlayVoiceValues(context, values)
    }

    // ================================================================
    // 模式开关
    // ================================================================

    /**
     * 检查指定模式是否开启
     */
    @JvmStatic
    fun isModeEnabled(
        context: Context,
        mode: RecordVoiceMode
    ): Boolean {
        // Migration runs first, so a pending change to the legacy keys is reflected in the flag
        // read here.
        migratePreferences(context)
        return getPreferences(context).getBoolean(getModeEnabledKey(mode), false)
    }

    /**
     * 设置模式开关（含多选互斥逻辑）
     *
     * @param enabled true=开启, false=关闭
     */
    @JvmStatic
    fun setModeEnabled(
        context: Context,
        mode: RecordVoiceMode,
        enabled: Boolean
    ) {
        migratePreferences(context)
        val prefs = getPreferences(context)
        // The active set is read after migration, so it holds at most one mode.
        val activeModes = RecordVoiceMode.values()
            .filter { prefs.getBoolean(getModeEnabledKey(it), false) }
            .toSet()
        val updatedModes = resolveActiveModes(activeModes, mode, enabled)
        // Flags outside the new set are cleared before the chosen ones are set. The result is at
        // most one mode on, as resolveActiveModes returns.
        RecordVoiceMode.values().forEach { currentMode ->
            if (currentMode !in updatedModes) {
                prefs.put(getModeEnabledKey(currentMode), false)
            }
        }
        updatedModes.forEach { currentMode ->
            prefs.put(getModeEnabledKey(currentMode), true)
        }
        // This writes the new mode back into the legacy keys and the snapshot, so the next
        // migration sees no change and does not undo this write.
        syncPreferences(context)
    }

    // ================================================================
    // 间隔设置
    // ================================================================

    /**
     * 获取指定模式的间隔索引
     *
     * @return 间隔索引 (1-5)
     */
    @JvmStatic
    fun getInterval(context: Context, mode: RecordVoiceMode): Int {
        migratePreferences(context)
        val key = getIntervalKey(mode)
        val defaultValue = 1 // 默认间隔索引
        // Stored indices outside 1..5 are clamped on read, so 0 reads as 1 and 9 reads as 5.
        return getPreferences(context).getInt(key, defaultValue)
            .coerceIn(MIN_INTERVAL, MAX_INTERVAL)
    }

    @JvmStatic
    fun getIntervalValue(
        context: Context,
        mode: RecordVoiceMode
    ): Int {
        val values = context.resources.getIntArray(getIntervalArrayRes(mode))
        val interval = getInterval(context, mode)
        return when {
            // The index selects from the mode's resource array. If the array is too short, for
            // example 4 entries with index 5, values[1] is used, and 0 when even that is missing.
            interval in values.indices -> values[interval]
            1 in values.indices -> values[1]
            else -> 0
        }
    }

    /**
     * 设置指定模式的间隔索引
     *
     * @param interval 间隔索引 (1-5)
     */
    @JvmStatic
    fun setInterval(context: Context, mode: RecordVoiceMode, interval: Int) {
        migratePreferences(context)
        // Clamped before storing: 7 is stored as 5 and 0 as 1.
        getPreferences(context).put(
            getIntervalKey(mode),
            interval.coerceIn(MIN_INTERVAL, MAX_INTERVAL)
        )
        syncPreferences(context)
    }

    // ================================================================
    // 查询
    // ================================================================

    fun getIntervalLabels(context: Context, mode: RecordVoiceMode): List<String> {
        if (mode == RecordVoiceMode.TIME) {
            // Time labels are fixed strings and do not come from the resource array; position 0
            // belongs to interval index 1.
            return TIME_LABELS
        }

        val values = context.resources.getIntArray(getIntervalArrayRes(mode))
        // Position i of the result is the label for interval index i+1. An index missing from the
        // resource gives value 0, for example "0km".
        return (MIN_INTERVAL..MAX_INTERVAL).map { selectedValue ->
            val value = selectedValue.takeIf { it in values.indices }?.let(values::get) ?: 0
            when (mode) {
                RecordVoiceMode.DISTANCE -> "${value}km"
                RecordVoiceMode.ELEVATION -> "每${value}m"
                RecordVoiceMode.TIME -> "${value}分钟/次"
            }
        }
    }

    fun getEnabledItems(context: Context): Set<RecordVoiceContent> {
        // Only slots holding exactly 1 count. Every index of RecordVoiceContent must be below
        // ITEM_COUNT.
        val values = getPlayVoiceValues(context)
        return RecordVoiceContent.values()
            .filter { values[it.index] == 1 }
            .toSet()
    }

    fun getEnabledModeValues(context: Context): Map<RecordVoiceMode, Int> {
        val preferences = RecordingServicePreferences.getPreferences(context)
        // The batch read is parsed without writing anything. It yields null whenever migration
        // would change preferences or a value fails to parse, and then the migrating path below
        // runs.
        val storedModes = RecordVoicePreferenceBatch.loadPreferences(context, ALL_KEYS)
            ?.let(::parseStoredModes)
        if (storedModes != null) {
            return storedModes.mapValues { (mode, interval) ->
                val values = context.resources.getIntArray(getIntervalArrayRes(mode))
                if (interval in values.indices) {
                    values[interval]
                } else {
                    // The same fallback as getIntervalValue: values[1], else 0.
                    values.getOrElse(1) { 0 }
                }
            }
        }
        // A null from loadEnabledModes means it rewrote the flags, so they are read again from
        // preferences.
        val modes = loadEnabledModes(preferences)
            ?: RecordVoiceMode.values().filter { preferences.getBoolean(getModeEnabledKey(it), false) }
        return modes.associateWith { mode ->
            val interval = preferences.getInt(getIntervalKey(mode), 1).coerceIn(MIN_INTERVAL, MAX_INTERVAL)
            val values = context.resources.getIntArray(getIntervalArrayRes(mode))
            if (interval in values.indices) {
                values[interval]
            } else {
                values.getOrElse(1) { 0 }
            }
        }
    }

    // ================================================================
    // 内部辅助方法
    // ================================================================

    private fun getModeEnabledKey(mode: RecordVoiceMode): String = when (mode) {
        RecordVoiceMode.DISTANCE -> KEY_MODE_DISTANCE_ON
        RecordVoiceMode.ELEVATION -> KEY_MODE_ELEVATION_ON
        RecordVoiceMode.TIME -> KEY_MODE_TIME_ON
    }

    private fun getIntervalKey(mode: RecordVoiceMode): String = when (mode) {
        RecordVoiceMode.DISTANCE -> KEY_INTERVAL_DISTANCE
        RecordVoiceMode.ELEVATION -> KEY_INTERVAL_ELEVATION
        RecordVoiceMode.TIME -> KEY_INTERVAL_TIME
    }

    private fun getIntervalArrayRes(mode: RecordVoiceMode): Int = when (mode) {
        RecordVoiceMode.DISTANCE -> R.array.voicePlayMethodDistance
        RecordVoiceMode.ELEVATION -> R.array.voicePlayMethodElevation
        RecordVoiceMode.TIME -> R.array.voicePlayMethodMoveTime
    }

    /**
     * Turning a mode on always gives that mode alone. Turning one off keeps the first other active
     * mode in enum order, or none. For example, {DISTANCE, TIME} with DISTANCE off gives {TIME},
     * and {DISTANCE} with DISTANCE off gives the empty set.
     */
    fun resolveActiveModes(
        activeModes: Set<RecordVoiceMode>,
        mode: RecordVoiceMode,
        enabled: Boolean
    ): Set<RecordVoiceMode> {
        if (enabled) {
            return setOf(mode)
        }
        val fallback = RecordVoiceMode.values().firstOrNull { it != mode && it in activeModes }
        return fallback?.let(::setOf) ?: emptySet()
    }

    /**
     * 将旧版单选设置迁移到各模式开关；偏好被改写时返回 null。
     */
    private fun loadEnabledModes(preferences: AppPreferences): List<RecordVoiceMode>? {
        // Without stored values the legacy pair defaults to method 0 and item 1; the item is
        // clamped to 0..5.
        val legacyMethod = preferences.getInt("voice_play_method_str", 0)
        val legacyItem = preferences.getInt("voice_play_method_item", 1)
            .coerceIn(0, 5)

        // First run: the flags come from the legacy pair, the migrated flag is set and the
        // snapshot is recorded. Null is returned because preferences changed.
        if (!preferences.getBoolean(KEY_MODES_MIGRATED, false)) {
            applyLegacySelection(preferences, legacyMethod, legacyItem)
            preferences.put(KEY_MODES_MIGRATED, true)
            saveLegacySnapshot(preferences, legacyMethod, legacyItem)
            return null
        }

        // Int.MIN_VALUE marks a snapshot that was never written.
        val snapshotMethod = preferences.getInt(KEY_LEGACY_METHOD_SNAPSHOT, Int.MIN_VALUE)
        val snapshotItem = preferences.getInt(KEY_LEGACY_ITEM_SNAPSHOT, Int.MIN_VALUE)
        if (snapshotMethod == Int.MIN_VALUE || snapshotItem == Int.MIN_VALUE) {
            // A missing snapshot is only recorded; the flags are left alone.
            saveLegacySnapshot(preferences, legacyMethod, legacyItem)
        } else if (legacyMethod != snapshotMethod || legacyItem != snapshotItem) {
            // The legacy pair differs from the snapshot, so it overrides the current flags and
            // intervals.
            applyLegacySelection(preferences, legacyMethod, legacyItem)
            saveLegacySnapshot(preferences, legacyMethod, legacyItem)
        }

        val activeModes = RecordVoiceMode.values().filter { preferences.getBoolean(getModeEnabledKey(it), false) }
        if (activeModes.size > 1) {
            // Several flags on: only the first in enum order is kept, and the legacy keys are
            // rewritten to match.
            RecordVoiceMode.values().forEach { mode ->
                preferences.put(
                    getModeEnabledKey(mode),
                    mode == activeModes.first()
                )
            }
            updatePrimaryMode(preferences)
            return null
        }

        // Zero or one mode; preferences were left unchanged in this branch unless only the
        // snapshot was written.
        return activeModes
    }

    private fun migratePreferences(context: Context) {
        // The result is discarded; only the side effects on preferences matter.
        loadEnabledModes(getPreferences(context))
    }

    private fun getPreferences(context: Context): AppPreferences = AppPreferences(context)

    private fun applyLegacySelection(
        preferences: AppPreferences,
        legacyMethod: Int,
        legacyItem: Int
    ) {
        // The matched legacy mode is enabled with its item as interval, and every other mode gets
        // interval 1. With item 0 or an unmatched method, all flags are off. For example,
        // ELEVATION's method with item 3 gives ELEVATION on at interval 3.
        val legacyMode = findModeByMethod(legacyMethod, legacyItem)
        RecordVoiceMode.values().forEach { mode ->
            preferences.put(getModeEnabledKey(mode), mode == legacyMode)
            preferences.put(
                getIntervalKey(mode),
                if (mode == legacyMode) legacyItem.coerceIn(MIN_INTERVAL, MAX_INTERVAL) else 1
            )
        }
    }

    fun findModeByMethod(
        legacyMethod: Int,
        legacyItem: Int
    ): RecordVoiceMode? = if (legacyItem <= 0) {
        // An item of 0 or less means broadcasting was off in the legacy setting.
        null
    } else {
        RecordVoiceMode.values().firstOrNull { it.methodValue == legacyMethod }
    }

    private fun updatePrimaryMode(preferences: AppPreferences) {
        val enabledMode = RecordVoiceMode.values().firstOrNull { preferences.getBoolean(getModeEnabledKey(it), false) }
        // With no mode enabled, the method key is kept, the item becomes 0 and the snapshot is set
        // to (method, 0). On the next migration findModeByMethod then gives no mode, which matches
        // the flags.
        if (enabledMode == null) {
            val snapshotMethod = preferences.getInt("voice_play_method_str", 0)
            preferences.put("voice_play_method_item", 0)
            saveLegacySnapshot(preferences, snapshotMethod, 0)
            return
        }

        // The legacy keys and the snapshot get the same pair, so the next loadEnabledModes sees no
        // difference.
        preferences.put("voice_play_method_str", enabledMode.methodValue)
        preferences.put("voice_play_method_item", preferences.getInt(getIntervalKey(enabledMode), 1))
        saveLegacySnapshot(
            preferences,
            enabledMode.methodValue,
            preferences.getInt(getIntervalKey(enabledMode), 1)
        )
    }

    private fun saveLegacySnapshot(
        preferences: AppPreferences,
        legacyMethod: Int,
        legacyItem: Int
    ) {
        preferences.put(KEY_LEGACY_METHOD_SNAPSHOT, legacyMethod)
        preferences.put(KEY_LEGACY_ITEM_SNAPSHOT, legacyItem)
    }

    /**
     * A read-only mirror of loadEnabledModes over raw string values. It returns a map only when no
     * migration, re-application or collapsing would happen, and null in every other case.
     */
    fun parseStoredModes(values: Map<String, String?>): Map<RecordVoiceMode, Int>? {
        return try {
            val legacyMethod = readInt(values, "voice_play_method_str", 0)
            val legacyItem = readInt(values, "voice_play_method_item", 1).coerceIn(0, 5)
            val migrated = readBoolean(values, KEY_MODES_MIGRATED)
            if (!migrated) {
                null
            } else {
                val snapshotMethod = readInt(values, KEY_LEGACY_METHOD_SNAPSHOT, Int.MIN_VALUE)
                val snapshotItem = readInt(values, KEY_LEGACY_ITEM_SNAPSHOT, Int.MIN_VALUE)
                // A missing snapshot or a changed legacy pair would make loadEnabledModes write,
                // so null is returned instead.
                if (snapshotMethod == Int.MIN_VALUE || snapshotItem == Int.MIN_VALUE || snapshotMethod != legacyMethod || snapshotItem != legacyItem) {
                    null
                } else {
                    val activeModes = RecordVoiceMode.values().filter { mode ->
                        readBoolean(values, getModeEnabledKey(mode))
                    }
                    // Several active modes would be collapsed by loadEnabledModes, so null is
                    // returned here as well.
                    if (activeModes.size > 1) {
                        null
                    } else {
                        activeModes.associateWith { mode ->
                            readInt(values, getIntervalKey(mode), 1).coerceIn(MIN_INTERVAL, MAX_INTERVAL)
                        }
                    }
                }
            }
        } catch (_: NumberFormatException) {
            null
        }
    }

    /**
     * Only a case-insensitive "true" counts; null or any other text reads as false.
     */
    private fun readBoolean(values: Map<String, String?>, key: String): Boolean =
        java.lang.Boolean.parseBoolean(values[key])

    /**
     * A key that is present with a null value throws, and parseStoredModes turns that into null. A
     * key that is absent gives the default.
     */
    private fun readInt(values: Map<String, String?>, key: String, defaultValue: Int): Int =
        if (values.containsKey(key)) {
            Integer.parseInt(values[key] ?: throw NumberFormatException("null"))
        } else {
            defaultValue
        }

    /**
     * 按当前启用的模式回写旧版播报方式和间隔键。
     */
    @JvmStatic
    fun syncPreferences(context: Context) {
        // Migration must run before the legacy keys are overwritten, or a pending legacy change
        // would be replaced by the current flags and lost.
        migratePreferences(context)
        updatePrimaryMode(getPreferences(context))
    }
}
