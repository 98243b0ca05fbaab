/*
 * Stores typed values in two SharedPreferences files per name, a regular one and a "_LongTerm"
 * one, with get, put, remove, contains and clear for each. Stores are made only through the
 * Factory's getOrCreate, which prefixes the name, caches one store per prefixed name and clears
 * the regular file when the cold-start marker file is missing. Only Boolean, Int, Long and String
 * are handled; other types are logged and ignored. Writes use apply, which updates memory at once
 * and writes to disk in the background.
 */
package com.bradedex.base

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.bradedex.utils.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectOutputStream

/**
 * fileKey here is already prefixed by buildKey, e.g. "com.bradedex.ads.config".
 */
class KeyValueStore private constructor(context: Context, fileKey: String) {
    private val prefs: SharedPreferences = context.getSharedPreferences(
        fileKey, Context.MODE_PRIVATE
    )
    /**
     * The long-term file is untouched by the cold-start clear; only clearLongTerm empties it.
     */
    private val longTermPrefs: SharedPreferences =
        context.getSharedPreferences("${fileKey}_LongTerm", Context.MODE_PRIVATE)

    /**
     * The runtime type of defaultValue picks the typed getter, e.g. getLongTermValue("count", 0)
     * reads an Int. A key stored under another type makes SharedPreferences throw
     * ClassCastException, which is not caught here.
     */
    fun <T : Any> getLongTermValue(key: String, defaultValue: T): T? {
        var result: T? = defaultValue
        when (defaultValue) {
            is Boolean -> {
                result = longTermPrefs.getBoolean(
                    key,
                    defaultValue
                ) as T?
            }

            is Int -> {
                result = longTermPrefs.getInt(
                    key,
                    defaultValue
                ) as T?
            }

            is Long -> {
                result = longTermPrefs.getLong(
                    key,
                    defaultValue
                ) as T?
            }

            is String -> {
                result = longTermPrefs.getString(
                    key,
                    defaultValue
                ) as T?
            }

            else -> Logger.log(
                TAG,
                "Key type is not supported by pref, returning default value"
            )
        }

        return result
    }

    /**
     * Same type dispatch as getLongTermValue, reading the regular file instead.
     */
    fun <T : Any> getValue(key: String, defaultValue: T): T? {
        var result: T? = defaultValue
        when (defaultValue) {
            is Boolean -> {
                result = prefs.getBoolean(
                    key,
                    defaultValue
                ) as T?
            }

            is Int -> {
                result = prefs.getInt(
                    key,
                    defaultValue
                ) as T?
            }

            is Long -> {
                result = prefs.getLong(
                    key,
                    defaultValue
                ) as T?
            }

            is String -> {
                result = prefs.getString(
                    key,
                    defaultValue
                ) as T?
            }

            else -> Logger.log(
                TAG,
                "Key type is not supported by pref, returning default value"
            )
        }

        return result
    }

    /**
     * For an unsupported type nothing is put, and the apply below commits an empty edit.
     */
    fun putValue(key: String, value: Any) {
        val editor = prefs.edit()
        when (value) {
            is Boolean -> {
                editor.putBoolean(key, value)
            }

            is Long -> {
                editor.putLong(key, value)
            }

            is Int -> {
                editor.putInt(key, value)
            }

            is String -> {
                editor.putString(key, value)
            }

            else -> Logger.log(TAG, "Key value store doesn't support this format")
        }
        editor.apply()
    }

    fun putLongTermValue(key: String, value: Any) {
        val editor = longTermPrefs.edit()
        when (value) {
            is Boolean -> {
                editor.putBoolean(key, value)
            }

            is Long -> {
                editor.putLong(key, value)
            }

            is Int -> {
                editor.putInt(key, value)
            }

            is String -> {
                editor.putString(key, value)
            }

            else -> Logger.log(TAG, "Key value store doesn't support this format")
        }
        editor.apply()
    }

    /**
     * Returns true only if the key was present at the check; a missing key leaves the file
     * unedited.
     */
    fun removeLongTerm(key: String): Boolean {
        if (containsLongTerm(key)) {
            longTermPrefs.edit().remove(key).apply()
            return true
        }

        return false
    }

    fun remove(key: String): Boolean {
        if (contains(key)) {
            prefs.edit().remove(key).apply()
            return true
        }

        return false
    }

    fun containsLongTerm(key: String): Boolean {
        return longTermPrefs.contains(key)
    }

    operator fun contains(key: String): Boolean {
        return prefs.contains(key)
    }

    /**
     * Empties only the regular file; the long-term file keeps its values.
     */
    fun clear() {
        prefs.edit().clear().apply()
    }

    fun clearLongTerm() {
        longTermPrefs.edit().clear().apply()
    }

    companion object Factory {
        private val TAG = "KeyValueStore"

        private const val PREFS_PREFIX = "com.bradedex.ads"

        /**
         * Monitor for every read and write of instances done in getOrCreate.
         */
        private val instancesLock = Any()
        /**
         * Every prefixed name buildKey has produced, in first-seen order without duplicates.
         */
        val knownKeys: MutableSet<String> = LinkedHashSet()

        var instances = HashMap<String, KeyValueStore>()

        /**
         * Returns an instance of Key-Value store, creating a new instance if it doesn't exist.
         */
        fun getOrCreate(context: Context, fileKey: String): KeyValueStore {
            // Runs on every call; it returns true only when the marker file had to be created, so
            // the clear below happens once per missing marker.
            val shouldClean = createColdStartFlag(context, fileKey)

            val key = buildKey(fileKey)

            // The first lookup under the lock skips the creation block for cached stores; the
            // second lookup inside it stops two threads from both creating a store for the same
            // key.
            var store = synchronized(instancesLock) { instances[key] }
            if (store == null) {
                synchronized(instancesLock) {
                    store = instances[key]

                    if (store == null) {
                        store = KeyValueStore(context, key)
                        instances[key] = store!!
                    }
                }
            }

            // Applies to a cached store too, so a store obtained earlier can be emptied by a later
            // call.
            if (shouldClean) {
                store!!.clear()
            }

            return store!!
        }

        /**
         * buildKey("config") gives "com.bradedex.ads.config" and records it in knownKeys on every
         * call.
         */
        fun buildKey(fileKey: String): String {
            knownKeys.add("$PREFS_PREFIX.$fileKey")
            return "$PREFS_PREFIX.$fileKey"
        }

        /**
         * Uses the unprefixed fileKey for the marker name, e.g. "config_coldStart".
         */
        private fun createColdStartFlag(context: Context, fileKey: String): Boolean {
            var safeToPerformDelete = false
            // Below API 24 the result is always false, so nothing is cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // if api level suppord backup , we will put a backup file in the
                // no_backup folder to save if we do delete or not.
                var fis: FileOutputStream? = null
                var oos: ObjectOutputStream? = null
                // mkdir returns false when the directory already exists, which is ignored.
                SdkGlobals.getNoBackupCacheDir(context).mkdir()
                val stateFile = File(SdkGlobals.getNoBackupCacheDir(context), fileKey + "_coldStart")
                // The existence of the marker is the flag; the boolean written into it is not read
                // here.
                if (!stateFile.exists()) {
                    // Set before writing, so this call still reports true if writing fails; if the
                    // file was never created, the next call clears again.
                    safeToPerformDelete = true
                    try {
                        stateFile.createNewFile()
                        fis = FileOutputStream(stateFile)
                        oos = ObjectOutputStream(fis)
                        oos.writeBoolean(false)
                    } catch (ex: IOException) {
                        // can not write file, discard
                        Logger.log(TAG, "Exception in creating the file")
                    } finally {
                        // Closed in finally so the streams are released whether or not writing
                        // succeeded.
                        NetworkHelper.closeQuietly(fis)
                        NetworkHelper.closeQuietly(oos)
                    }
                }
            }
            return safeToPerformDelete
        }
    }
}
