package com.brivelin.sixfoot.lib.manager

import com.brivelin.sixfoot.lib.bean.ArrowSmoothed
import com.brivelin.sixfoot.lib.bean.RecordSettings
import com.brivelin.sixfoot.lib.bean.ShareDetailData

/**
 * Holds the server's global settings for the running process. GlobalInfoInitializer fills it from the
 * cached or fetched global info; recording, import parsers, compass and detail screens read it, and
 * fall back to their own defaults while a value is still null.
 */
object SettingsManager {
    @JvmStatic var servicePhone: String? = null
    @JvmStatic var recordSettings: RecordSettings? = null
    @JvmStatic var open_detail_v3: Boolean = false
    @JvmStatic var footPrintsTags: Any? = null
    @JvmStatic var arrow_smoothed: ArrowSmoothed? = null
    @JvmStatic var record_play_duration: Int? = null
    @JvmStatic var share_detail: ShareDetailData? = null
    @JvmStatic var detail_pop_url: String? = null
}
