/*
 * Finds the files and the unsynced private-track record that belong to one imported track. It
 * looks up the track, reads a job key from its segmented GeoJSON and derives a fixed vector id
 * from the creator and that key. It deletes the matching private-track record only while its
 * revision is zero, then returns the vector file and media folder under the given root. Because it
 * deletes a Realm object, it needs an open Realm write transaction.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.google.gson.JsonParser
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.models.RMUserPrivateTrackTable
import io.realm.Realm
import java.io.File
import java.util.UUID

object SpatialImportOwnedAssets {
    fun collectOwnedAssetFiles(
        realm: Realm,
        trackId: Long,
        filesRoot: File,
    ): List<File> {
        // A missing track returns an empty list, and nothing is deleted.
        val track = realm.where(RMTrackTable::class.java)
            .equalTo("trackId", trackId)
            .findFirst() ?: return emptyList()

        // Bad JSON, a non-object root, a missing field or a non-string value all become null. The
        // key must then be exactly 64 lowercase hex characters, or the result is empty; this also
        // keeps separators out of the media path built from it.
        val jobKey = runCatching {
            JsonParser.parseString(track.segmentedTrackGeoJson)
                .asJsonObject
                .get("spatialImportJobKey")
                ?.asString
        }.getOrNull()?.takeIf { key -> Regex("[a-f0-9]{64}").matches(key) } ?: return emptyList()

        val ownerId = "user-${track.creatorId}"
        // A name-based UUID, so the same creator and key always give the same id; creatorId 7
        // hashes "user-7:" plus the key.
        val vectorId = UUID.nameUUIDFromBytes("$ownerId:$jobKey".toByteArray()).toString()
        val privateTrack = realm.where(RMUserPrivateTrackTable::class.java)
            .equalTo("ownerId", ownerId)
            .equalTo("id", vectorId)
            .findFirst()
        // A missing record or revision 0 goes on; any other revision throws before anything is
        // deleted.
        if (privateTrack != null && privateTrack.revision != 0L) {
            throw IllegalArgumentException("该轨迹已同步，不能仅删除导入索引")
        }

        privateTrack?.deleteFromRealm()
        // The root is canonicalised first, so links inside the root itself do not trip the check
        // below.
        val root = filesRoot.canonicalFile
        val candidates = listOf(
            File(root, "private_spatial/tracks/$vectorId.pbf"),
            File(root, "spatial-import-media/$jobKey"),
        )
        // A path whose canonical form differs from its absolute form escapes through links or relative parts.
        for (file in candidates) {
            require(file.canonicalFile == file.absoluteFile) { "导入资源路径不安全" }
        }
        return candidates
    }
}
