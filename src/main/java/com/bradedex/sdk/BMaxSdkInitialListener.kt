/*
 * Callback contract telling the app whether SDK start-up completed or failed.
 */
package com.bradedex.sdk

interface BMaxSdkInitialListener {
	fun onInitComplete(msg: String?)

	// SDK初始化失败回调
	fun onInitFailure(error: Error?)
}
