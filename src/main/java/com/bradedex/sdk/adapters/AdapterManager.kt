/*
 * Starts third-party SDK adapters in parallel and keeps those whose start reports no error.
 * initTPAdapters resets the registry and the stored listener, then runs initAsyncAdapter for each
 * bean on a shared default-dispatcher scope. Each adapter calls back through InitListener, which
 * records the result and forwards it to the stored listener.
 */
package com.bradedex.sdk.adapters

import com.bradedex.ads.InternalSdkInitialListener
import com.bradedex.base.AdapterFactory
import com.bradedex.configs.bean.InitSdkBean
import com.bradedex.utils.Log
import com.bradedex.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

object AdapterManager {
    private val TAG = AdapterManager::class.java.simpleName
    private val job = Job()
    private val scope = CoroutineScope(job + Dispatchers.Default)
    /**
     * Registry of started adapters keyed by appId; a repeated appId keeps the last adapter that
     * succeeded.
     */
    private val adapters = mutableMapOf<String?, BMaxBaseSDKInterface>()
    private var initialListener: InternalSdkInitialListener? = null

    private fun initAsyncAdapter(initSdkBean: InitSdkBean) {
        Log.debugChunked(TAG, "initAsyncAdapters   initSdkBean  channelName : ${initSdkBean.appId}")
        val adapter = AdapterFactory.createSdkAdapter(initSdkBean)
        // No adapter for this bean: the failure goes straight to the caller's listener and is not
        // recorded in the registry.
        if (adapter == null) {
            initialListener?.onErrorWithMessage(initSdkBean.appId,Error("adapter not found"))
            return
        }
        adapter.initSdk(initSdkBean, InitListener(adapter, initSdkBean))
    }

    class InitListener(
        private val adapter: BMaxBaseSDKInterface,
        private val bean: InitSdkBean
    ): InternalSdkInitialListener {
        override fun onErrorWithMessage(
            appId: String?, error: Error?
        ) {
            // Records first, so the registry already holds a successful adapter when the outer
            // listener hears about it; a null error counts as success.
            onAdapterInitResult(adapter, error, bean)
            initialListener?.onErrorWithMessage(appId, error)
        }

        override fun onError(error: Error?) {

        }

        override fun onFetchConfigsComplete(
            success: Boolean,
            message: String?,
            state: Int
        ) {

        }

        override fun onBMaxInitComplete(
            state: Int,
            message: String?
        ) {

        }
    }

    suspend fun initTPAdapters(adapters: List<InitSdkBean>?, initListener: InternalSdkInitialListener?) {
        this.adapters.clear()
        this.initialListener = initListener
        val deferredTasks = mutableListOf<Deferred<Unit>>()
        Log.debugChunked(TAG, "initTPAdaptersOnSDKInit   adapters.size : ${adapters?.size}")
        adapters?.forEach {
            deferredTasks.add(scope.async {
                initAsyncAdapter(it)
            })
        }

        // awaitAll only waits for each initSdk call to return, because initAsyncAdapter does not
        // suspend; start results may still arrive later via InitListener. A null or empty list
        // finishes at once.
        deferredTasks.awaitAll()
    }

    private fun onAdapterInitResult(
        adapter: BMaxBaseSDKInterface,
        error: Error?,
        bean: InitSdkBean
    ) {
        if (error == null) {
            adapters[bean.appId] = adapter
            Logger.log(2,TAG,"${bean.appId} Adapter initialized successfully with version - ${adapter.getSdkName()}")
        } else {
            val err = "${bean.appId} Adapter initialization failed - ${error.message}"
            Logger.log(2,TAG,err)
        }
    }

}
