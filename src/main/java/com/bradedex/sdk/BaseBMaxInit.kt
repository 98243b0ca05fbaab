/*
 * Declares the start-up API that BMaxSdk's companion implements. It also supplies shared helpers
 * for the log level, permission logging and the OS check run before start-up.
 */
package com.bradedex.sdk

import android.content.Context
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.ads.InternalSdkInitialListener
import com.bradedex.base.DeviceInfo
import com.bradedex.utils.Logger
import com.bradedex.utils.PermissionUtils

abstract class BaseBMaxInit {

	abstract fun initialize(configuration: BMaxSdkConfiguration)
	abstract fun setChannel(channel: String)
	abstract fun setSubChannel(subChannel: String)
	abstract fun setUserData(userData: String)
	abstract fun setCertificateName(certName: String)
	abstract fun setCertificate(cerPemStr: String)
	abstract fun getSdkVersion(): String
	abstract fun initializeSdk(
		configuration: BMaxSdkConfiguration,
		listener: BMaxSdkInitialListener?
	)

	enum class LogLevel {
		NONE, ERROR, DEBUG
	}

	/**
	 * Logs only those permissions in the given array that are granted; an empty array logs just
	 * the header line.
	 */
	fun logGrantedPermissions(context: Context, permissions: Array<String>) {
		val sb = StringBuilder()
		sb.append("Permissions granted to SDK are :")
		for (permission in permissions) {
			if (PermissionUtils.hasPermission(context, permission)) {
				sb.append("\n").append(permission)
			}
		}

		Logger.log(2, "[BMaxSDK]", sb.toString())
	}

	fun setLogLevel(logLevel: LogLevel) {
		// 0: no output, 1: errors only, 2: everything
		when (logLevel) {
			LogLevel.NONE -> Logger.setLevel(0)
			LogLevel.ERROR -> Logger.setLevel(1)
			else -> Logger.setLevel(2)
		}
	}

	fun checkOsSupported(
		configuration: BMaxSdkConfiguration,
		listener: InternalSdkInitialListener?
	): Boolean {
		// Below KitKat the failure goes out through the listener's onError, and false tells the
		// caller to stop. If the listener is null, only the log line records it.
		if (!DeviceInfo.isKitKatOrLater()) {
			val errorMessage = BMaxAdRequestStatus.OSNotSupported.message
			Logger.log(1, "[BMaxSDK]", "Sdk failed to initialize - $errorMessage")
			listener?.onError(Error(errorMessage))
			return false
		}
		return true
	}
}
