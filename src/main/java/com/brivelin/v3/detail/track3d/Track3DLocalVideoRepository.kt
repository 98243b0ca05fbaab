/*
 * Remembers, per export request and current user, the URI of a rendered 3D track video in private
 * SharedPreferences. The key comes from Track3DVideoCacheKey with the current user id, so another
 * user misses the entry. getValidVideoUri hands back a stored URI only if its content still opens
 * and holds data; otherwise it deletes the entry so later lookups miss at once.
 */
package com.brivelin.v3.detail.track3d

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.brivelin.sixfoot.lib.utils.UserInfoInstance

class Track3DLocalVideoRepository(context: Context) {
    /**
     * The application context is kept instead of the passed one, so an activity is not retained.
     */
    private val appContext = context.applicationContext
    private val prefs: SharedPreferences = appContext.getSharedPreferences("track_3d_videos", Context.MODE_PRIVATE)

    fun getValidVideoUri(request: Track3DExportRequest): Uri? {
        val key = cacheKey(request)
        val rawUri = prefs.getString(key, null) ?: return null
        val uri = Uri.parse(rawUri) ?: return null
        // Any exception while opening the URI, such as a deleted file, counts as unreadable.
        if (runCatching { isReadableVideo(uri) }.getOrDefault(false)) return uri
        prefs.edit().remove(key).apply()
        return null
    }

    fun saveVideoUri(request: Track3DExportRequest, uri: Uri): Boolean {
        // commit writes synchronously, so the returned Boolean tells the caller whether the save
        // succeeded.
        return prefs.edit().putString(cacheKey(request), uri.toString()).commit()
    }

    private fun cacheKey(request: Track3DExportRequest): String {
        return Track3DVideoCacheKey.computeCacheKey(request, UserInfoInstance.instance.userInfo.user_id)
    }

    private fun isReadableVideo(uri: Uri): Boolean {
        val descriptorResult = appContext.contentResolver.openFileDescriptor(uri, "r") ?: return false
        return descriptorResult.use { descriptor ->
            val size = descriptor.statSize
            if (size > 0) return@use true
            // An unknown size (negative) is checked by reading one byte
            if (size < 0) {
                return@use appContext.contentResolver.openInputStream(uri)?.use { input ->
                    input.read() >= 0
                } ?: false
            }
            // A size of zero means an empty file, which is treated as no usable video.
            false
        }
    }
}
