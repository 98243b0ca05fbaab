/*
 * Stores the track and footprint sync modes in their own SharedPreferences file. On construction
 * it runs four one-time migrations that seed those modes from the older autoUploadTrip flag in
 * EasySharePreference and from legacyFlag. Each migration checks its own done flag and then sets
 * it, so it does not run again once that flag is stored. The setters record that the user chose a
 * mode, and the later migrations read those flags so they leave chosen modes alone. getPolicy
 * falls back to AUTOMATIC for tracks and WIFI_ONLY for footprints when a value is missing or
 * unreadable.
 */
package com.brivelin.sixfootPro.biz.tracksync

import android.content.Context
import com.brivelin.sixfoot.lib.utils.EasySharePreference

class SharedPreferencesTrackSyncPolicyStore(
    context: Context
) : TrackSyncPolicyStore {

    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * This is declared after prefs and before init, so both are ready when the migrations run.
     * Moving init above these properties would run the migrations against uninitialised fields.
     */
    private val legacyFlag = isUpgradeUser(context)

    /**
     * Order matters because each step reads modes that earlier steps wrote. apply() makes those
     * writes visible in memory at once, even before the disk write finishes.
     */
    init {
        migratePolicy(context)
        migrateTrackDefault(context)
        migrateLegacyPolicy(context)
        migrateMissingPolicy(context)
    }

    override fun getPolicy(): TrackSyncPolicy {
        val trackMode = parseMode(
            prefs.getString(TRACK_MODE_KEY, null),
            TrackSyncMode.AUTOMATIC
        )
        val footprintMode = parseMode(
            prefs.getString(FOOTPRINT_MODE_KEY, null),
            TrackSyncMode.WIFI_ONLY
        )
        return TrackSyncPolicy(trackMode, footprintMode)
    }

    override fun setDefaultMode(mode: TrackSyncMode) {
        prefs.edit()
            .putString(FOOTPRINT_MODE_KEY, mode.name)
            .putBoolean(FOOTPRINT_MODE_USER_SELECTED_KEY, true)
            .apply()
    }

    override fun setActiveMode(mode: TrackSyncMode) {
        prefs.edit()
            .putString(TRACK_MODE_KEY, mode.name)
            .putBoolean(TRACK_MODE_USER_SELECTED_KEY, true)
            .apply()
    }

    private fun migratePolicy(context: Context) {
        if (prefs.getBoolean(POLICY_MIGRATED_V1_KEY, false)) {
            return
        }

        // The legacy key lives in EasySharePreference, not in prefs. A missing key and a stored
        // false both read as disabled, so hasLegacy is passed separately.
        val easyPrefs = EasySharePreference.getPrefInstance(context.applicationContext)
        val hasLegacy = easyPrefs.contains(AUTO_UPLOAD_TRIP_KEY)
        val enabled = easyPrefs.getBoolean(AUTO_UPLOAD_TRIP_KEY, false)

        val policy = policyFromFlags(
            hasLegacy,
            enabled,
            legacyFlag
        )

        prefs.edit()
            .putString(TRACK_MODE_KEY, policy.trackMode.name)
            .putString(FOOTPRINT_MODE_KEY, policy.footprintMode.name)
            .putBoolean(POLICY_MIGRATED_V1_KEY, true)
            .apply()
    }

    private fun migrateTrackDefault(context: Context) {
        if (prefs.getBoolean(TRACK_DEFAULT_MIGRATED_V2_KEY, false)) {
            return
        }

        val easyPrefs = EasySharePreference.getPrefInstance(context.applicationContext)
        val currentTrackMode = parseMode(
            prefs.getString(TRACK_MODE_KEY, null),
            TrackSyncMode.AUTOMATIC
        )
        val trackSelected = prefs.getBoolean(TRACK_MODE_USER_SELECTED_KEY, false)
        val hasLegacy = easyPrefs.contains(AUTO_UPLOAD_TRIP_KEY)
        // Only a never-chosen MANUAL track mode is switched. For example, no selection, legacyFlag
        // false, no autoUploadTrip key and a stored MANUAL give AUTOMATIC. The done flag is set
        // even when nothing changes.
        val shouldSetAutomatic = !trackSelected &&
            !legacyFlag &&
            !hasLegacy &&
            currentTrackMode == TrackSyncMode.MANUAL

        val editor = prefs.edit()
        if (shouldSetAutomatic) {
            editor.putString(TRACK_MODE_KEY, TrackSyncMode.AUTOMATIC.name)
        }
        editor.putBoolean(TRACK_DEFAULT_MIGRATED_V2_KEY, true)
        editor.apply()
    }

    private fun migrateLegacyPolicy(context: Context) {
        if (prefs.getBoolean(LEGACY_POLICY_MIGRATED_V3_KEY, false)) {
            return
        }

        val easyPrefs = EasySharePreference.getPrefInstance(context.applicationContext)
        val hasLegacy = easyPrefs.contains(AUTO_UPLOAD_TRIP_KEY)
        val legacyEnabled = easyPrefs.getBoolean(AUTO_UPLOAD_TRIP_KEY, false)
        val trackSelected = prefs.getBoolean(TRACK_MODE_USER_SELECTED_KEY, false)
        val footprintSelected = prefs.getBoolean(FOOTPRINT_MODE_USER_SELECTED_KEY, false)
        val currentFootprintMode = parseMode(
            prefs.getString(FOOTPRINT_MODE_KEY, null),
            TrackSyncMode.WIFI_ONLY
        )

        // For example, autoUploadTrip stored as false, neither mode chosen and footprint still
        // WIFI_ONLY turn the footprint mode to MANUAL. A true or absent legacy value leaves it
        // unchanged.
        val shouldMigrate = hasLegacy && !legacyEnabled &&
            !trackSelected && !footprintSelected &&
            currentFootprintMode == TrackSyncMode.WIFI_ONLY

        val editor = prefs.edit()
        if (shouldMigrate) {
            editor.putString(FOOTPRINT_MODE_KEY, TrackSyncMode.MANUAL.name)
        }
        editor.putBoolean(LEGACY_POLICY_MIGRATED_V3_KEY, true)
        editor.apply()
    }

    private fun migrateMissingPolicy(context: Context) {
        if (prefs.getBoolean(LEGACY_MISSING_POLICY_MIGRATED_V4_KEY, false)) {
            return
        }

        val easyPrefs = EasySharePreference.getPrefInstance(context.applicationContext)
        val hasLegacy = easyPrefs.contains(AUTO_UPLOAD_TRIP_KEY)
        val trackSelected = prefs.getBoolean(TRACK_MODE_USER_SELECTED_KEY, false)
        val footprintSelected = prefs.getBoolean(FOOTPRINT_MODE_USER_SELECTED_KEY, false)
        // Reads the policy as the first three migrations left it and writes back whatever
        // applyManualFallback returns for both modes.
        val policy = applyManualFallback(
            getPolicy(),
            hasLegacy,
            trackSelected,
            footprintSelected,
            legacyFlag
        )

        prefs.edit()
            .putString(TRACK_MODE_KEY, policy.trackMode.name)
            .putString(FOOTPRINT_MODE_KEY, policy.footprintMode.name)
            .putBoolean(LEGACY_MISSING_POLICY_MIGRATED_V4_KEY, true)
            .apply()
    }

    private fun parseMode(value: String?, fallback: TrackSyncMode): TrackSyncMode {
        // valueOf is case-sensitive and throws on unknown names. runCatching maps that case, and a
        // null value, to fallback.
        return runCatching { value?.let { TrackSyncMode.valueOf(it) } }
            .getOrNull()
            ?: fallback
    }

    companion object {
        private const val PREFS_NAME = "track_auto_sync_policy"
        private const val TRACK_MODE_KEY = "track_mode"
        private const val FOOTPRINT_MODE_KEY = "footprint_mode"
        private const val POLICY_MIGRATED_V1_KEY = "policy_migrated_v1"
        private const val AUTO_UPLOAD_TRIP_KEY = "autoUploadTrip"
        private const val TRACK_MODE_USER_SELECTED_KEY = "track_mode_user_selected"
        private const val FOOTPRINT_MODE_USER_SELECTED_KEY = "footprint_mode_user_selected"
        private const val TRACK_DEFAULT_MIGRATED_V2_KEY = "track_default_migrated_v2"
        private const val LEGACY_POLICY_MIGRATED_V3_KEY = "legacy_policy_migrated_v3"
        private const val LEGACY_MISSING_POLICY_MIGRATED_V4_KEY = "legacy_missing_policy_migrated_v4"
    }
}
