/*
 * Runs SDK start-up through a companion object that implements BaseBMaxInit. initializeSdk resets
 * the completion flag, stores the caller's listener and checks the OS level. It then arms a
 * two-second timeout on a main-thread Handler and hands off to SdkInitManager with an internal
 * listener. That listener receives the fetched ADN count and one report per ADN.
 * notifyInitComplete calls onInitComplete at most once per start-up, on whichever of the zero
 * count, the last report or the timeout comes first.
 */
package com.bradedex.sdk

import android.os.Handler
import android.os.Looper
import com.bradedex.ads.InternalSdkInitialListener
import com.bradedex.base.AppInfo
import com.bradedex.base.SdkInfo
import com.bradedex.base.SdkInitManager
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.utils.Log
import com.bradedex.utils.Logger

class BMaxSdk {
	/**
	 * Cancels any pending timeout and drops the handler that all callers share through the
	 * companion; after this the timeout in initializeSdk is no longer posted.
	 */
	fun destroy() {
		try {
			if (mainHandler != null) {
				mainHandler!!.removeCallbacksAndMessages(null)
			}
			mainHandler = null
		} catch (e: Exception) {
			Logger.log(3, TAG, "destroy e!")
			CrashManager.instance.reportError(TAG, "destroy", e)
		}
	}

	companion object : BaseBMaxInit() {
		private const val TAG = "BMaxSdk"

		var initialListener: BMaxSdkInitialListener? = null
		var adnCount = 0
		var initCount = 0
		var isInitCompleted = false
		/**
		 * Bound to the main looper, so onInitTimeout runs on the main thread.
		 */
		private var mainHandler: Handler? = Handler(Looper.getMainLooper())
		private val internalListener: InternalSdkInitialListener = object : InternalSdkInitialListener {
			override fun onBMaxInitComplete(status: Int, msg: String?) {
				Log.debugChunked(
					TAG,
					"onBMaxInitComplete  msg: $msg",
				)
				// Only status 1 counts as completion; any other status is just logged.
				if (status == 1) {
					notifyInitComplete(msg)
				}
			}

			override fun onError(error: Error?) {
				Log.debugChunked(
					TAG,
					"onBMaxSDKInitFailure  " + error?.message,
				)
				initialListener?.onInitFailure(error)
			}

			override fun onErrorWithMessage(message: String?, error: Error?) {
				Log.debugChunked(
					TAG,
					"onADNInitComplete   adnName:" + message + "  " + error?.message,
				)
				if (error != null) {
					Logger.log(2, "[BMaxSDK]", "sdk init error:" + error.message)
				}
				// Reports carrying an error still count. Example: with adnCount 3 the third report
				// completes; with adnCount 7 the fifth does.
				initCount++
				// completes once every ADN has reported, waiting for at most five of them
				if (adnCount >= 5 && initCount == 5) {
					notifyInitComplete("")
				} else if (adnCount == initCount) {
					notifyInitComplete("")
				}
			}

			override fun onFetchConfigsComplete(
				isSuccessful: Boolean,
				message: String?,
				adnCount: Int,
			) {
				Log.debugChunked(
					TAG,
					"onFetchConfigsComplete   isSuccessful:" + isSuccessful + "   adnCount:" + adnCount + "  msg: " + message + " ",
				)
				// Qualified because the parameter shadows the companion field.
				Companion.adnCount = adnCount
				// With a count of zero or less, initCount (at least 1 after its increment) could
				// never equal adnCount, so completion is reported here instead.
				if (adnCount <= 0) {
					notifyInitComplete(message)
				}
			}
		}

		private fun onInitTimeout() {
			Log.debugChunked(
				TAG,
				"postDelayed  InitCompleteCallBack",
			)
			notifyInitComplete("")
		}

		override fun initialize(configuration: BMaxSdkConfiguration) {
			initializeSdk(configuration, null)
		}

		override fun setChannel(channel: String) {
			AppInfo.appChannel = channel
		}

		override fun setSubChannel(channel: String) {
			AppInfo.appSign = channel
		}

		override fun setUserData(data: String) {
			AppInfo.appKey = data
		}

		override fun setCertificate(certpemStr: String) {
			AppInfo.appSecret = certpemStr
		}

		override fun setCertificateName(certName: String) {
			com.bradedex.utils.Utils.putOaidCertName(certName)
		}

		override fun getSdkVersion(): String {
			return SdkInfo.INSTANCE.getSdkVersion()
		}

		override fun initializeSdk(
			configuration: BMaxSdkConfiguration,
			listener: BMaxSdkInitialListener?,
		) {
			if (configuration.isDebug) {
				setLogLevel(LogLevel.DEBUG)
			}
			isInitCompleted = false
			// Set before the OS check so the onError that checkOsSupported sends through
			// internalListener reaches this listener's onInitFailure.
			initialListener = listener
			Log.loadOutputConfig()
			if (!checkOsSupported(configuration, internalListener)) {
				// 已经回调过了，这里结束
				return
			}
			try {
				logGrantedPermissions(configuration.context, arrayOf<String>())
			} catch (e: Exception) {
				CrashManager.instance.reportError(TAG, "initialize", e)
			}
			// reports completion anyway if the ADNs have not finished within two seconds
			mainHandler?.postDelayed(::onInitTimeout, 2000)
			SdkInitManager.initialize(configuration, internalListener)
		}

		private fun notifyInitComplete(msg: String?) {
			// Without a listener nothing happens: isInitCompleted stays false and the handler is
			// kept.
			if (initialListener == null) {
				return
			}
			if (!isInitCompleted) {
				// Clearing the handler cancels the pending timeout; nulling it makes later
				// postDelayed and destroy calls no-ops.
				mainHandler?.removeCallbacksAndMessages(null)
				mainHandler = null
				isInitCompleted = true
				initialListener?.onInitComplete(msg)
				Log.debugChunked(
					TAG,
					"Init Complete CallBack",
				)
			}
		}
	}
}
