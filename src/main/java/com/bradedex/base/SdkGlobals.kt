/*
 * Holds process-wide SDK state in a companion object: the application context, the privacy
 * controller, the app id, a lazily resolved user agent and an initialized flag, plus helpers
 * around them. Persistent values go through KeyValueStore under two store names. The SDK version
 * and the database-deletion flag share one store, and the app id is kept in the other. Background
 * work goes through runInScope on one IO-dispatched scope. appContext must be set before the user
 * agent or a persisted app id can be obtained.
 */
package com.bradedex.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.webkit.WebSettings
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.sdk.UserPrivateController
import com.bradedex.utils.Logger
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Global SDK state, such as the application context and the app id, which is
 * accessed a lot internally but isn't exposed externally
 */
class SdkGlobals {
    companion object {
        const val EMPTY_STRING = ""
        const val CACHED_CONTENT_DIR_NAME = "bmax_cached_content"
        const val NO_BACKUP_DIR_NAME = "bmax_no_backup_content"
        const val SDK_VERSION_STORE_NAME = "bmax_sdk_version_store"
        const val STORE_NAME = "bmax_store"
        private val TAG = SdkGlobals::class.java.simpleName
        /**
         * While this is null, userAgent returns an empty string and storeAppId skips writing to
         * the store.
         */
        var appContext: Context? = null
        var userPrivateController: UserPrivateController? = null
        var appId: String? = null
        /**
         * Once set, this value is reused for every later read. An empty result also counts as set,
         * so a failed lookup is not retried.
         */
        private var cachedUserAgent: String? = null

        /** The default user agent, resolved once and cached; empty while no context is set. */
        val userAgent: String
            get() {
                // This returns before anything is cached, so a call made after appContext is set
                // still resolves the real agent.
                val context = appContext ?: return EMPTY_STRING
                if (cachedUserAgent == null) {
                    cachedUserAgent = getDefaultUserAgent(context)
                }
                return cachedUserAgent!!
            }

        private val initialized = AtomicBoolean(false)

        /**
         * Launches a coroutine in the _coroutineScope.
         */
        fun runInScope(block: suspend (() -> Unit)) {
            _coroutineScope.launch {
                block.invoke()
            }
        }

        fun setInitialized(isInitialized: Boolean) {
            initialized.set(isInitialized)
        }
        /**
         * One parent Job on Dispatchers.IO is shared by every runInScope call. Nothing in this
         * class cancels it, so launched blocks run on background threads for as long as the
         * process lives.
         */
        private val _coroutineScope = CoroutineScope(Job() + Dispatchers.IO)

        const val SDK_VERSION_KEY = "sdk_version"
        fun storeSdkVersion(context: Context, sdkVersion: String) {
            // This uses the same store as storeDbDeletionFailed, so both values live together and
            // apart from STORE_NAME.
            KeyValueStore.getOrCreate(context, SDK_VERSION_STORE_NAME).putValue(SDK_VERSION_KEY, sdkVersion)
        }

        const val DB_DELETION_FAILED_KEY = "db_deletion_failed"
        fun storeDbDeletionFailed(context: Context, dbDeletionFailed: Boolean) {
            KeyValueStore.getOrCreate(context, SDK_VERSION_STORE_NAME).putValue(DB_DELETION_FAILED_KEY, dbDeletionFailed)
        }

        /**
         * Returns null when the key was never stored or when reading fails. A stored value that is
         * not a String makes the cast throw, which is caught here and also gives null.
         */
        fun getStoredSdkVersion(context: Context): String? {
            try {
                val store = KeyValueStore.getOrCreate(context, SDK_VERSION_STORE_NAME)
                if (store.contains(SDK_VERSION_KEY)) {
                    return store.getValue(SDK_VERSION_KEY, EMPTY_STRING) as String
                }
            } catch (e: Exception) {
                Logger.log(TAG, "Exception occurred while getting sdk info from pref", e)
                CrashManager.instance.reportError(TAG, "getStoredSdkVersion", e)
            }
            return null
        }

        const val APP_ID_KEY = "bmax_app_id"
        fun storeAppId(id: String) {
            // The in-memory id is always updated, but this call persists it only if appContext is
            // already set.
            appId = id
            val context = appContext
            if (context != null) {
                KeyValueStore.getOrCreate(context, STORE_NAME).putValue(APP_ID_KEY, id)
            }
        }

        fun getCachedContentDir(context: Context): File {
            return File(context.filesDir, CACHED_CONTENT_DIR_NAME)
        }

        fun getNoBackupCacheDir(context: Context): File {
            // Android excludes noBackupFilesDir from auto backup, unlike the filesDir location
            // used above.
            return File(context.noBackupFilesDir, NO_BACKUP_DIR_NAME)
        }

        fun clearDirectory(parent: File, dirName: String?) {
            // A null, empty or whitespace-only name such as "  " deletes parent itself rather than
            // a child directory.
            if (dirName == null || dirName.trim().isEmpty()) {
                FileManager.deleteDirectory(parent)
            } else {
                FileManager.deleteDirectory(File(parent, dirName))
            }
        }

        fun registerLifecycleCallbacks(
            context: Context,
            lifecycleCallbacks: Application.ActivityLifecycleCallbacks
        ) {
            // Only an Activity exposes its Application here. Any other context, such as the
            // application context, is ignored and nothing is registered.
            if (context is Activity) {
                context.application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            }
        }

        private fun getDefaultUserAgent(context: Context): String {
            // Fallback order is the WebView default agent, then the http.agent system property,
            // then an empty string. Each failure is logged and reported to CrashManager.
            var defaultUserAgent: String = EMPTY_STRING
            try {
                defaultUserAgent = getDefaultUserAgentInternal(context)
            } catch (e: Exception) {
                Logger.log(
                    TAG,
                    "SDK encountered an unexpected error in getting user agent information; $e"
                )
                CrashManager.instance.reportError(
                    TAG, "getDefaultUserAgent",
                    e, JSONObject().put("msg", "getDefaultUserAgentInternal error ").toString()
                )
                try {
                    val property = System.getProperty("http.agent")
                    // If the property is absent, the result stays empty.
                    if (property != null) {
                        defaultUserAgent = property
                    }
                    Logger.log(TAG, "Using system-defined User Agent: $defaultUserAgent")
                } catch (ex: Exception) {
                    Logger.log(
                        TAG, "SDK encountered an unexpected error in getting property " +
                                "of http.agent ${ex.message}"
                    )
                    CrashManager.instance.reportError(
                        TAG, "getDefaultUserAgent", ex, JSONObject()
                            .put("msg", "getProperty error ").toString()
                    )
                }
            }
            return defaultUserAgent
        }

        private fun getDefaultUserAgentInternal(context: Context): String {
            return WebSettings.getDefaultUserAgent(context)
        }
    }
}
