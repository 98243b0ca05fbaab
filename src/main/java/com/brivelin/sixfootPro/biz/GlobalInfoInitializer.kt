/*
 * Loads the app-wide global configuration and pushes it into the ads manager, SettingsManager and
 * preference stores. initialize first sets up the search and log-version repositories, then stops
 * until privacy consent is recorded; after that it applies any stored copy without rewriting it
 * and asks the server for a fresh one. A successful response goes to both repositories and then
 * through applyGlobalInfo, which persists it along with map config and record settings. A failed
 * request falls back to a bundled asset only when nothing is stored. globalInfoCall tracks the
 * single live request so that callbacks from older requests do nothing, and the map and
 * record-setting writes run on a shared IO coroutine scope.
 */
package com.brivelin.sixfootPro.biz

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred

import com.ads.base.utils.Trace
import com.google.gson.Gson
import com.obverio.maps.applib.utils.source.MapSourceUtils
import com.velneria.ads.AdsV6Manager
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.bean.GlobalInfo
import com.brivelin.sixfoot.lib.bean.RecordSettings
import com.brivelin.sixfoot.lib.manager.SettingsManager
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import com.brivelin.v2.APICallback
import com.brivelin.v2.APIService
import com.brivelin.v2.biz.flutter.AutomaticFeedbackVersionConfigRepository
import com.brivelin.v2.biz.flutter.SFFlutterInvoker
import com.brivelin.v2.biz.flutter.SearchConfigRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray

import retrofit2.Call

@StabilityInferred(parameters = 0)
object GlobalInfoInitializer {

    private const val TAG = "GlobalInfoInitializer"

    /**
     * Shared IO scope for the background saves. Nothing here cancels it, so a launched save keeps
     * running after its caller returns, and each launch catches its own exceptions.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    @Volatile
    private var globalInfoCall: Call<ResponseDataT<GlobalInfo>>? = null

    /**
     * Example: on first launch the "privacyDialog" flag defaults to true, so only the two
     * repositories are initialized and no request is made. Once the flag is stored as false, a
     * later call applies the cache and fetches.
     */
    @JvmStatic
    fun initialize(context: Context) {
        Trace.debug(TAG, "[init]")
        // Only the application context is passed on, so the request callbacks and coroutines below
        // never capture the caller's context.
        val appContext = context.applicationContext
        // The repositories are initialized before the consent check, so they are ready even when
        // the method returns early.
        SearchConfigRepository.initialize(appContext)
        AutomaticFeedbackVersionConfigRepository.initialize(appContext)

        val showPrivacyDialog = SharedPrefrenceUtils.getBoolean(appContext, "privacyDialog", true)
        if (showPrivacyDialog) {
            Trace.debug(TAG, "[init] skip before privacy consent")
            return
        }

        val cached = EasySharePreference.getGlobalInfo(appContext)
        if (cached != null) {
            // Passing false applies the stored values to memory and settings without saving the
            // same data again or rerunning the map and record-setting saves.
            applyGlobalInfo(appContext, cached, false)
        }
        // The request runs whether or not a cache existed, and a successful result replaces what
        // was just applied.
        requestRemote(appContext)
    }

    @JvmStatic
    fun setup(context: Context) {
        // Delegates entirely to initialize, so both names behave the same.
        initialize(context)
    }

    /**
     * Works in two stages. The in-memory setters and the lifeline duration always run; persisting
     * to preferences, map config and record settings happens only when shouldPersist is true. The
     * server and asset paths use the default of true.
     */
    private fun applyGlobalInfo(context: Context, info: GlobalInfo?, shouldPersist: Boolean = true) {
        if (info == null) return
        AdsV6Manager.getInstance().setAdsConfig(info.ads?.v5)
        SettingsManager.setServicePhone(info.servicePhone)
        SettingsManager.setRecordSettings(info.recordSettings)
        // The detail-v3 flag is set to true regardless of what the info contains.
        SettingsManager.setOpen_detail_v3(true)
        SettingsManager.setFootPrintsTags(info.footPrintsTags)
        SettingsManager.setArrow_smoothed(info.arrow_smoothed)
        SettingsManager.setRecord_play_duration(info.record_play_duration)
        SettingsManager.setShare_detail(info.share_detail)
        SettingsManager.setDetail_pop_url(info.detail_pop_url)
        // If the value is fractional, toInt drops the fraction before saving, for example 2.9 is
        // stored as 2.
        info.lifeLineDuration?.let { duration ->
            EasySharePreference.saveLifeLineDuration(context, duration.toInt())
            Trace.debug(TAG, "保存生命线持续时间: ${duration.toInt()} 小时")
        }
        if (!shouldPersist) {
            return
        }
        EasySharePreference.saveGlobalInfo(context, info)
        // maps_config is serialized back to a JSON string so saveMapConfig can parse it as a
        // JSONArray. A value that does not serialize to an array makes that parse throw, and the
        // error is only logged inside the coroutine.
        info.maps_config?.let { mapConfigJson ->
            val jsonStr = Gson().toJson(mapConfigJson)
            saveMapConfig(context, jsonStr)
        }
        // Record settings are written asynchronously, so code that reads the preferences right
        // after this call may still see the old values.
        info.recordSettings?.let {
            saveRecordSettings(context, it)
        }
    }

    /**
     * 当网络请求失败时，从本地缓存文件加载全局设置作为兜底数据
     */
    private fun readLocalCache(context: Context) {
        try {
            // A missing asset or malformed JSON is logged and ignored; a null parse result is
            // ignored by applyGlobalInfo.
            // Data stored by an earlier fetch was already applied in initialize and is kept.
            if (EasySharePreference.getGlobalInfo(context) != null) {
                return
            }
            context.assets.open("global_cache.json").use { inputStream ->
                val json = inputStream.bufferedReader().use { it.readText() }
                val localProfile = Gson().fromJson(json, GlobalInfo::class.java)
                Trace.debug(TAG, "使用本地 global_cache.json 作为兜底数据")
                // Uses the default shouldPersist, so when nothing is stored yet the bundled asset is
                // saved as global info, map config and record settings just as a server response would.
                applyGlobalInfo(context, localProfile)
            }
        } catch (e: Exception) {
            Trace.error(TAG, "本地 global_cache.json 读取失败: ${e.message}")
        }
    }

    private fun requestRemote(context: Context) {
        Trace.debug(TAG, "[requestRemote]")
        // Cancelling the previous call and replacing the field below makes that call's callbacks
        // see a mismatch and return early.
        globalInfoCall?.cancel()
        // The values from beginRequest are handed back to acceptRemote on success, with the domain
        // and URL recomputed there.
        val searchRequest = SearchConfigRepository.beginRequest(SixfootRetrofit.domain)
        val versionRequest = AutomaticFeedbackVersionConfigRepository.beginRequest(SixfootNetworkBridge.buildApiUrl(""))
        val apiService = APIService.create()
        val call = apiService.getConfig()
        globalInfoCall = call
        call.enqueue(object : APICallback<ResponseDataT<GlobalInfo>>() {
            override fun onSuccess(response: ResponseDataT<GlobalInfo>) {
                // Drops a response from a superseded or cancelled call before it can touch any
                // repository or setting.
                if (globalInfoCall != call || call.isCanceled) {
                    return
                }
                Trace.debug(TAG, "[onSuccess] getGlobalInfo success")
                AutomaticFeedbackVersionConfigRepository.acceptRemote(
                    versionRequest,
                    SixfootNetworkBridge.buildApiUrl(""),
                    response.getData()?.androidLogVersion,
                )
                // A null snapshot means nothing is sent to the Flutter side. Otherwise its channel
                // arguments are forwarded.
                val snapshot = SearchConfigRepository.acceptRemote(
                    searchRequest,
                    SixfootRetrofit.domain,
                    response.getData()?.showSearchJx,
                )
                if (snapshot != null) {
                    SFFlutterInvoker.notifySearchConfigChanged(snapshot.channelArguments())
                }
                // A response whose data is null reaches applyGlobalInfo and is ignored there,
                // leaving the values applied earlier in place.
                applyGlobalInfo(context, response.getData())
            }

            override fun onFailure(call2: Call<ResponseDataT<GlobalInfo>>, t: Throwable?) {
                // Failures of stale or cancelled calls are ignored, so neither the base handler
                // nor the asset fallback runs for them.
                if (globalInfoCall == call2 && !call2.isCanceled) {
                    super.onFailure(call2, t)
                    Trace.debug(TAG, "[onFailure] getGlobalInfo error: $t")
                    // 执行本地兜底逻辑
                    readLocalCache(context)
                }
            }

            override fun onFinish() {
                // Clears the field only if no newer request has replaced it, so an old call
                // finishing late does not erase the reference to the live one.
                if (globalInfoCall == call) {
                    globalInfoCall = null
                }
            }
        })
    }

    private fun saveMapConfig(context: Context, map: String) {
        // 异步处理地图配置
        scope.launch {
            try {
                // A parse error skips saveOfficialMaps entirely. That error and any thrown by the
                // save are logged and not rethrown.
                val mapArray = JSONArray(map)
                MapSourceUtils.getInstance().saveOfficialMaps(context, mapArray)
            } catch (e: Exception) {
                Trace.error(TAG, "[saveMapConfig] error: ${e.message}")
            }
        }
    }

    /**
     * Each non-null field is written under its own key with a separate commit on the IO scope.
     * Null fields leave the existing preference value as it is. Float-typed keys go through
     * toFloat and count-typed keys through toInt, so a fractional value such as 12.7 for
     * min_distance_allow would be stored as 12. Because the commits are separate, an exception
     * midway leaves the keys before it already written.
     */
    private fun saveRecordSettings(context: Context, recordSettings: RecordSettings) {
        Trace.debug(TAG, "[saveRecordSettings] recordSettings: $recordSettings")
        // 异步处理录制设置
        scope.launch {
            try {
                recordSettings.max_speed_allow?.let {
                    EasySharePreference.getPrefInstance(context).edit().putFloat("max_speed_allow", it.toFloat()).commit()
                }
                recordSettings.max_accuracy_allow?.let {
                    EasySharePreference.getPrefInstance(context).edit().putInt("max_accuracy_allow", it.toInt()).commit()
                }
                recordSettings.min_speed_allow?.let {
                    EasySharePreference.getPrefInstance(context).edit().putFloat("min_speed_allow", it.toFloat()).commit()
                }
                recordSettings.min_distance_allow?.let {
                    EasySharePreference.getPrefInstance(context).edit().putInt("min_distance_allow", it.toInt()).commit()
                }
                recordSettings.min_time_allow?.let {
                    EasySharePreference.getPrefInstance(context).edit().putInt("min_time_allow", it.toInt()).commit()
                }
                recordSettings.location_interval?.let {
                    EasySharePreference.getPrefInstance(context).edit().putInt("location_interval", it.toInt()).commit()
                }
                recordSettings.max_time_for_lost_gps?.let {
                    EasySharePreference.getPrefInstance(context).edit().putInt("max_time_for_lost_gps", it.toInt()).commit()
                }
                recordSettings.elevation_threshold?.let {
                    EasySharePreference.getPrefInstance(context).edit().putFloat("elevation_threshold", it.toFloat()).commit()
                }
                recordSettings.elevation_threshold_import?.let {
                    EasySharePreference.getPrefInstance(context).edit().putFloat("elevation_threshold_import", it.toFloat()).commit()
                }
                recordSettings.max_elevation_speed?.let {
                    EasySharePreference.getPrefInstance(context).edit().putFloat("max_elevation_speed", it.toFloat()).commit()
                }
                recordSettings.max_elevation_speed_import?.let {
                    EasySharePreference.getPrefInstance(context).edit().putFloat("max_elevation_speed_import", it.toFloat()).commit()
                }
                recordSettings.slope_threshold?.let {
                    EasySharePreference.getPrefInstance(context).edit().putFloat("slope_threshold", it.toFloat()).commit()
                }
                recordSettings.slope_threshold_import?.let {
                    EasySharePreference.getPrefInstance(context).edit().putFloat("slope_threshold_import", it.toFloat()).commit()
                }
                recordSettings.max_error_distance_tips?.let {
                    EasySharePreference.getPrefInstance(context).edit().putFloat("max_error_distance_tips", it.toFloat()).commit()
                }
                recordSettings.max_error_duration_tips?.let {
                    EasySharePreference.getPrefInstance(context).edit().putInt("max_error_duration_tips", it.toInt()).commit()
                }
                recordSettings.max_error_tips_factor?.let {
                    EasySharePreference.getPrefInstance(context).edit().putFloat("max_error_tips_factor", it.toFloat()).commit()
                }
                recordSettings.enable_debug_gpx?.let {
                    EasySharePreference.getPrefInstance(context).edit().putBoolean("enable_debug_gpx", it).commit()
                }
                recordSettings.voice_interval_coefficient?.let {
                    EasySharePreference.getPrefInstance(context).edit().putFloat("voice_interval_coefficient", it.toFloat()).commit()
                }
                recordSettings.stationary_distance_threshold?.let {
                    EasySharePreference.getPrefInstance(context).edit().putFloat("stationary_distance_threshold", it.toFloat()).commit()
                }
                // enable_log_v2 is stored under the key "enable_log", which is the key any reader
                // of this setting must use.
                recordSettings.enable_log_v2?.let {
                    EasySharePreference.getPrefInstance(context).edit().putBoolean("enable_log", it).commit()
                }
            } catch (e: Exception) {
                Trace.error(TAG, "[saveRecordSettings] error: ${e.message}")
            }
        }
    }
}
