/*
 * Defines the HTTP request used for event reporting and holds the shared device and app values
 * that event bodies are filled from. The constructor forwards its arguments to NetworkRequest,
 * copying the payload and header maps into new mutable maps and passing the content type as its
 * value. The companion caches device and app details in private fields when it is first accessed
 * and exposes them through properties, some of which can be replaced later. It also offers three
 * builders that write those values into a caller's JSONObject under the key constants. Each
 * builder mutates and returns the same object, so calls can be chained, and a later builder
 * overwrites keys an earlier one already set.
 */
package com.bradedex.base

import com.bradedex.core.networks.NetworkRequest
import com.bradedex.utils.NetUtils
import com.bradedex.utils.Utils
import org.json.JSONObject

/**
 * toMutableMap hands the base class its own copies, so later changes the caller makes to the
 * passed maps do not reach the request. A null map stays null.
 */
class EventNetworkRequest(
    eventRequestType: NetworkRequest.RequestType,
    eventPayLoadInMap: Map<String, String>? = null,
    eventPayLoadInJSon: JSONObject? = null,
    eventContentType: NetworkRequest.ContentType,
    eventUrl: String,
    eventHeaders: Map<String, String>? = null
) : NetworkRequest(
    eventRequestType, eventUrl, eventPayLoadInMap?.toMutableMap(),
    eventPayLoadInJSon, mContentType = eventContentType.value, headers = eventHeaders?.toMutableMap()
) {
    companion object {

        /**
         * These are the field names used in JSON bodies. Several pairs name the same value in two
         * spellings, such as osVer and osVersion, because the builders below use different keys
         * for it.
         */
        const val APP_NAME_KEY = "appName"
        const val APP_ID_KEY = "appId"
        const val APP_VERSION_KEY = "appVersion"
        const val NETWORK_TYPE_KEY = "networkType"
        const val INSTALL_TIME_KEY = "installTime"
        const val APP_CHANNEL_KEY = "appChannel"
        const val APP_SUBCHANNEL_KEY = "appSubchannel"
        const val PERSONAL_DATA_KEY = "personalData"
        const val PLACEMENT_TYPE_KEY = "placementType"
        const val AUCTION_STRATEGY_KEY = "auctionStrategy"
        const val ADN_NAME_KEY = "adnName"
        const val PUB_PRICE_KEY = "pubPrice"
        const val ADV_PRICE_KEY = "advPrice"
        const val NETWORK_LATENCY_KEY = "networkLatency"
        const val EVENT_NAME_KEY = "eventName"
        const val EVENT_MESSAGE_KEY = "eventMessage"
        const val REMARK_KEY = "remark"
        const val PLACEMENT_GROUP_ID_KEY = "placementGroupId"
        const val PLACEMENT_GROUP_NAME_KEY = "placementGroupName"
        const val EXPERIMENT_ID_KEY = "experimentId"
        const val EXPERIMENT_TAG_KEY = "experimentTag"

        const val SDK_NAME = "SDK"

        const val ANDROID_ID_KEY = "androidId"
        const val OAID_KEY = "oaid"
        const val IMEI_KEY = "imei"
        const val UA_KEY = "ua"
        const val PLATFORM_KEY = "platform"
        const val MODEL_KEY = "model"
        const val MODEL_NAME_KEY = "modelName"
        const val MANUFACTURER_KEY = "manufacturer"
        const val MANUFACTURER_NAME_KEY = "manufacturerName"
        const val OS_VER_KEY = "osVer"
        const val OS_VERSION_KEY = "osVersion"
        const val SDK_VERSION_KEY = "sdkVersion"
        const val OS_KEY = "os"
        const val SCREEN_WH_KEY = "screenWH"
        const val BUNDLE_KEY = "bundle"
        const val BUNDLE_ID_KEY = "bundleId"
        const val PLACEMENT_ID_KEY = "placementId"
        const val TRIPARTITE_PLACEMENT_ID_KEY = "tripartitePlatformPlacementId"
        const val SESSION_ID_KEY = "sessionId"
        const val EVENT_TYPE_KEY = "eventType"
        const val TS_KEY = "ts"
        const val CHANNEL_NAME_KEY = "channelName"
        const val VERSION_KEY = "version"
        const val EVENT_TIMESTAMP_KEY = "eventTimestamp"

        /**
         * These values are read once, when the companion is initialised. Later changes in
         * UidHelper, DeviceInfo, AppInfo or SdkGlobals are not seen unless a setter below replaces
         * the cached copy.
         */
        private val ANDROID_ID: String? = UidHelper.platformId

        private var IMEI: String? = DeviceInfo.imei

        private val USER_AGENT: String? = SdkGlobals.userAgent

        private val MANUFACTURER_NAME: String? = DeviceInfo.MANUFACTURER

        private val MODEL_NAME: String? = DeviceInfo.MODEL

        private val OS: String? = DeviceInfo.OS_NAME

        private val OS_VERSION: String? = DeviceInfo.OS_VERSION

        private val BUNDLE_ID: String? = AppInfo.packageName

        private val APP_NAME: String? = AppInfo.appDisplayName

        private val APP_VERSION: String? = AppInfo.appVersionNumber

        /**
         * Starts empty and changes only through the appReferrer setter; none of the builders here
         * writes it.
         */
        private var APP_REFERRER: String? = ""

        /**
         * Holds the time the companion was initialised, not the time of any event, until
         * eventTimestamp is assigned.
         */
        private var EVENT_TIMESTAMP: Long = System.currentTimeMillis()

        /**
         * This value is read once at initialisation, so a later change of connection shows up only
         * after the networkType setter is called.
         */
        private var NETWORK_TYPE: String? = NetUtils.networkType

        private val INSTALL_TIME: Long? = Utils.appInstallTime

        private var APP_CHANNEL: String? = AppInfo.appChannel
        private var APP_SUBCHANNEL: String? = AppInfo.appSign
        private var PERSONAL_DATA: String? = AppInfo.appKey

        val androidId: String?
            get() = ANDROID_ID

        var imei: String?
            get() = IMEI
            set(value) {
                IMEI = value
            }

        var eventTimestamp: Long
            get() = EVENT_TIMESTAMP
            set(value) {
                EVENT_TIMESTAMP = value
            }

        var appReferrer: String?
            get() = APP_REFERRER
            set(value) {
                APP_REFERRER = value
            }

        val userAgent: String?
            get() = USER_AGENT

        var networkType: String?
            get() = NETWORK_TYPE
            set(value) {
                NETWORK_TYPE = value
            }

        val manufacturerName: String?
            get() = MANUFACTURER_NAME

        var appChannel: String?
            get() = APP_CHANNEL
            set(value) {
                APP_CHANNEL = value
            }

        val modelName: String?
            get() = MODEL_NAME

        var appSubchannel: String?
            get() = APP_SUBCHANNEL
            set(value) {
                APP_SUBCHANNEL = value
            }

         val os: String?
            get() = OS

        var personalData: String?
            get() = PERSONAL_DATA
            set(value) {
                PERSONAL_DATA = value
            }

         val osVersion: String?
            get() = OS_VERSION

         /**
          * Computed on each read rather than cached. For example, a size of 1080 by 2340 gives
          * "1080x2340".
          */
         val screenWH: String
            get() {
                val size = DisplayUtils.getScreenSize()
                return "${size.width}x${size.height}"
            }

         val bundleId: String?
            get() = BUNDLE_ID

         val appName: String?
            get() = APP_NAME

         val appVersion: String?
            get() = APP_VERSION

        val installTime: Long?
            get() = INSTALL_TIME

        /**
         * Writes the short-key device set plus install time and channel details. org.json's put
         * removes a key when the value is null, so fields whose cached value is null are left out,
         * except imei, which falls back to an empty string. bundle and appVersion are read live
         * from AppInfo rather than from the cached copies.
         */
        fun addLegacyFields(reqBody: JSONObject): JSONObject {
            reqBody.put(BUNDLE_KEY, AppInfo.packageName)
            reqBody.put(IMEI_KEY, if (imei == null) "" else imei)
            reqBody.put(OAID_KEY, Utils.oaid)
            reqBody.put(ANDROID_ID_KEY, androidId)
            reqBody.put(APP_VERSION_KEY, AppInfo.appVersionNumber)
            reqBody.put(MANUFACTURER_KEY, manufacturerName)
            reqBody.put(MODEL_KEY, modelName)
            reqBody.put(OS_VER_KEY, osVersion)
            reqBody.put(UA_KEY, userAgent)
            reqBody.put(PLATFORM_KEY, os)
            reqBody.put(SCREEN_WH_KEY, screenWH)
            // ts is the current time on each call and is independent of eventTimestamp.
            reqBody.put(TS_KEY, System.currentTimeMillis())
            reqBody.put(VERSION_KEY, SdkInfo.INSTANCE.getSdkVersion())
            reqBody.put(NETWORK_TYPE_KEY, networkType)
            reqBody.put(INSTALL_TIME_KEY, installTime)
            reqBody.put(APP_CHANNEL_KEY, appChannel)
            reqBody.put(APP_SUBCHANNEL_KEY, appSubchannel)
            reqBody.put(PERSONAL_DATA_KEY, personalData)
            return reqBody
        }

        /**
         * Uses the long key names (osVersion, manufacturerName, modelName) and adds install time,
         * channel, subchannel and personal data, which addBasicEventFields leaves out. platform is
         * the fixed text mediation rather than the os name.
         */
        fun addFullEventFields(reqBody: JSONObject): JSONObject {
            reqBody.put(PLATFORM_KEY, "mediation")
            reqBody.put(APP_NAME_KEY, appName)
            reqBody.put(APP_ID_KEY, SdkGlobals.appId)
            reqBody.put(APP_VERSION_KEY, appVersion)
            reqBody.put(BUNDLE_ID_KEY, bundleId)
            reqBody.put(SDK_VERSION_KEY, SdkInfo.INSTANCE.getSdkVersion())
            reqBody.put(OS_KEY, os)
            reqBody.put(OS_VERSION_KEY, osVersion)
            reqBody.put(MANUFACTURER_NAME_KEY, manufacturerName)
            reqBody.put(MODEL_NAME_KEY, modelName)
            reqBody.put(EVENT_TIMESTAMP_KEY, eventTimestamp)
            reqBody.put(NETWORK_TYPE_KEY, networkType)
            reqBody.put(INSTALL_TIME_KEY, installTime)
            reqBody.put(APP_CHANNEL_KEY, appChannel)
            reqBody.put(APP_SUBCHANNEL_KEY, appSubchannel)
            reqBody.put(PERSONAL_DATA_KEY, personalData)
            reqBody.put(OAID_KEY, Utils.oaid)
            reqBody.put(ANDROID_ID_KEY, androidId)
            // This second put under the same key replaces the value written above, so the body
            // carries the time of this call rather than the stored eventTimestamp.
            reqBody.put(EVENT_TIMESTAMP_KEY, System.currentTimeMillis())
            return reqBody
        }

        /**
         * Uses the short keys osVer, manufacturer and model, as addLegacyFields does, but with
         * mediation as the platform. It adds no install time, channel, subchannel or personal data
         * fields.
         */
        fun addBasicEventFields(reqBody: JSONObject): JSONObject {
            reqBody.put(PLATFORM_KEY, "mediation")
            reqBody.put(APP_NAME_KEY, appName)
            reqBody.put(APP_ID_KEY, SdkGlobals.appId)
            reqBody.put(APP_VERSION_KEY, appVersion)
            reqBody.put(BUNDLE_ID_KEY, bundleId)
            reqBody.put(SDK_VERSION_KEY, SdkInfo.INSTANCE.getSdkVersion())
            reqBody.put(OS_KEY, os)
            reqBody.put(OS_VER_KEY, osVersion)
            reqBody.put(MANUFACTURER_KEY, manufacturerName)
            reqBody.put(MODEL_KEY, modelName)
            reqBody.put(NETWORK_TYPE_KEY, networkType)
            reqBody.put(OAID_KEY, Utils.oaid)
            reqBody.put(ANDROID_ID_KEY, androidId)
            // eventTimestamp is also the call time here; the stored eventTimestamp property is not
            // read.
            reqBody.put(EVENT_TIMESTAMP_KEY, System.currentTimeMillis())
            return reqBody
        }
    }
}
