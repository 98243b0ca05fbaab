/*
 * Copies a picked cover image into app-private storage and deletes cover files, handing the file
 * work to TrackCoverFileStore. The async cleanup reads the track's persisted cover from Realm on a
 * background scope. It then deletes only the candidates that the selection policy no longer ties
 * to that cover.
 */
package com.brivelin.sixfootPro.biz.tracksync

import android.content.Context
import android.net.Uri
import android.util.Log
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class TrackCoverSelectionRepository(context: Context) {
    private val appContext: Context = context.applicationContext
    private val filesDir: File = appContext.filesDir

    fun deleteFile(path: String?) {
        TrackCoverFileStore.deleteCoverFile(filesDir, path)
    }

    @Throws(IOException::class)
    fun prepareCoverFile(trackId: Long, sourcePath: String, sourceUri: String?): String {
        return TrackCoverFileStore.saveCoverInternal(filesDir, trackId, sourcePath, sourceUri) { uriString ->
            appContext.contentResolver.openInputStream(Uri.parse(uriString))
        }
    }

    fun deleteTemporaryFilesAsync(trackId: Long, vararg candidatePaths: String?) {
        val candidates = candidatePaths.filterNotNull().distinct()
        // Skip when there are no candidates or the track id is not positive. Duplicates are
        // already collapsed, so each path is deleted at most once.
        if (candidates.isEmpty() || trackId <= 0L) return
        scope.launch {
            val persistedCoverImage = try {
                val realm = SixfootRealm.getInstance().getRealm()
                try {
                    // Refresh so the query sees commits made on other threads before deciding
                    // which files are still referenced.
                    realm.refresh()
                    realm.where(RMTrackTable::class.java)
                        .equalTo("trackId", trackId)
                        .findFirst()
                        ?.coverImage
                } finally {
                    realm.close()
                }
            } catch (e: Exception) {
                // If Realm can't be read, skip all deletion rather than risk removing the
                // persisted cover.
                Log.w("TrackCoverSelection", "event=cleanup_deferred type=${e.javaClass.simpleName}")
                return@launch
            }
            // Keep files that the policy still ties to the track's persisted cover.
            candidates
                .filter { path ->
                    !TrackCoverSelectionPolicy.matchesPath(path, trackId, trackId, persistedCoverImage)
                }
                .forEach(::deleteFile)
        }
    }

    companion object {
        /**
         * Shared by every instance; SupervisorJob keeps one failed cleanup from cancelling the
         * others.
         */
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }
}
