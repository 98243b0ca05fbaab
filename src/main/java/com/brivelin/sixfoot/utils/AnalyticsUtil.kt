/*
 * Sends Sensors Analytics events from one process-wide object. Each track method builds a
 * JSONObject with fixed keys, adds optional values only when they are non-null, and passes it to
 * SensorsDataAPI.sharedInstance().track. A debug line is written only when setEnabled(true) has
 * been called. Each track method catches Exception and reports it with Logger.e, so a failed event
 * never reaches the caller. Two volatile flags make repeat calls to trackAppStart and
 * trackBannerExposureOnce return early for the rest of the process. tagElement and tagElements
 * store element names on views under the R.id.sensors_element_content tag key.
 */
package com.brivelin.sixfoot.utils

import android.view.View
import com.orhanobut.logger.Logger
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.brivelin.sixfoot.R
import org.json.JSONObject

/**
 * 神策数据分析工具类
 */
object AnalyticsUtil {

    /**
     * Only gates the debug output in logDebug; events are still tracked, and failures still
     * logged, whether this is true or false.
     */
    private var enabled = false

    /**
     * Stays true for the life of the process because nothing here resets it.
     */
    @Volatile
    private var appStarted = false

    @Volatile
    private var appBannerExposed = false

    /**
     * 启用/禁用调试日志
     */
    fun setEnabled(value: Boolean) {
        enabled = value
    }

    /**
     * 给 View 打神策埋点标签
     */
    fun tagElement(view: View, elementName: String) {
        // The name is stored as the view's tag under this id key, so a later call on the same view
        // replaces the earlier name.
        view.setTag(R.id.sensors_element_content, elementName)
    }

    /**
     * 批量打标签
     */
    fun tagElements(views: List<View>, names: List<String>) {
        // Views and names are paired by index, so the shorter list sets the count: with 3 views
        // and 2 names the third view is left untagged, and with 2 views and 3 names the extra name
        // is ignored.
        views.forEachIndexed { index, view ->
            if (index < names.size) tagElement(view, names[index])
        }
    }

    /**
     * 是否已启用调试日志
     */
    fun isEnabled(): Boolean = enabled

    /**
     * 输出调试日志
     */
    private fun logDebug(message: String) {
        if (enabled) {
            // Failures bypass this check and go straight to Logger.e, so they are logged even when
            // debug output is off.
            Logger.d("[${TAG}] $message")
        }
    }

    /**
     * 埋点 TAG
     */
    private const val TAG = "AnalyticsUtil"

    /**
     * 安全追踪事件
     */
    fun trackEvent(eventName: String, props: JSONObject) {
        try {
            SensorsDataAPI.sharedInstance().track(eventName, props)
            // Runs only after track returns normally, so a failed event is never debug-logged as
            // sent.
            logDebug("$eventName: $props")
        } catch (e: Exception) {
            Logger.e("[$TAG] track failed: ${e.message}")
        }
    }
    /**
     * App_Start — 应用启动（前台）
     *
     * 进程内去重：一个进程只上报一次
     */
    @JvmStatic
    fun trackAppStart() {
        if (appStarted) return
        // The flag is set before the send, so if track throws, the event is not retried in this
        // process.
        appStarted = true
        try {
            SensorsDataAPI.sharedInstance().track("App_Start", JSONObject())
            logDebug("App_Start: 应用启动")
        } catch (e: Exception) {
            Logger.e("[$TAG] trackAppStart failed: ${e.message}")
        }
    }

    /**
     * Banner_Exposure — 首页轮播图曝光
     *
     * 进程内去重：一个进程只上报一次
     */
    @JvmStatic
    fun trackBannerExposureOnce() {
        if (appBannerExposed) return
        // The same early-return rule as trackAppStart applies here, with the flag set before the
        // send.
        appBannerExposed = true
        try {
            // The page value is fixed here, not passed in, so every Banner_Exposure reports the
            // same page.
            val props = JSONObject().put("page", "首页")
            SensorsDataAPI.sharedInstance().track("Banner_Exposure", props)
            logDebug("Banner_Exposure: 首页轮播图曝光")
        } catch (e: Exception) {
            Logger.e("[$TAG] trackBannerExposureOnce failed: ${e.message}")
        }
    }

    /**
     * Page_View — 页面浏览
     */
    @JvmOverloads
    fun trackPageView(pageName: String, pageTitle: String? = null) {
        try {
            val props = JSONObject().put("page_name", pageName)
            // A null title leaves the key out entirely instead of sending a JSON null.
            pageTitle?.let { props.put("page_title", it) }
            SensorsDataAPI.sharedInstance().track("Page_View", props)
            logDebug("Page_View: $pageName, title=$pageTitle")
        } catch (e: Exception) {
            Logger.e("[$TAG] trackPageView failed: ${e.message}")
        }
    }

    /**
     * Button_Click — 按钮点击（可带额外属性）
     */
    @JvmOverloads
    fun trackButtonClick(buttonName: String, page: String, props: Map<String, Any>? = null) {
        try {
            val obj = JSONObject()
                .put("button_name", buttonName)
                .put("page", page)
            // Extra props are added after the fixed keys, so a map entry named "page" or
            // "button_name" overwrites the value from the parameters.
            props?.forEach { (k, v) -> obj.put(k, v) }
            SensorsDataAPI.sharedInstance().track("Button_Click", obj)
            logDebug("Button_Click: $buttonName on $page, props=$obj")
        } catch (e: Exception) {
            Logger.e("[$TAG] trackButtonClick failed: ${e.message}")
        }
    }

    /**
     * Track_Record_Start — 开始记录轨迹
     *
     * @param activityType 活动类型
     */
    fun trackRecordStart(activityType: String? = null) {
        try {
            val props = JSONObject()
            // With a null activityType the event is sent with an empty property object.
            activityType?.let { props.put("activity_type", it) }
            SensorsDataAPI.sharedInstance().track("Track_Record_Start", props)
            logDebug("Track_Record_Start: activityType=$activityType")
        } catch (e: Exception) {
            Logger.e("[$TAG] trackRecordStart failed: ${e.message}")
        }
    }

    /**
     * Track_Record_End — 结束记录轨迹
     *
     * @param trackId 轨迹ID
     * @param distance 轨迹距离
     * @param duration 轨迹时长
     */
    fun trackRecordEnd(trackId: Long?, distance: Double?, duration: Long?) {
        try {
            val props = JSONObject()
            trackId?.let { props.put("track_id", it) }
            // JSONObject.put rejects NaN or infinite doubles with a JSONException, so in that case
            // the catch below runs and Track_Record_End is not sent.
            distance?.let { props.put("distance", it) }
            duration?.let { props.put("duration", it) }
            SensorsDataAPI.sharedInstance().track("Track_Record_End", props)
            logDebug("Track_Record_End: trackId=$trackId, distance=$distance, duration=$duration")
        } catch (e: Exception) {
            Logger.e("[$TAG] trackRecordEnd failed: ${e.message}")
        }
    }

    /**
     * Track_Share — 轨迹分享
     *
     * @param shareType 分享平台
     * @param trackId 轨迹ID（可选）
     */
    fun trackShare(shareType: String, trackId: String? = null) {
        try {
            val props = JSONObject().put("share_type", shareType)
            // The trackId is sent under the key content_id, not track_id as in the record and
            // upload events.
            trackId?.let { props.put("content_id", it) }
            SensorsDataAPI.sharedInstance().track("Track_Share", props)
            logDebug("Track_Share: shareType=$shareType, contentId=$trackId")
        } catch (e: Exception) {
            Logger.e("[$TAG] trackShare failed: ${e.message}")
        }
    }

    /**
     * Track_Upload — 轨迹上传
     *
     * @param trackId 轨迹ID
     * @param isPublic 是否公开
     */
    fun trackUpload(trackId: Long?, isPublic: Boolean? = null) {
        try {
            val props = JSONObject()
            trackId?.let { props.put("track_id", it) }
            isPublic?.let { props.put("is_public", it) }
            SensorsDataAPI.sharedInstance().track("Track_Upload", props)
            logDebug("Track_Upload: trackId=$trackId, isPublic=$isPublic")
        } catch (e: Exception) {
            Logger.e("[$TAG] trackUpload failed: ${e.message}")
        }
    }

    /**
     * Device_Connect — 设备连接
     *
     * @param deviceType 设备类型
     * @param deviceName 设备名称（可选）
     * @param success 是否连接成功
     */
    fun trackDeviceConnect(deviceType: String, deviceName: String?, success: Boolean) {
        try {
            val props = JSONObject()
                .put("device_type", deviceType)
                .put("success", success)
            // device_type and success are always present, but device_name appears only when it is
            // non-null.
            deviceName?.let { props.put("device_name", it) }
            SensorsDataAPI.sharedInstance().track("Device_Connect", props)
            logDebug("Device_Connect: deviceType=$deviceType, deviceName=$deviceName, success=$success")
        } catch (e: Exception) {
            Logger.e("[$TAG] trackDeviceConnect failed: ${e.message}")
        }
    }

    /**
     * User_Login — 用户登录
     *
     * @param userId 用户ID
     * @param loginMethod 登录方式
     */
    fun trackLogin(userId: Long, loginMethod: String) {
        try {
            // 调用神策登录API关联匿名ID与登录ID
            com.sensorsdata.analytics.android.sdk.SensorsDataAPI.sharedInstance().login(userId.toString())

            // login runs first, so User_Login is tracked after the login ID is set; if login
            // throws, the catch skips this event.
            val props = JSONObject()
                .put("user_id", userId)
                .put("login_method", loginMethod)
            SensorsDataAPI.sharedInstance().track("User_Login", props)
            logDebug("User_Login: userId=$userId, method=$loginMethod")
        } catch (e: Exception) {
            Logger.e("[$TAG] trackLogin failed: ${e.message}")
        }
    }

    /**
     * Search — 搜索
     *
     * @param keyword 搜索关键词
     * @param searchType 搜索类型
     */
    fun trackSearch(keyword: String, searchType: String? = null) {
        try {
            val props = JSONObject().put("keyword", keyword)
            searchType?.let { props.put("search_type", it) }
            SensorsDataAPI.sharedInstance().track("Search", props)
            logDebug("Search: keyword=$keyword, type=$searchType")
        } catch (e: Exception) {
            Logger.e("[$TAG] trackSearch failed: ${e.message}")
        }
    }

    /**
     * Tab_Switch — 标签页切换
     *
     * @param tabName 目标标签名称
     * @param fromTab 来源标签名称（可选）
     */
    fun trackTabSwitch(tabName: String, fromTab: String? = null) {
        try {
            val props = JSONObject().put("tab_name", tabName)
            // A missing fromTab drops the key, so the event then carries only the target tab.
            fromTab?.let { props.put("from_tab", it) }
            SensorsDataAPI.sharedInstance().track("Tab_Switch", props)
            logDebug("Tab_Switch: $tabName from $fromTab")
        } catch (e: Exception) {
            Logger.e("[$TAG] trackTabSwitch failed: ${e.message}")
        }
    }
}
