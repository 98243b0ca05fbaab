/*
 * Removes files the SDK owns: named shared preferences, databases whose names match DB_NAME_REGEX,
 * whole directory trees, and stored events through the two event managers.
 * clearPrefsAndCheckDatabases deletes the preferences first and then calls listUnwantedDatabases,
 * which deletes matching databases and returns those it could not remove. Database and directory
 * errors are logged and reported rather than thrown.
 */
package com.bradedex.base

import android.content.Context
import android.os.Build
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.utils.Log
import com.bradedex.utils.Logger
import java.io.File

object FileManager {
    private val TAG = "FileManager"
    /**
     * Returns true only when at least one matching database could not be deleted. It does not
     * signal whether anything was cleared.
     */
    fun clearPrefsAndCheckDatabases(context: Context, prefsList: List<String>): Boolean {
        // From API 24 the platform deletes the preferences by the key KeyValueStore.Factory
        // builds. Older versions remove <name>.xml directly, using the raw list entry rather than
        // the built key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            for (pkg in prefsList) {
                context.deleteSharedPreferences(KeyValueStore.Factory.buildKey(pkg))
                Logger.log(TAG, "Cleared $pkg")
            }
        } else {
            for (pkg in prefsList) {
                val prefsFile = File("/data/data/" + context.packageName + "/shared_prefs/" + pkg + ".xml")
                if (prefsFile.exists()) {
                    prefsFile.delete()
                }
            }
        }
        val unwantedDatabases = listUnwantedDatabases(context)
        return unwantedDatabases.isNotEmpty()
    }

    /**
     * Null arguments return false. A database that does not exist counts as deleted and returns
     * true, so false means a real deletion failure or a caught error.
     */
    private fun deleteDatabaseByName(context: Context?, dbName: String?): Boolean {
        if (context == null) {
            return false
        }
        if (dbName == null) {
            return false
        }
        try {
            val db = context.getDatabasePath(dbName)
            if (db == null || !db.exists()) {
                return true
            }
            return context.deleteDatabase(dbName)
        } catch (t: Throwable) {
            Log.error(TAG, "deleteDatabase error ", t)
        }
        return false
    }

    /**
     * The unescaped dots match any character; e.g. "com.bradedex.1.2.3.db" matches. matches() requires
     * the whole name to fit.
     */
    private const val DB_NAME_REGEX = "com\\.(bmax).([0-9]+\\.){3}db"
    /**
     * Deletes while scanning. Each name that fully matches the pattern is deleted and kept in the
     * result only if deletion failed, so an empty result means either nothing matched or every
     * match was removed.
     */
    fun listUnwantedDatabases(context: Context): MutableList<String> {
        val failedList: MutableList<String> = mutableListOf()
        val list: Array<String>? = context.databaseList()
        if (list != null && list.isNotEmpty()) {
            val regex = Regex(DB_NAME_REGEX)
            for (dbName in list) {
                Log.errorChunked(TAG, "cleanUnwantedDbFiles   dbName: $dbName   context is ${if (context == null) "null" else "not null"}")
                if (regex.matches(dbName)) {
                    if (!deleteDatabaseByName(context, dbName)) {
                        failedList.add(dbName)
                    }
                }
            }
        }
        return failedList
    }

    /**
     * Depth-first: files and subdirectories are removed before their parent, because a directory
     * must be empty before delete() succeeds on it. The return values of delete() are not checked.
     */
    fun deleteDirectory(path: File) {
        try {
            if (path.exists()) {
                val files = path.listFiles()
                if (files != null) {
                    for (file in files) {
                        if (file.isDirectory) {
                            deleteDirectory(file)
                        } else {
                            file.delete()
                        }
                    }
                }
                path.delete()
            }
        } catch (e: Exception) {
            Logger.logWithLevel(3, TAG, "SDK encountered unexpected error in deleting directory", e)
            CrashManager.instance.reportError(TAG, "deleteDirectory", e)
        }
    }

    /**
     * Asks both event managers to delete their unused events, ad events first, then SDK events.
     */
    fun clearAll() {
        val ad = AdEventManager
        ad.deleteUnusedEvents()
        val sdk = SdkEventManager
        sdk.deleteUnusedEvents()
    }
}
