/*
 * Drives SDK startup. initialize records the listener and application context, installs a crash
 * handler and a focus observer, and checks the app id and privacy controller. It then finishes on
 * a background coroutine: it checks the network, resets stored data when the SDK version differs,
 * and asks the subclass to set up components, retrying once on failure. Results reach the listener
 * through notifyInitResult. Afterwards, app focus changes drive the subclass through
 * AppFocusChangeListener: gaining focus re-runs component setup, and losing it tears components
 * down when primaryInitialized is set. All coroutines share one scope built on a single Job.
 */
package com.bradedex.sdk

import android.content.Context
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.ads.InternalSdkInitialListener
import com.bradedex.base.AppInfo
import com.bradedex.base.CrashHandler
import com.bradedex.base.FileManager
import com.bradedex.base.KeyValueStore
import com.bradedex.base.NetworkHelper
import com.bradedex.base.SdkEventManager
import com.bradedex.base.SdkGlobals
import com.bradedex.base.UidHelper
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.utils.ApplicationFocusChangeObserver
import com.bradedex.utils.Logger
import com.bradedex.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File
import java.lang.ref.WeakReference

/**
 * Abstract base class responsible for BMaxSDK initialization.
 * Subclasses must provide concrete implementations for component setup and version retrieval.
 */
abstract class AbstractInitManager {

    companion object {
        private val TAG = AbstractInitManager::class.java.simpleName
    }

    /**
     * Every coroutine launched here, including those from the focus listener, is a child of this
     * Job, so cancelling it would stop pending init, notify and focus work together.
     */
    private val job = Job()
    /**
     * The Default dispatcher keeps network checks and component setup off the main thread;
     * listener callbacks switch to Main separately in notifyInitResult.
     */
    private val scope = CoroutineScope(job + Dispatchers.Default)

    /**
     * Never set to true in this class; initPrimaryComponents returns early when it is true, and
     * deinitIfNeeded clears it after teardown.
     */
    var primaryInitialized = false
    /**
     * Set only after initComponentsWithController returns true inside initialize's coroutine.
     */
    var sdkInitialized = false

    /**
     * Both must hold; a later initialize call whose configuration has a null context clears
     * appContext first, so this then reads false even after an earlier success.
     */
    val isInitialized: Boolean
        get() = SdkGlobals.appContext != null && sdkInitialized

    /**
     * Recorded on each initialize call, but the focus listener copies it only when first created,
     * so later calls do not change what focus events report to.
     */
    private var initialListener: InternalSdkInitialListener? = null

    /**
     * Stays false if installation throws, so the next initialize call tries again; once true, the
     * default handler is not wrapped a second time.
     */
    private var crashHandlerInstalled = false

    /**
     * Captures the current default handler and passes it to CrashHandler before installing that as
     * the new process-wide default.
     */
    private fun installCrashHandler() {
        if (crashHandlerInstalled) return
        try {
            val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler(defaultHandler))
            crashHandlerInstalled = true
        } catch (e: Exception) {
            Logger.log(1, TAG, "invokeBMaxCrashHandler error ", e)
            CrashManager.instance.reportError(TAG, "invokeBMaxCrashHandler", e)
        }
    }

    /**
     * A copy of the keys known to KeyValueStore, handed to FileManager when a version change
     * clears preferences.
     */
    private fun getConfigList(): List<String> = KeyValueStore.knownKeys.toList()

    /**
     * Non-null after the first registration, which makes registerFocusObserver a no-op on later
     * initialize calls.
     */
    private var focusListener: ApplicationFocusChangeObserver.FocusChangedListener? = null

    private fun registerFocusObserver(context: Context) {
        if (focusListener == null) {
            focusListener = AppFocusChangeListener(scope, this, initialListener)
            ApplicationFocusChangeObserver.register(scope, context, focusListener!!)
        }
    }

    /**
     * Clears the cached content directory, then recreates it; a failure is logged only when mkdir
     * fails and no directory exists afterwards, so an existing directory is not reported.
     */
    private fun createCacheDirectory(context: Context) {
        val cacheDir = SdkGlobals.getCachedContentDir(context)
        SdkGlobals.clearDirectory(cacheDir, null)
        if (!cacheDir.mkdir() && !cacheDir.isDirectory) {
            Logger.i(TAG, "Cannot create bmax cache directory")
        }
    }

    /**
     * For example, stored "2.0" against getVersionName "2.0.1" returns true, and
     * handleVersionChange then wipes preferences and rebuilds the cache.
     */
    private fun isVersionChanged(context: Context): Boolean {
        val stored = SdkGlobals.getStoredSdkVersion(context)
        // Exact match; a missing stored version counts as changed, as on first run.
        return stored == null || stored != getVersionName()
    }

    /**
     * Initialize SDK components with the given user privacy controller.
     *
     * @param context Android context
     * @param controller User privacy controller
     * @return true if initialization succeeded
     */
    abstract suspend fun initComponentsWithController(
        context: Context?,
        controller: UserPrivateController?,
        listener: InternalSdkInitialListener?
    ): Boolean

    /**
     * Initialize all required SDK components.
     */
    abstract suspend fun initComponents(
        context: Context?,
        listener: InternalSdkInitialListener?
    ): Boolean

    /**
     * Tears down only when primary components are marked up, then clears the flag so a repeated
     * focus loss does nothing.
     */
    private suspend fun deinitIfNeeded() {
        if (primaryInitialized) {
            deinitComponents()
            primaryInitialized = false
        }
    }

    /**
     * Deinitialize all SDK components.
     */
    abstract suspend fun deinitComponents()

    /**
     * Returns true at once when already initialized; otherwise builds app info (only with a
     * non-null context), applies the privacy controller and returns the subclass's initComponents
     * result without setting primaryInitialized itself.
     */
    suspend fun initPrimaryComponents(
        context: Context?,
        controller: UserPrivateController?,
        listener: InternalSdkInitialListener?
    ): Boolean {
        Logger.i(TAG, "Initing primary components.$primaryInitialized")
        if (primaryInitialized) return primaryInitialized
        if (context != null) {
            AppInfo.createAppInfoMap(context)
        }
        UidHelper.applyPrivacyControls(controller)
        return initComponents(context, listener)
    }

    /**
     * Compared with the stored version to decide whether to reset stored data, and saved as the
     * new stored version afterwards.
     */
    abstract fun getVersionName(): String

    /**
     * The synchronous part runs on the caller's thread and returns before component setup;
     * outcomes reach the listener later. Exceptions, here or in the coroutine, are only logged and
     * reported, with no listener callback.
     */
    fun initialize(configuration: BMaxSdkConfiguration, listener: InternalSdkInitialListener?) {
        try {
            initialListener = listener
            // Assigned before the isInitialized check, so the check reflects the context passed in
            // this call.
            SdkGlobals.appContext = configuration.context?.applicationContext
            if (isInitialized) {
                Logger.i(TAG, "Sdk already initialized")
                // Code 1 tells the listener the SDK was already up; a fresh success reports the
                // default code 0.
                notifyInitResult(listener, code = 1)
                return
            }
            // Installed even when the appId check below fails.
            installCrashHandler()
            val context = SdkGlobals.appContext
            if (context != null) {
                AppInfo.createAppPackageName(context)
                registerFocusObserver(context)
            }
            val appId = configuration.appId
            // Both null and "" fail here, reported as the UnKnownError message.
            if (appId.isNullOrEmpty()) {
                Logger.i(TAG, "Error initializing SDK because appId is null")
                notifyInitResult(listener, errorStr = BMaxAdRequestStatus.UnKnownError.message)
                return
            }
            if (configuration.userPrivateController == null) {
                Logger.i(TAG, "Error initializing SDK because userPrivateController is null")
                // A missing controller is logged but not fatal: an anonymous default instance is
                // stored instead.
                SdkGlobals.userPrivateController = object : UserPrivateController() {}
            } else {
                SdkGlobals.userPrivateController = configuration.userPrivateController
            }
            scope.launch {
                try {
                    // context was captured before launch, so null here means the configuration
                    // supplied no application context.
                    if (context == null) {
                        Logger.i(TAG, "Error initializing SDK because context is null ")
                        notifyInitResult(
                            listener,
                            errorStr = BMaxAdRequestStatus.UnKnownError.message
                        )
                        return@launch
                    }

                    // 检查网络连接
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        Logger.i(
                            TAG,
                            "SDK failed to initialize -" + BMaxAdRequestStatus.ServerUnreachable.message
                        )
                        notifyInitResult(
                            listener,
                            errorStr = BMaxAdRequestStatus.ServerUnreachable.message
                        )
                        return@launch
                    }

                    // Runs before component setup so preferences, databases and cache from another
                    // SDK version are cleared first.
                    handleVersionChange(context)
                    // The appId check above guarantees a non-empty value here.
                    SdkGlobals.appId = configuration.appId!!
                    var result = initComponentsWithController(
                        configuration.context,
                        configuration.userPrivateController,
                        listener
                    )
                    Logger.i(TAG, "SDK initialize res:$result")
                    if (result) {
                        Logger.i(TAG, "SDK initialize successfully.")
                        sdkInitialized = true
                        notifyInitResult(listener)
                    } else {
                        // A failed first attempt is retried exactly once with the same arguments;
                        // only a second failure reports ConfigFetchFailed.
                        result = initComponentsWithController(
                            configuration.context,
                            configuration.userPrivateController,
                            listener
                        )
                        if (result) {
                            Logger.i(TAG, "SDK initialize successfully.")
                            sdkInitialized = true
                            notifyInitResult(listener)
                        } else {
                            Logger.i(TAG, "SDK initialize failure.")
                            notifyInitResult(
                                listener,
                                errorStr = BMaxAdRequestStatus.ConfigFetchFailed.message
                            )
                        }
                    }
                    // Stores the install time only when none is stored or it is not positive, so
                    // the first recorded value persists; this runs whether init succeeded or not.
                    var installTime = Utils.appInstallTime
                    if (installTime == null || installTime <= 0) {
                        installTime = System.currentTimeMillis()
                        Utils.putAppInstallTime(installTime)
                    }
                    // 只在完全初始化完成后发送
                    if (sdkInitialized) {
                        SdkEventManager.fireTrackers("sdkInit", "")
                    }
                } catch (e: Exception) {
                    Logger.log(1, TAG, "initSDK scope.launch error ", e)
                    CrashManager.instance.reportError(
                        TAG,
                        "initSDK",
                        e,
                        JSONObject().put("msg", "scope.launch error ").toString()
                    )
                }

            }
        } catch (e: Exception) {
            Logger.log(1, TAG, "initSDK error ", e)
            CrashManager.instance.reportError(TAG, "initSDK", e)
        }
    }

    /**
     * A null errorStr means success, reported with code; any other value is wrapped in an Error
     * for onError. The callback is queued on Main.immediate, so when called from the background
     * coroutine the log line below may run first.
     */
    private fun notifyInitResult(
        listener: InternalSdkInitialListener?,
        errorStr: String? = null,
        code: Int = 0,
    ) {
        // Deliver initialization result on main thread
        scope.launch(Dispatchers.Main.immediate) {
            if (errorStr == null) {
                listener?.onBMaxInitComplete(code, "SDK initialize successfully")
            } else {
                listener?.onError(Error(errorStr))
            }
        }
        if (errorStr == null) {
            Logger.log(2, "[BMaxSDK]", "SDK initialized successfully.")
        } else {
            Logger.log(1, "[BMaxSDK]", errorStr)
        }
    }

    /**
     * On a version change, clears preferences and checks databases for the known keys, saves
     * whether database deletion failed, stores the new version and rebuilds the cache directory;
     * otherwise it only calls FileManager.clearAll.
     */
    private fun handleVersionChange(context: Context) {
        if (isVersionChanged(context)) {
            val failed = FileManager.clearPrefsAndCheckDatabases(context, getConfigList())
            SdkGlobals.storeDbDeletionFailed(context, failed)
            SdkGlobals.storeSdkVersion(context, getVersionName())
            createCacheDirectory(context)
            Logger.i(TAG, "SDK/Version has changed, cleared out the prefs/db")
        } else {
            FileManager.clearAll()
        }
    }

    /**
     * Holds the scope and manager weakly so the observer registration does not keep them alive;
     * once either is collected, focus events only update SdkGlobals.
     */
    class AppFocusChangeListener(
        scope: CoroutineScope,
        initManager: AbstractInitManager,
        val listener: InternalSdkInitialListener?
    ) : ApplicationFocusChangeObserver.FocusChangedListener {

        val scopeRef = WeakReference(scope)
        val managerRef = WeakReference(initManager)

        override fun onFocusChanged(hasFocus: Boolean) {
            // Runs on every focus change before any coroutine work, even when the referents are
            // gone.
            SdkGlobals.setInitialized(hasFocus)
            val scope = scopeRef.get()
            val manager = managerRef.get()
            scope?.launch {
                if (manager != null) {
                    if (hasFocus) {
                        Logger.i(TAG, "Initing the components")
                        // Awaiting at once makes the launched coroutine wait for setup to finish;
                        // the Boolean result is not used.
                        val initResult = async {
                            manager.initComponentsWithController(
                                SdkGlobals.appContext,
                                SdkGlobals.userPrivateController,
                                listener
                            )
                        }
                        initResult.await()
                    } else {
                        Logger.i(TAG, "Deiniting the components")
                        // Losing focus tears components down only when primaryInitialized is set.
                        manager.deinitIfNeeded()
                    }
                }
            }
        }

        companion object {
            val TAG = "AppFocusChangeListener"
        }
    }
}
