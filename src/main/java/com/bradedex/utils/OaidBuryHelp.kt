/*
 * Requests an advertising id from two device id helpers in turn, each inside its own
 * withContext(Dispatchers.IO) block, and saves any value their callbacks deliver through
 * Utils.putOaid when Utils.canUseOaid allows it. The first block installs AppInfo.appSecret as a
 * certificate when one is set and then asks OaidHelper. The second asks HMSOaidHelper, whose
 * callback also reports a limit-ad-tracking flag that can veto the save. Each block catches its
 * own Throwable and reports it to CrashManager, so a failure in the first still lets the second
 * run.
 */
package com.bradedex.utils

import android.content.Context
import android.text.TextUtils
import com.bradedex.base.AppInfo
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.utils.devices.HMSOaidHelper
import com.bradedex.utils.devices.OaidHelper
import com.bradedex.utils.json.KeepFieldsAndConstructors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
  OAID
 * */
@KeepFieldsAndConstructors
object OaidBuryHelp {

    private val TAG = OaidBuryHelp::class.java.simpleName

    /**
     * The id is written only inside the helper callbacks, so whether it is stored by the time this
     * returns depends on when those helpers invoke them.
     */
    suspend fun initOaid(context: Context?) {
        try {
            Log.debugChunked(TAG, "initOaid")
            /**MSA SDK
             */
            withContext(Dispatchers.IO) {
                try {
                    // The certificate is set only when the secret is non-empty, but requestOaid is
                    // called either way.
                    if (!TextUtils.isEmpty(AppInfo.appSecret)) {
                        OaidHelper.setCertPem(AppInfo.appSecret)
                        Log.debugChunked(TAG, "MSA OaidHelper setCertPem : ${AppInfo.appSecret} ")
                    }
                    OaidHelper.requestOaid(context, object : OaidHelper.AppIdsUpdater {
                        override fun onIdsAvailable(oaid: String?) {
                            Log.debugChunked(TAG, "MSA OaidHelper  OnIdsAvalid oaid : $oaid")
                            // Saves only when Utils.canUseOaid allows it and the value is
                            // non-empty.
                            if (Utils.canUseOaid && !TextUtils.isEmpty(oaid) && oaid != null) {
                                Utils.putOaid(oaid)
                            }
                        }
                    })
                } catch (e: Throwable) {
                    // The error is logged and reported, and then the function continues to the HMS
                    // block.
                    Log.error(Utils.tag, "MSA OaidHelper ERROR!", e)
                    CrashManager.instance.reportError(
                        Utils.tag,
                        "initOaid",
                        e,
                        JSONObject().put("msg", "MSA OaidHelper ERROR").toString()
                    )
                }
            }

            // Kept as a separate try block so that an error from the MSA request, already caught
            // above, does not skip this request.
            withContext(Dispatchers.IO) {
                try {
                    /**HMS SDK*/
                    HMSOaidHelper.requestOaid(context, object : com.bradedex.utils.devices.HMSOaidHelper.AppIdsUpdater {
                            override fun onIdsAvailable(oaid: String?, isLimitAdTrackingEnabled: Boolean) {
                                Log.debugChunked(
                                    TAG,
                                    "HMS HMSOaidHelper  OnIdsAvalid oaid : $oaid  , isLimitAdTrackingEnabled : $isLimitAdTrackingEnabled"
                                )
                                // An id containing "000000" while limit-ad-tracking is on is
                                // dropped before the save check runs. The same id with the flag
                                // off is still saved if canUseOaid holds.
                                if (oaid != null && oaid.contains("000000") && isLimitAdTrackingEnabled) {
                                    return
                                }
                                if (Utils.canUseOaid && !TextUtils.isEmpty(oaid) && oaid != null) {
                                    Utils.putOaid(oaid)
                                }
                            }
                        })
                } catch (e: Throwable) {
                    Log.error(Utils.tag, "HMS HMSOaidHelper ERROR!", e)
                    CrashManager.instance.reportError(
                        Utils.tag,
                        "initOaid",
                        e,
                        JSONObject().put("msg", "HMS HMSOaidHelper ERROR").toString()
                    )
                }
            }
        } catch (e: Throwable) {
            // Catches anything thrown outside the two inner try blocks, such as from the first log
            // call, so initOaid never throws to its caller.
            Log.error(Utils.tag, "initOaid ERROR!", e)
            CrashManager.instance.reportError(
                Utils.tag,
                "initOaid",
                e,
                JSONObject().put("msg", "initOaid ERROR").toString()
            )
        }
    }
}
