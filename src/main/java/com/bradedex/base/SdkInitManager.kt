/*
 * Drives SDK start-up and shutdown for one process-wide object by implementing the
 * AbstractInitManager hooks. initComponents starts the event, crash, storage, identifier,
 * initializer, reporting and ad-event components in a fixed order and returns true without
 * checking them. initComponentsWithController first runs the inherited primary initialization. It
 * then triggers one server config fetch per process, guarded by isAdapterInitialized.
 * deinitComponents waits for the initializer's job before stopping the other components.
 */
package com.bradedex.base

import android.content.Context
import com.bradedex.ads.InternalSdkInitialListener
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.sdk.AbstractInitManager
import com.bradedex.sdk.UserPrivateController
import com.bradedex.utils.Logger
import com.bradedex.utils.OaidBuryHelp
import com.bradedex.utils.Utils

object SdkInitManager : AbstractInitManager() {
    /**
     * Once this is true, later initComponentsWithController calls skip the config fetch. A null
     * context leaves it false, so a later call can still fetch.
     */
    var isAdapterInitialized = false
    private val TAG = SdkInitManager::class.java.simpleName
    override suspend fun initComponents(
        context: Context?,
        sdkInitialListener: InternalSdkInitialListener?
    ): Boolean {
        Logger.log(TAG, "startComponents start.")
        SdkEventManager.initialize()
        CrashManager.instance.start()
        BMaxConfigDao.createTables()
        if (Utils.canUseOaid) {
            OaidBuryHelp.initOaid(context)
        }
        SdkInitializer.INSTANCE.start(sdkInitialListener)
        EventReporter.start()
        AdEventManager.start()
        Logger.log(TAG, "startComponents end.")
        return true
    }

    override suspend fun initComponentsWithController(
        context: Context?,
        userPrivateController: UserPrivateController?,
        sdkInitialListener: InternalSdkInitialListener?
    ): Boolean {
        Logger.log(TAG, "initPrimaryComponents start. isAdapterInitialized:$isAdapterInitialized")
        val initComponent = initPrimaryComponents(context, userPrivateController, sdkInitialListener)
        if (!initComponent) {
            Logger.log(TAG, "initComponent failed.")
            return false
        }
        // The flag is set only after fetchConfigs returns, and only when a context was given.
        if (!isAdapterInitialized && context != null) {
            Logger.log(TAG, "initPrimaryComponents fetchConfigsFromServer.")
            SdkInitializer.INSTANCE.fetchConfigs(true, sdkInitialListener)
            isAdapterInitialized = true
        }
        primaryInitialized = true
        return primaryInitialized
    }

    override suspend fun deinitComponents() {
        // This waits for the initializer's job first, so the stops below do not begin while that
        // job is still running.
        SdkInitializer.INSTANCE.awaitJob()
        EventReporter.stop()
        CrashManager.instance.cancelAll()
        AdEventManager.stop()
        SdkEventManager.cancelJobs()
    }

    override fun getVersionName(): String {
        // The two parts are joined with no separator; for example, base "1.2" and suffix "-beta"
        // give "1.2-beta".
        return SdkInfo.INSTANCE.getBaseVersion() + SdkInfo.INSTANCE.getVersionSuffix()
    }


}
