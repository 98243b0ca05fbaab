/*
 * Callbacks report SDK initialization completion, errors and config fetch results, and origin
 * defaults to 0.
 */
package com.bradedex.ads

interface InternalSdkInitialListener {
    fun onBMaxInitComplete(origin: Int = 0, log: String?)
    fun onError(error: Error?)
    fun onErrorWithMessage(message: String?, error: Error?)
    fun onFetchConfigsComplete(fetched: Boolean, log: String?, origin: Int = 0)
}
