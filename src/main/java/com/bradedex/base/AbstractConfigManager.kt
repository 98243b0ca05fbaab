/*
 * Fetches ad mediation settings from a remote service and stores them locally, then starts
 * third-party ad adapters. start decides whether a fetch is needed. fetchConfigs builds and
 * encrypts a device and app payload with buildRequestPayload, then posts it on a background
 * coroutine. validateAndStoreResponse decrypts the reply, rewrites the placement config table and
 * the init list table through BMaxConfigDao, and on the first fetch reports to the listener and
 * initializes adapters. fetchInProgress and fetchJob are shared across these calls, and awaitJob
 * resets both so a later start can fetch again.
 */
package com.bradedex.base

import com.bradedex.ads.InternalSdkInitialListener
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.configs.bean.InitSdkBean
import com.bradedex.core.networks.NetworkRequest
import com.bradedex.sdk.adapters.AdapterManager
import com.bradedex.utils.Log
import com.bradedex.utils.Logger
import com.bradedex.utils.NetUtils
import com.bradedex.utils.Utils
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.json.JSONObject

abstract class AbstractConfigManager {

    /**
     * Platform keys looked up in the initSdkList object of the decrypted reply. Each matching key
     * becomes one row in the init list, with the key itself stored as its appId.
     */
    companion object {
        const val platformJd = "JD"
        const val platformGdt = "GDT"
        const val platformPdd = "PDD"
        const val platformKs = "KS"
        const val platformBd = "BD"
        const val platformSigmob = "Sigmob"
        const val platformCsj = "CSJ"
        const val platformGromore = "GroMore"
        const val platformQm = "QM"
        const val platformMintegral = "Mintegral"
        const val platformBillow = "Billow"
        const val platformMeishu = "MEISHU"
        private const val TAG = "AbstractConfigManager"
    }

    /**
     * The name of the manager.
     */
    abstract val managerName: String

    /**
     * Handle to the running fetch coroutine. It is used to reject an overlapping fetch and to
     * cancel the fetch in awaitJob.
     */
    private var fetchJob: Job? = null
    /**
     * Background scope with its own parent Job, so fetches run on the IO dispatcher independently
     * of the caller's coroutine.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.IO)
    /**
     * Set by the first start call and cleared only by awaitJob, not by fetch completion. While it
     * is true, later start calls report success without fetching.
     */
    val fetchInProgress = AtomicBoolean(false)

    /**
     * Headers sent with the config POST; the user agent comes from SdkGlobals.
     */
    private fun buildHeaders(): Map<String, String> {
        val headersMap: MutableMap<String, String> = LinkedHashMap()
        headersMap["user-agent"] = SdkGlobals.userAgent
        headersMap["Content-Type"] = "application/x-www-form-urlencoded"
        return headersMap
    }

    private suspend fun JoinFetchJob(){
        if (fetchJob?.isActive == true) (fetchJob as Job).join()
    }

    /**
     * Runs only if a start was recorded: it clears the flag, cancels any active fetch, and drops
     * the job handle. A fetch cancelled this way stops at ensureActive before anything is stored.
     */
    suspend fun awaitJob() {
        if (fetchInProgress.getAndSet(false)) {
            if (fetchJob?.isActive == true) (fetchJob as Job).cancel()
            fetchJob = null
        }
    }

    /**
     * Returns as soon as the coroutine is launched and does not wait for the response; results
     * reach the caller only through the listener. The outer catch covers failures while building
     * or encrypting the payload, and it does not call the listener.
     */
    open suspend fun fetchConfigs(isFirst: Boolean,  listener: InternalSdkInitialListener?) {
        try {
            Log.debugChunked(TAG, "fetchConfigsFromServer start")
            val reqBody: JSONObject = buildRequestPayload()
            Log.debugChunked(TAG, "reqBody:$reqBody")
            val postData: MutableMap<String, String> = LinkedHashMap()
            val encryptData = EncryptUtils.encrypt(reqBody.toString())
            // When encryption yields null, the body is sent without a cipher field rather than the
            // call being aborted.
            if (encryptData != null){
                postData["cipher"] = encryptData
            }
            val contentType: String = NetworkRequest.ContentType.URL_ENCODED.value
            val headers: Map<String, String> = buildHeaders()
            val requestURL = "https://api.example/prod-api/mediation/sdk/getPlacementMapping"
            val networkRequest = NetworkRequest(
                NetworkRequest.RequestType.POST, requestURL,
                postData, null,
                contentType, 0, 0, false, headers, 2, 10000L
            )

            // Checked after the request is built; an overlapping call returns here without
            // notifying its listener.
            if (fetchJob != null && fetchJob?.isActive == true) {
                Logger.log(3, TAG, "Config fetch is already in progress.")
                return
            }

            fetchJob = scope.launch {
              try {
                val start = System.currentTimeMillis()
                val networkConnection = NetworkConnection(networkRequest)
                val response = networkConnection.send()
                val end = System.currentTimeMillis()
                Log.debugChunked(TAG, "fetchConfigsFromServer NetworkConnection  Response  Duration: ${end - start}")
                // Network failure is reported to the listener as a failed fetch, and the stored
                // config is left untouched.
                if (response.hasError()) {
                    listener?.onFetchConfigsComplete(false, "Network issues in fetching the configs")
                    Logger.log(TAG,"Network issues in fetching the configs.")
                } else {
                    // Stops a cancelled fetch before the reply is parsed and the tables are
                    // rewritten.
                    ensureActive()
                    val rootJsonObject = JSONObject(response.getResponseText())
                    validateAndStoreResponse(rootJsonObject, isFirst, listener)
                }
                // The tracker fires after both the error and the success branch, but is skipped if
                // parsing throws.
                SdkEventManager.fireTrackers("fetchConfigs", "", "", "ConfigsFromServer Response  Duration: ${end - start}")
              } catch (e: Exception) {
                // Cancellation is rethrown so that a cancel from awaitJob is not logged, reported,
                // or passed on to the listener as a failure.
                if (e is CancellationException) throw e
                Log.error(TAG, "fetchConfigs response error ", e)
                CrashManager.instance.reportError(
                    TAG,
                    "fetchConfigsFromServer",
                    e,
                    JSONObject().put("params", "isFirst: $isFirst").toString()
                )
                listener?.onFetchConfigsComplete(false, "analysis response error")
              }
            }
        } catch (e: Exception) {
            Log.error(TAG, "loadAd error ", e)
            CrashManager.instance.reportError(
                TAG,
                "fetchConfigsFromServer",
                e,
                JSONObject().put("params", "isFirst: $isFirst").toString()
            )
        }
    }

    /**
     * getAndSet makes this call the only one that can start a fetch until awaitJob clears the
     * flag. If an init list is already stored, success is reported at once and the server is not
     * contacted.
     */
    suspend fun start(listener: InternalSdkInitialListener?) {
        Logger.log(TAG,"AbstractConfigManager start " + fetchInProgress.get())
        val isStarted = fetchInProgress.getAndSet(true)
        if (isStarted) {
            Log.debugChunked(
                TAG,
                "AbstractConfigManager start  onBMaxInitComplete "
            )
            // A later caller is told initialization succeeded even if the first caller's fetch is
            // still running or failed.
            listener?.onBMaxInitComplete(1, "SDK initialize successfully")
        } else {
            Log.debugChunked(
                TAG,
                "AbstractConfigManager start  fetchConfigsFromServer "
            )
            val adapterList = BMaxConfigDao.getInitList()
            if (adapterList.isNullOrEmpty()){
                Logger.log(TAG,"AbstractConfigManager fetchConfigsFromServer" )
                fetchConfigs(true, listener)
            }else{
                Log.debugChunked(
                    TAG,
                    "AbstractConfigManager adapterList  isNullOrEmpty "
                )
                listener?.onBMaxInitComplete(1, "SDK initialize successfully")
            }
        }
    }

    /**
     * The reply must have code 0 and a non-null data field; for example
     * {"code":0,"data":"<cipher>"} passes, while a nonzero code ends with a failure callback. Any
     * exception during decryption, parsing or storage is reported, and the listener gets a
     * failure.
     */
    suspend fun validateAndStoreResponse(
        responseJson: JSONObject?,
        isFirst: Boolean,
        listener: InternalSdkInitialListener?
    ) {
        Logger.log(3, TAG, "isFirst: $isFirst , RawJson:$responseJson")
        try {
            if (responseJson == null || responseJson.optInt("code") != 0 || responseJson.isNull("data")) {
                listener?.onFetchConfigsComplete(false, "Json parsing exception")
                return
            }
            val decryptedResponse = EncryptUtils.decrypt(responseJson.optString("data"))
            Log.debugChunked(TAG, "DecodeJson:$decryptedResponse")
            Logger.log(3, TAG, "DecodeJson:$decryptedResponse")
            // If decryption returns blank text, no table is touched, but on the first fetch the
            // listener is still told of success using whatever init list is already stored.
            if (!decryptedResponse.isNullOrBlank()) {
                val	 rootJson = JSONObject(decryptedResponse)
                // A missing updateTime is stored as 0.
                val updateTime = rootJson.optInt("updateTime", 0)
                Utils.putConfigUpdateTime(updateTime)
                val repeatedInitAdnListStr = StringBuilder()
                val repeatedInitAdnList = rootJson.optJSONArray("repeatedInitAdnList")
                // Joins the array entries with commas, so ["GDT","KS"] becomes "GDT,KS". The same
                // string is stored on every config row.
                for (i in 0 until (repeatedInitAdnList?.length() ?: 0)) {
                    repeatedInitAdnListStr.append(repeatedInitAdnList?.get(i).toString())
                    if (i < repeatedInitAdnList?.length()?.minus(1)!!) repeatedInitAdnListStr.append(",")
                }
                Log.debugChunked(
                    TAG,
                    "repeatedInitAdnListStr: $repeatedInitAdnListStr " +
                            "  repeatedInitAdnList: $repeatedInitAdnList"
                )
                val configsJsonArr = rootJson.optJSONArray("config")
                // The config table is dropped and refilled only when the config array is present;
                // when it is absent, the previous rows are kept.
                if (configsJsonArr != null) {
                    BMaxConfigDao.dropTable("bmax_ad_config")
                    for (i in 0 until configsJsonArr.length()) {
                        // Every entry must be a JSON object; any other value throws a cast error,
                        // which the catch below turns into a failure callback.
                        val configObject = configsJsonArr[i] as JSONObject
                        val pid = configObject.optString("placementId")
                        val type = configObject.optInt("type")
                        val isReport = configObject.optInt("isReport")
                        val configListBidding = configObject.optJSONArray("bidding")
                        val configListWaterfall = configObject.optJSONArray("waterfall")
                        val screenShakeFlag = configObject.optInt("shakeFlag")
                        val bidPassthrough = configObject.optInt("bidPassthrough")
                        val biddingTimeout = configObject.optInt("biddingTimeout")
                        val biddingGroupTimeout = configObject.optInt("biddingGroupTimeout")
                        val waterfallTimeout = configObject.optInt("waterfallTimeout")
                        val loadTimeout = configObject.optInt("waterfallGroupTimeout")
                        val totalTimeout = configObject.optInt("totalTimeout")
                        val requestMode = configObject.optInt("waterfallRequestMode")
                        val waterfallRequestMode = configObject.optInt("waterfallRequestMode")
                        // optLong gives 0 when the field is missing, so "0" is stored as the group
                        // id.
                        val placementGroupId = configObject.optLong("placementGroupId")
                        val placementGroupName = configObject.optString("placementGroupName", "")
                        val experimentId = configObject.optInt("experimentId")
                        val experimentTag = configObject.optString("experimentTag")
                        // Empty or missing bidding and waterfall arrays are stored as an empty
                        // string rather than "[]".
                        val biddingJsonStr = when {
                            (configListBidding == null || configListBidding.length() == 0)-> ""
                            else -> configListBidding.toString()
                        }
                        val waterfallJsonStr = when {
                            (configListWaterfall == null || configListWaterfall.length() == 0)-> ""
                            else -> configListWaterfall.toString()
                        }
                        BMaxConfigDao.insertAdConfig(
                            pid,
                            type,
                            isReport,
                            biddingJsonStr,
                            waterfallJsonStr,
                            screenShakeFlag,
                            bidPassthrough,
                            biddingTimeout,
                            biddingGroupTimeout,
                            waterfallTimeout,
                            loadTimeout,
                            totalTimeout,
                            requestMode,
                            waterfallRequestMode,
                            placementGroupId.toString(),
                            placementGroupName,
                            experimentId,
                            experimentTag,
                            repeatedInitAdnListStr.toString()
                        )
                        Log.debugChunked(TAG, "type: $type  configObject: $configObject")
                    }
                }
                //初始化配置
                val initSdkJson = rootJson.optJSONObject("initSdkList")
                // The init list is rebuilt only when initSdkList is present. Platforms that have no
                // key in initSdkList end up absent from the table.
                if (initSdkJson != null) {
                BMaxConfigDao.dropTable("bmax_init_list")
                parseInitSdk(initSdkJson, platformGdt)
                parseInitSdk(initSdkJson, platformCsj)
                parseInitSdk(initSdkJson, platformGromore)
                parseInitSdk(initSdkJson, platformKs)
                parseInitSdk(initSdkJson, platformPdd)
                parseInitSdk(initSdkJson, platformBd)
                parseInitSdk(initSdkJson, platformJd)
                parseInitSdk(initSdkJson, platformSigmob)
                parseInitSdk(initSdkJson, platformBillow)
                parseInitSdk(initSdkJson, platformQm)
                parseInitSdk(initSdkJson, platformMintegral)
                parseInitSdk(initSdkJson, platformMeishu)
                }
            }
            // Only the first fetch notifies the listener of success and starts adapters. On a
            // later successful fetch the tables are updated without any callback.
            if (isFirst) {
                var adapterList = BMaxConfigDao.getInitList()
                listener?.onFetchConfigsComplete(true, "", adapterList?.size ?: 0)
                val tips = "initList.size:"+(adapterList?.size?.toString() ?: "null")
                Logger.log(3, TAG, tips)
                if (adapterList?.size ?: 0 > 0) {
                    AdapterManager.initTPAdapters(adapterList, listener)
                }
            }
        } catch (e: Exception) {
            Logger.log(TAG, "validateAndStoreResponse Error!", e)
            // For the error report, the data field is replaced with its decrypted text so the
            // report holds the readable reply.
            if (responseJson != null && !responseJson.isNull("data")) responseJson.put("data", EncryptUtils.decrypt(responseJson.optString("data")))
            CrashManager.instance.reportError(
                TAG,
                "validateAndStoreResponse",
                e,
                JSONObject().put(
                    "params", JSONObject().put("rootJson", responseJson)
                ).toString()
            )
            listener?.onFetchConfigsComplete(false, "analysis response error")
        }
    }

    /**
     * Writes one init-list row when the platform key is present and non-null. appId is the
     * platform key, realId becomes the channel, and tripartitePlatformAppKey becomes the secret.
     * Missing fields keep the bean's defaults, and the returned bean is a fresh instance, not the
     * one stored.
     */
    private fun parseInitSdk(json: JSONObject, platformId: String): InitSdkBean  {

        if (!json.isNull(platformId)) {
            val initSdk = InitSdkBean()
            initSdk.context = SdkGlobals.appContext
            initSdk.appId = platformId
            val obj = json.optJSONObject(platformId)
            if (!obj.isNull("realId")) {
                initSdk.channel = obj.optString("realId")
            }

            if (!obj.isNull("tripartitePlatformAppKey")) {
                initSdk.secret = obj.optString("tripartitePlatformAppKey")

            }
            BMaxConfigDao.insertInitInfo(initSdk.appId, initSdk.channel, initSdk.secret)
        }
        return InitSdkBean();
    }
    /**
     * Collects app, SDK and device identifiers for the config request. An exception stops the
     * remaining puts, so the partly filled object is still returned and sent. With Android's
     * JSONObject, putting a null value, such as a package name when there is no context, leaves
     * that key out.
     */
    fun buildRequestPayload(): JSONObject {
        val requestPayload = JSONObject()
        try {
            val context = SdkGlobals.appContext
            requestPayload.put("bundleId", context?.packageName)
            requestPayload.put("version", SdkInfo.INSTANCE.getSdkVersion())
            requestPayload.put("osType", "android")
            requestPayload.put("appVersionCode", AppInfo.appVersionNumber)
            requestPayload.put("appVersionName", AppInfo.appVersionName)
            requestPayload.put("appName", AppInfo.appDisplayName)
            requestPayload.put("appChannel", AppInfo.appChannel)
            requestPayload.put("appSubchannel", AppInfo.appSign)
            requestPayload.put("customRule", AppInfo.appKey)
            requestPayload.put("androidId", UidHelper.platformId)
            requestPayload.put("connectType", NetUtils.getConnectType())
            requestPayload.put("manufacturer", DeviceInfo.MANUFACTURER)
            requestPayload.put("osVer", DeviceInfo.OS_VERSION)
            requestPayload.put("oaid", Utils.oaid)
            requestPayload.put("imei", DeviceInfo.imei)
            requestPayload.put("installDate", Utils.appInstallTime)
        } catch (e: Exception) {
            Log.error(TAG, "constructRequestPayload e! ", e)
            CrashManager.instance.reportError(
                TAG,
                "constructRequestPayload",
                e
            )
        }
        return requestPayload
    }


}
