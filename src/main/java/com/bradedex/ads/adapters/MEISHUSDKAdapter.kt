/*
 * Sets up the MEISHU ad SDK from a host-supplied init config and reports the outcome through an
 * InternalSdkInitialListener. initSdk checks the config in order: context first, then a blank
 * channel, then a null channel. Only then does it call initMeishu, which builds an MSAdConfig and
 * calls AdSdk.init. The config carries an optional OAID certificate name found in the app's
 * assets, plus a CustomController. The controller consults the Utils permission flags on every
 * query: when a flag is off it answers false or hands back the value held in Utils, and otherwise
 * it defers to the SDK's default. Success is reported as onErrorWithMessage with a null error, and
 * each failure path reports an AdapterInitializationFailed message.
 */
package com.bradedex.ads.adapters

import android.content.Context
import android.location.Location
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.ads.InternalSdkInitialListener
import com.bradedex.configs.bean.InitSdkBean
import com.bradedex.sdk.adapters.BMaxBaseSDKAdapter
import com.bradedex.utils.Log
import com.bradedex.utils.Utils
import com.meishu.sdk.core.AdSdk
import com.meishu.sdk.core.MSAdConfig
import java.io.IOException
import org.json.JSONObject

class MEISHUSDKAdapter : BMaxBaseSDKAdapter() {

    private val logTag: String = MEISHUSDKAdapter::class.java.simpleName

    /**
     * Returns the SDK's version name from AdSdk.getVersionName, not a fixed adapter name.
     */
    override fun getSdkName(): String {
        val sdkVersion = AdSdk.getVersionName()
        return sdkVersion
    }

    /**
     * Looks only in the root of the assets folder for a file named after the package. For package
     * "a.b.c" the match is "a.b.c.cert.pem". Returns null for a null context, no listing, no
     * match, or an IOException, which is printed rather than rethrown.
     */
    fun findCertName(context: Context?): String? {
        if (context == null) {
            return null
        }
        val bId = context.packageName + ".cert.pem"
        val assets = context.assets
        var files: Array<String>? = null
        try {
            files = assets.list("")
            if (files == null) {
                return null
            }
            for (file in files) {
                if (file == bId) {
                    return bId
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Called only from initSdk, once the context is known to be non-null and appId is a non-blank
     * channel. AdSdk.init runs last, after every builder option and the controller are set.
     */
    private fun initMeishu(appId: String, context: Context) {
        val builder = MSAdConfig.Builder()
            .appId(appId)
            .enableOaid(Utils.canUseOaid)
            .setUseMediation(false)
            .enableDebug(false)
            .downloadConfirm(1)
        // The cert name is set only when the asset exists; otherwise the builder keeps whatever
        // default it has.
        val certName = findCertName(context)
        if (certName != null) {
            builder.setOaidCertName(certName)
        }
        // Each override has the same shape. When the matching Utils flag is false, the capability
        // check returns false and the getter returns the value Utils already holds. When the flag
        // is true, the call falls through to the superclass.
        builder.customController(object : MSAdConfig.CustomController() {
            override fun getDevImei(): String? {
                // This reads the overridden isCanUsePhoneState below, so it follows
                // Utils.canUsePhoneState, as do the Android ID methods.
                return if (!isCanUsePhoneState) Utils.imeis else super.getDevImei()
            }

            override fun isCanUsePhoneState(): Boolean {

                return if (!Utils.canUsePhoneState) false else super.isCanUsePhoneState()
            }

            override fun getMacAddress(): String? {

                return if (!Utils.canUseAddress) Utils.macAddress else super.getMacAddress()
            }

            override fun canUseMacAddress(): Boolean {

                return if (!Utils.canUseAddress) false else super.canUseMacAddress()
            }

            override fun canUseNetworkState(): Boolean {

                return if (!Utils.canNetworkState) false else super.canUseNetworkState()
            }

            // Wi-Fi access is gated by the same canNetworkState flag as general network state.
            override fun isCanUseWifiState(): Boolean {

                return if (!Utils.canNetworkState) false else super.isCanUseWifiState()
            }

            override fun canUseStoragePermission(): Boolean {

                return if (!Utils.canStoragePermission) false else super.canUseStoragePermission()
            }

            override fun canReadInstalledPackages(): Boolean {

                return if (!Utils.canInstallPackages) false else super.canReadInstalledPackages()
            }

            override fun getInstalledPackages(): MutableList<String>? {

                return if (!Utils.canInstallPackages) Utils.installPackages else super.getInstalledPackages()
            }

            override fun isCanUseLocation(): Boolean {

                return if (!Utils.canUseLocation) false else super.isCanUseLocation()
            }

            override fun getLocation(): Location? {

                return if (!Utils.canUseLocation) Utils.location else super.getLocation()
            }

            // IMSI access follows the phone-state flag, since it has no flag of its own.
            override fun isCanUseImsi(): Boolean {

                return if (!Utils.canUsePhoneState) false else super.isCanUseImsi()
            }

            override fun getOaid(): String? {

                return if (!Utils.canUseOaid) Utils.oaid else super.getOaid()
            }

            override fun isCanUseAndroidId(): Boolean {

                return if (!isCanUsePhoneState) false else super.isCanUseAndroidId()
            }

            override fun getAndroidId(): String? {

                return if (!isCanUsePhoneState) Utils.androidId else super.getAndroidId()
            }
        })
        AdSdk.init(context, builder.build())
    }

    override fun initSdk(adapterSdkConfig: InitSdkBean, sdkListener: InternalSdkInitialListener) {
        // Only the log call sits inside this try. Any exception it throws ends initialisation with
        // a failure report and a catch event, and AdSdk.init is never reached.
        try {
            Log.debugChunked(logTag, "initOnSDKInit  MEISHU SDK")
        } catch (e: Exception) {
            Log.debugChunked(logTag, "initOnSDKInit  MEISHU SDK error:" + e.message)
            sdkListener.onErrorWithMessage(
                adapterSdkConfig.appId,
                Error(
                    BMaxAdRequestStatus.AdapterAdRequestStatus.AdapterInitializationFailed(
                        "The MEISHU SDK is not added.",
                        BMaxAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.CUSTOM_MESSAGE
                    ).message
                )
            )
            fireCatchEvent(logTag,"initOnSDKInit",e,JSONObject().put("msg","The MEISHU SDK is not added").toString())
            return
        }
        // A null context fails here, before the channel is read. This check lets the later
        // context!! rely on a non-null value.
        if (adapterSdkConfig.context == null) {
            Log.debugChunked(logTag, "initOnSDKInit  context = null")
            sdkListener.onErrorWithMessage(
                adapterSdkConfig.appId,
                Error(
                    BMaxAdRequestStatus.AdapterAdRequestStatus.AdapterInitializationFailed(
                        "context is null",
                        BMaxAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.CUSTOM_MESSAGE
                    ).message
                )
            )
            return
        }
        // The channel serves as the MEISHU appId. A blank channel fails with INVALID_KEY, while a
        // null channel skips this block and is handled by the run branch below.
        adapterSdkConfig.channel?.let {
            if (it.isBlank()) {
                Log.debugChunked(logTag, "appId is not present")
                sdkListener.onErrorWithMessage(
                    adapterSdkConfig.appId,
                    Error(
                        BMaxAdRequestStatus.AdapterAdRequestStatus.AdapterInitializationFailed(
                            "appId is not present",
                            BMaxAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                        ).message
                    )
                )
                return
            }
        }
        adapterSdkConfig.channel?.let { appId ->
            try {
                Log.debugChunked(logTag, "call meishu internal init method")
                initMeishu(appId, adapterSdkConfig.context!!)
                // Success is signalled by passing a null error to the same callback used for
                // failures.
                sdkListener.onErrorWithMessage(adapterSdkConfig.appId, null)
                fireADNInitTrackers("adnInitSuccess", "MEISHU", "")
            } catch (e: Exception) {
                Log.debugChunked(logTag, "call meishu internal init method error: " + e.message)
                sdkListener.onErrorWithMessage(
                    adapterSdkConfig.appId,
                    Error(
                        BMaxAdRequestStatus.AdapterAdRequestStatus.AdapterInitializationFailed(
                            "MEISHU initialized failed with internal error."
                            ,
                            BMaxAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.CUSTOM_MESSAGE
                        ).message
                    )
                )
                // The exception message is embedded raw into a JSON-like string for the tracker,
                // with no escaping.
                fireADNInitTrackers("adnInitFail", "MEISHU", "{\"catch\":\"${e.message}\"}")
                fireCatchEvent(logTag,"initOnSDKInit",e,JSONObject().put("msg","MEISHU initialized failed with internal error").toString())
            }
        } ?: run {
            Log.debugChunked(logTag, "call meishu internal init method error: AppId invalid")
            sdkListener.onErrorWithMessage(
                adapterSdkConfig.appId,
                Error(
                    BMaxAdRequestStatus.AdapterAdRequestStatus.AdapterInitializationFailed(
                        "AppId",
                        BMaxAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY_FORMAT
                    ).message
                )
            )
        }
    }

}
